/*
 * Describes one unit resource package used by a homework: the book it belongs to (id, title,
 * picture), the unit within that book, and where to download the package.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 作业用到的一个单元资源包: 所属书籍与单元, path 为下载地址
 */
public class UploadZipInfo {

    private String bookId;
    private String bookTitle;
    private String bookPic;
    /**
     * Unit within the book; together with bookId it names which package this is.
     */
    private String unitId;
    /**
     * Download address of the package, separate from bookPic, which is the book's picture.
     */
    private String path;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public String getBookPic() {
        return bookPic;
    }

    public void setBookPic(String bookPic) {
        this.bookPic = bookPic;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
