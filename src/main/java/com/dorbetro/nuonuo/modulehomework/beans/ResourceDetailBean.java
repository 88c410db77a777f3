/*
 * Pairs the paging data inherited from PageBean with one list of Resource items.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.moduleorder.beans.Resource;

import java.util.List;

public class ResourceDetailBean extends PageBean {

    private List<Resource> list;

    public void setList(List<Resource> list) {
        this.list = list;
    }

    public List<Resource> getList() {
        return list;
    }
}
