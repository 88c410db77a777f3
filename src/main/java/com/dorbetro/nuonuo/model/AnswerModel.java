/*
 * Turns one ResultItem into a serializable question record. Scalar fields are copied by key, with
 * the "type" key landing in hdType, and each element of the "answersDatas" list becomes an
 * AnswersData in answersDatases.
 */
package com.dorbetro.nuonuo.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AnswerModel implements Serializable {
    public int id;
    public int hdType;
    public String title;
    public int rightx;
    public String answer;
    public String qanswer;
    public String userAnswer;
    public List<AnswersData> answersDatases;


    public AnswerModel(ResultItem item) {
        id = item.getInt("id");
        hdType = item.getInt("type");
        title = item.getString("title");
        rightx = item.getInt("rightx");
        answer = item.getString("answer");
        qanswer = item.getString("qanswer");
        userAnswer = item.getString("userAnswer");
        // Created before the list is read, so answersDatases is empty, not null, when the key is
        // missing or the list is empty.
        answersDatases=new ArrayList<>();
        List<ResultItem> answersDatas = item.getItems("answersDatas");
        if (answersDatas!=null&&answersDatas.size()>0){
            for (ResultItem item1:answersDatas){
                AnswersData answersData=new AnswersData(item1);
                answersDatases.add(answersData);
            }
        }
    }
}
