/*
 * Carries one page of books and a last-page flag; a reply lacking the flag leaves it false, which
 * reads as more pages to come.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/getEbooks 的分页数据
 */
public class EbooksList {

    private List<Ebooks> list;
    private boolean isLastPage;

    public List<Ebooks> getList() {
        return list;
    }

    public void setList(List<Ebooks> list) {
        this.list = list;
    }

    public boolean getIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }
}
