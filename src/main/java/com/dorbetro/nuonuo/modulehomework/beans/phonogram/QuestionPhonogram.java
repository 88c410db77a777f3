/*
 * Serializable body of one phonogram question. It holds a mode, stem, type, explanation, answer
 * options and nested children, plus the learner's correctness flag and chosen option id, each
 * behind a plain getter and setter.
 */
package com.dorbetro.nuonuo.modulehomework.beans.phonogram;

import java.io.Serializable;
import java.util.List;

public class QuestionPhonogram implements Serializable {
    private IdeasPhonogram ideas;
    private int mode;
    private StemPhonogram stem;
    private TypePhonogram type;
    /**
     * An untyped wildcard list, so callers must cast its entries themselves.
     */
    private List<?> children;
    private List<OptionsPhonogram> options;
    private int isRight;       //是否正确
    /**
     * Held as an int, so it reads 0 until it is set, unlike the String option id in Questions.
     */
    private int userAnswerId; //用户选择选项的ID

    public int getIsRight() {
        return isRight;
    }

    public void setIsRight(int isRight) {
        this.isRight = isRight;
    }

    public int getUserAnswerId() {
        return userAnswerId;
    }

    public void setUserAnswerId(int userAnswerId) {
        this.userAnswerId = userAnswerId;
    }

    public void setIdeas(IdeasPhonogram ideas) {
        this.ideas = ideas;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStem(StemPhonogram stem) {
        this.stem = stem;
    }

    public void setType(TypePhonogram type) {
        this.type = type;
    }

    public void setChildren(List<?> children) {
        this.children = children;
    }

    public void setOptions(List<OptionsPhonogram> options) {
        this.options = options;
    }

    public IdeasPhonogram getIdeas() {
        return ideas;
    }

    public int getMode() {
        return mode;
    }

    public StemPhonogram getStem() {
        return stem;
    }

    public TypePhonogram getType() {
        return type;
    }

    public List<?> getChildren() {
        return children;
    }

    public List<OptionsPhonogram> getOptions() {
        return options;
    }

}
