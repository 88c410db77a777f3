/*
 * A security question with an id string and the text to show; being Serializable, it can be stored
 * in a Bundle.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.io.Serializable;

/**
 * 安全问题
 */
public class Question implements Serializable {
    private String id;
    private String question;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
