/*
 * Holds one practice catalog entry copied key by key from a ResultItem. The no-arg constructor
 * leaves every field null or zero, and Serializable lets the whole object go through Java
 * serialization.
 */
package com.dorbetro.nuonuo.ui.module.setting.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class PracticeCatalog implements Serializable{

    public String createtime;
    public String id;
    public String desc;
    public String updatetime;
    public int order;
    public String productid;
    public int type;
    public String name;
    public String practiceId;

    public PracticeCatalog(ResultItem item) {
        this.createtime = item.getString("createtime");
        this.id = item.getString("id");
        this.desc = item.getString("desc");
        this.updatetime = item.getString("updatetime");
        this.order = item.getInt("order");
        // Read as an int and stored as its decimal text, so 42 becomes "42"; order and type stay
        // ints.
        this.productid = item.getInt("productid")+"";
        this.name = item.getString("name");
        this.practiceId = item.getString("practiceId");
        this.type = item.getInt("type");
    }

    public PracticeCatalog() { }
}
