/*
 * Holds one resource entry whose seven fields are each copied as a string from the ResultItem key
 * of the same name. Serializable lets the whole object go through Java serialization.
 */
package com.dorbetro.nuonuo.ui.module.setting.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class Resources implements Serializable{

    public String productid;
    public String createtime;
    public String userPhoto;
    public String subject;
    public String author;
    public String buyName;
    public String name;

    public Resources(ResultItem item) {
        // Kept as text here, unlike PracticeCatalog, which reads productid as an int and converts
        // it.
        this.productid = item.getString("productid");
        this.createtime = item.getString("createtime");
        this.userPhoto = item.getString("userPhoto");
        this.subject = item.getString("subject");
        this.author = item.getString("author");
        this.buyName = item.getString("buyName");
        this.name = item.getString("name");
    }
}
