package com.iflytek.ise.result;

/**
 * Stand-in for the result classes of iFlytek's ISE demo (no registry serves them): one evaluation
 * as XmlResultParser reads it; total_score runs from 0 to 5.
 */
public class Result {

    /** read_word, read_sentence, ... */
    public String category;
    /** en or cn */
    public String language;
    public String content;
    public float total_score;
    public boolean is_rejected;
}
