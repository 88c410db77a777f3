/*
 * Holds one isLastPage flag, false until setIsLastPage is called with true.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class PageBean {

    private boolean isLastPage;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }
}
