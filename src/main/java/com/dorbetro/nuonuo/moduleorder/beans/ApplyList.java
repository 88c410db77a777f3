/*
 * One page of purchase requests; the paging fields come from PageBean and the list stays null
 * until it is set.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.PageBean;

import java.util.List;

/**
 * 申请记录的一页; isLastPage 见 PageBean。
 */
public class ApplyList extends PageBean {

    private List<Apply> list;

    public List<Apply> getList() {
        return list;
    }

    public void setList(List<Apply> list) {
        this.list = list;
    }
}
