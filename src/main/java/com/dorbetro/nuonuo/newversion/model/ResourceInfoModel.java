/*
 * Offline record of one book: its id, cover picture and title, plus one ZipModel per downloaded
 * unit package. Unlike BaseModel, User and Question, it does not implement Serializable.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.util.List;

/**
 * 一本书的离线资源(封面、书名和已下载的单元包), 以 JSON 存在 _RESOURCE_DATA_TABLE
 */
public class ResourceInfoModel {
    private String bookId;
    private String pic;
    private String title;
    private List<ZipModel> zipList;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ZipModel> getZipList() {
        return zipList;
    }

    public void setZipList(List<ZipModel> zipList) {
        this.zipList = zipList;
    }
}
