/*
 * Holds one list of Ebooks behind a lazily created shared instance; clearInstance drops that
 * instance, so the next getInstance call returns a new holder whose list is null.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class BookInstence {
    public static BookInstence instance;
    public static synchronized BookInstence getInstance() {
        if (instance==null){
            instance=new BookInstence();
        }
        return instance;
    }
    private List<Ebooks> list;
    public List<Ebooks> getList() {
        return list;
    }

    public void setList(List<Ebooks> list) {
        this.list = list;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }
}
