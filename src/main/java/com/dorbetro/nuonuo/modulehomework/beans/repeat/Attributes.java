/*
 * Places one sentence within the full text: the paragraph id as a string and the sentence's order
 * inside that paragraph.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

/**
 * 句子在全文中的位置: partId 段落号, sort 段内顺序
 */
public class Attributes {

    private String partId;
    private int sort;

    public String getPartId() {
        return partId;
    }

    public void setPartId(String partId) {
        this.partId = partId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
