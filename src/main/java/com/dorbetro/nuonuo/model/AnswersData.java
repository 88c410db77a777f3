/*
 * Holds one reply copied from a ResultItem; AnswerModel builds one per "answersDatas" element, and
 * every field, isansweer included, is read as a string under its own name.
 */
package com.dorbetro.nuonuo.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class AnswersData implements Serializable {
    public String content;
    public String regtime;
    public String byname;
    public String isansweer;

    public AnswersData(ResultItem item) {
        content = item.getString("content");
        regtime = item.getString("regtime");
        byname = item.getString("byname");
        isansweer = item.getString("isansweer");
    }
}
