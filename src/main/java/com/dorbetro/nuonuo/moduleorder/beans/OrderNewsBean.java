/*
 * One page of orders; the paging fields come from PageBean and the list stays null until it is
 * set.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.PageBean;

import java.util.List;

/**
 * 我的订单的一页; isLastPage 见 PageBean。
 */
public class OrderNewsBean extends PageBean {

    private List<Order> list;

    public List<Order> getList() {
        return list;
    }

    public void setList(List<Order> list) {
        this.list = list;
    }
}
