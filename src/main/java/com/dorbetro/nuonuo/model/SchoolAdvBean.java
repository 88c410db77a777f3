/*
 * Copies an ad entry's title, picture, action type, action argument and action content out of a
 * ResultItem by key.
 */
package com.dorbetro.nuonuo.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class SchoolAdvBean implements Serializable {
    public String actionarg,actiontype,pic,title,actioncontent;

    public SchoolAdvBean(ResultItem resultItem){
        try {
            actioncontent = resultItem.getString("actioncontent");
            title = resultItem.getString("title");
            actionarg = resultItem.getString("actionarg");
            actiontype = resultItem.getString("actiontype");
            pic = resultItem.getString("pic");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
