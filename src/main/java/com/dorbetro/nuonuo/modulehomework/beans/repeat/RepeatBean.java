/*
 * Describes one read-aloud item. It holds word details, sentences and an article side by side,
 * with a type code that says whether the item is words, sentences or a full text. It also names
 * the paper, the book and the unit, and the path to the unit's resource package.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

import java.util.List;

/**
 * 一项跟读(repeat.json 或作业里的跟读项): type 0 单词, 1 句子, 2 全文; 单元资源包见 unitId/bookPath
 */
public class RepeatBean {

    private String id;
    private String title;
    /**
     * As an int, an unset type reads as 0, which the class comment lists as words.
     */
    private int type;
    private String unitId;
    private String paperId;
    private String bookId;
    private String bookTitle;
    private String bookPic;
    /**
     * Path of the unit's resource package, kept next to unitId and the book fields that label it.
     */
    private String bookPath;
    private List<WordDetails> wordDetails;
    /**
     * Each sentence carries its own model audio, the student's recording and the score it
     * received.
     */
    private List<Sentences> sentences;
    /**
     * A single article object rather than a list, for the full-text kind of item.
     */
    private Article article;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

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

    public String getBookPath() {
        return bookPath;
    }

    public void setBookPath(String bookPath) {
        this.bookPath = bookPath;
    }

    public List<WordDetails> getWordDetails() {
        return wordDetails;
    }

    public void setWordDetails(List<WordDetails> wordDetails) {
        this.wordDetails = wordDetails;
    }

    public List<Sentences> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentences> sentences) {
        this.sentences = sentences;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }
}
