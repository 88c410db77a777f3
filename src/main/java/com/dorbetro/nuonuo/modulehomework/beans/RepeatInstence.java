/*
 * Holds one lazily created, process-wide object that carries repeat-exercise data between callers:
 * a current RepeatBean, a list of them, an article, word details, sentences, a works id and a test
 * flag. Callers obtain it through getInstance, fill it with setters and read it back later with
 * getters. clearInstance drops it, so the next getInstance starts from an empty object.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.repeat.Article;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;

import java.util.List;

public class RepeatInstence {

    /**
     * Because this field is public, it can be read directly; it is null until the first
     * getInstance and again after clearInstance.
     */
    public static RepeatInstence instance;
    private RepeatBean repeatBean;
    private String worksId;
    private Article article;
    /**
     * Every new object starts with false here, but the boxed type lets setIsTest store null.
     */
    private Boolean isTest = false;
    private List<WordDetails> wordDetails;
    private List<Sentences> sentences;
    private List<RepeatBean> repeatBeanList;

    /**
     * This is synchronized on the class, as is clearInstance, so two threads calling it together
     * cannot create two objects.
     */
    public static synchronized RepeatInstence getInstance() {
        if (instance == null) {
            instance = new RepeatInstence();
        }
        return instance;
    }

    public List<RepeatBean> getRepeatBeanList() {
        return repeatBeanList;
    }

    public void setRepeatBeanList(List<RepeatBean> repeatBeanList) {
        this.repeatBeanList = repeatBeanList;
    }

    public Boolean getIsTest() {
        return isTest;
    }

    public void setIsTest(Boolean isTest) {
        this.isTest = isTest;
    }

    public RepeatBean getRepeatBean() {
        return repeatBean;
    }

    public void setRepeatBean(RepeatBean repeatBean) {
        this.repeatBean = repeatBean;
    }

    public String getWorksId() {
        return worksId;
    }

    public void setWorksId(String worksId) {
        this.worksId = worksId;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public List<WordDetails> getWordDetailsList() {
        return wordDetails;
    }

    public void setWordDetailsList(List<WordDetails> wordDetails) {
        this.wordDetails = wordDetails;
    }

    public List<Sentences> getSentences() {
        return sentences;
    }

    public void setSentences(List<Sentences> sentences) {
        this.sentences = sentences;
    }

    public static synchronized void clearInstance() {
        instance=null;
    }
}
