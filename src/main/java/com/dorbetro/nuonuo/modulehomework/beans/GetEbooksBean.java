/*
 * Adds one page of books as data to the shared ret and msg fields; data stays null when absent.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * v1/getEbooks、v1/getMyResources 的回复
 */
public class GetEbooksBean extends BaseBean {

    private EbooksList data;

    public EbooksList getData() {
        return data;
    }

    public void setData(EbooksList data) {
        this.data = data;
    }
}
