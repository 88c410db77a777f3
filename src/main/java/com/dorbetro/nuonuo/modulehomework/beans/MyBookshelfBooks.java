/*
 * Carries two independent lists: list is the paged shelf content and hotList is a separate set of
 * suggested books. Unlike EbooksList, whose flag field is isLastPage, the field here is lastPage,
 * so the two read different keys when mapped by field name.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/getMyBookshelfBooks 的数据: 书包里的书(分页)和推荐的热门书
 */
public class MyBookshelfBooks {

    private List<Ebooks> list;
    private List<Ebooks> hotList;
    private boolean lastPage;

    public List<Ebooks> getList() {
        return list;
    }

    public void setList(List<Ebooks> list) {
        this.list = list;
    }

    public List<Ebooks> getHotList() {
        return hotList;
    }

    public void setHotList(List<Ebooks> hotList) {
        this.hotList = hotList;
    }

    public boolean isLastPage() {
        return lastPage;
    }

    public void setLastPage(boolean lastPage) {
        this.lastPage = lastPage;
    }
}
