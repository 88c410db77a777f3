/*
 * Adds a package-private MyBookshelfBooks payload named data to BaseBean, read and written through
 * plain accessors.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class GetMyBookshelfBooks extends BaseBean {

    MyBookshelfBooks data;

    public MyBookshelfBooks getData() {
        return data;
    }

    public void setData(MyBookshelfBooks data) {
        this.data = data;
    }


}
