/*
 * Keeps one shared holder for a title, a work id, a book id and a list of Questions. Callers read
 * and replace single questions by position, and clearInstance discards the holder so the next
 * getInstance returns a new empty one.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;

import java.util.List;

public class HtmlQuestionInstence {
    public static HtmlQuestionInstence instance;
    private String title;
    private List<Questions> list;
    private String workId;
    private String bookId;
    public static synchronized HtmlQuestionInstence getInstance() {
        if (instance==null){
            instance=new HtmlQuestionInstence();
        }
        return instance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Questions> getList() {
        return list;
    }

    public void setList(List<Questions> list) {
        this.list = list;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void updateList(Questions questions, int index) {
        // A null list or an index at or past the end is ignored; a negative index is not filtered
        // and reaches List.set, which throws.
        if (list!=null&&index<list.size()){
            list.set(index, questions);
        }
    }

    public Questions getQuestions(int position) {
        // Returns null for a null list or an index at or past the end, e.g. position 3 on a
        // 3-element list.
        if (list!=null&&position<list.size()){
            return list.get(position) ;
        }
        return null;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }
}
