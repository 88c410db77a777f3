/*
 * Serializable per-question answer record kept as strings; the options adapter fills it and the
 * result screen counts answerTrue values of "1".
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import java.io.Serializable;

public class ListeningPracticeAnswerModel implements Serializable {
    /**
     *是否答对
     */
    public String answerTrue ;
    /**
     *本题用时
     */
    public String allTime;
    /**
     *是否作答
     */
    public String isAnswer;
    /**
     *分数
     */
    public String personFen ;
    /**
     *个人答案
     */
    public String myAnswer ;
}
