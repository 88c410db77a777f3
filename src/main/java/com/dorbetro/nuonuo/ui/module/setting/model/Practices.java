/*
 * Holds one practice record copied key by key from a ResultItem into public fields. score, total
 * and status are kept as text, while rightx and wrong are read as ints.
 */
package com.dorbetro.nuonuo.ui.module.setting.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class Practices implements Serializable {

    public String score;
    public String createtime;
    public String total;
    public String name;
    public String id;
    public String status;
    public int rightx;
    public int wrong;
    public String catalogid;

    public Practices(ResultItem item) {
        this.score = item.getString("score");
        this.createtime = item.getString("createtime");
        this.total = item.getString("total");
        this.name = item.getString("name");
        this.id = item.getString("id");
        this.status = item.getString("status");
        // These two use getInt, unlike the string-typed total above, so arithmetic on them needs
        // no parsing.
        this.rightx = item.getInt("rightx");
        this.wrong = item.getInt("wrong");
        this.catalogid = item.getString("catalogid");
    }
}
