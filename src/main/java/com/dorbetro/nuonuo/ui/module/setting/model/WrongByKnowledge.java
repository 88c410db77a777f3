/*
 * Holds one wrong-answer group from a ResultItem: num is read as an int, and code, name and qids
 * are copied as strings.
 */
package com.dorbetro.nuonuo.ui.module.setting.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class WrongByKnowledge implements Serializable{

    public int num;
    public String code;
    public String name;
    public String qids;

    public WrongByKnowledge(ResultItem item) {
        this.num = item.getInt("num");
        this.code = item.getString("code");
        this.name = item.getString("name");
        this.qids = item.getString("qids");
    }
}
