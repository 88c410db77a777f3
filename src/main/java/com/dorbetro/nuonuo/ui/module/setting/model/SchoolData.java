/*
 * Holds one school record. Each of its fourteen fields is copied as a string from the ResultItem
 * key of the same name, so no value is parsed or converted. It implements Serializable, so an
 * instance can be written whole with Java serialization.
 */
package com.dorbetro.nuonuo.ui.module.setting.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

public class SchoolData implements Serializable{

    public String area;
    public String city;
    public String log;
    public String telephone;
    public String schoolname;
    public String schoolad;
    public String updater;
    public String creatTime;
    public String creater;
    public String id;
    public String updatetime;
    public String contacts;
    public String lat;
    public String streetId;

    public SchoolData(ResultItem item) {
        this.area = item.getString("area");
        this.city = item.getString("city");
        this.log = item.getString("log");
        this.telephone = item.getString("telephone");
        this.schoolname = item.getString("schoolname");
        this.schoolad = item.getString("schoolad");
        this.updater = item.getString("updater");
        // The key is read with the spelling creatTime, which differs from updatetime below; each
        // key string must match the data exactly.
        this.creatTime = item.getString("creatTime");
        this.creater = item.getString("creater");
        this.id = item.getString("id");
        this.updatetime = item.getString("updatetime");
        this.contacts = item.getString("contacts");
        this.lat = item.getString("lat");
        this.streetId = item.getString("streetId");
    }
}
