/*
 * Holds one subject and its num count, read from a ResultItem as a string and an int.
 */
package com.dorbetro.nuonuo.ui.module.setting.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class WrongBySubject implements Serializable{

    public String subject;
    public int num;

    public WrongBySubject(ResultItem item) {
        this.subject = item.getString("subject");
        this.num = item.getInt("num");
    }
}
