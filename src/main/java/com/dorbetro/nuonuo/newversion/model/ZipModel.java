/*
 * Record of one unit package of a book, keyed by bookId and unitId. size is kept as a String, so
 * summing sizes needs a parse to a number first.
 */
package com.dorbetro.nuonuo.newversion.model;

/**
 * 一个已下载解压的单元包(HN_Zip/unit_<unitId>), size 为解压后的字节数
 */
public class ZipModel {
    private String bookId;
    private String unitId;
    private String size;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
