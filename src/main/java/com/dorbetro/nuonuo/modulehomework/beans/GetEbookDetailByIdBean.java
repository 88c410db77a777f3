/*
 * Pairs the shared ret and msg with one book as data; data is null if the reply carries none.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * v1/getEbookDetailById/{id} 的回复
 */
public class GetEbookDetailByIdBean extends BaseBean {

    private Ebooks data;

    public Ebooks getData() {
        return data;
    }

    public void setData(Ebooks data) {
        this.data = data;
    }
}
