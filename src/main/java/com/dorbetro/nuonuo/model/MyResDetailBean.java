/*
 * Resource detail read from a ResultItem: scalar fields are copied by key, the "catalogs" list
 * becomes CatalogsEntity objects and "imgs" becomes PhotoEntity objects. It is Parcelable, but
 * writeToParcel and the Parcel constructor carry only the eighteen scalar fields in one fixed
 * order. An instance rebuilt through CREATOR therefore has catalogs, items and photoEntities null.
 */
package com.dorbetro.nuonuo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class MyResDetailBean implements Parcelable {
    public String img;
    public String createtime;
    public int buynum;
    public int issale;
    public int isfree;
    public String updater;
    public int readnum;
    public double price;
    public String teacherDesc;
    public String grade;
    public String publish;
    public String name;
    public String creater;
    public String id;
    public String updatetime;
    public String desc;
    public String iscollect;

    /**
     * Not read by the ResultItem constructor, so it is 0 there; only the Parcel constructor or a
     * direct assignment fills it.
     */
    public int isbuy;
    public List<CatalogsEntity> catalogs;
    /**
     * Keeps the raw "catalogs" items as returned by getItems, alongside the converted catalogs
     * list; it is null when getItems returns null, which the loop below guards against.
     */
    public List<ResultItem> items;

    public List<PhotoEntity> photoEntities;

    public MyResDetailBean(ResultItem item) {
        img = item.getString("img");
        createtime = item.getString("createtime");
        buynum = item.getInt("buynum");
        issale = item.getInt("issale");
        isfree = item.getInt("isfree");
        updater = item.getString("updater");
        readnum = item.getInt("readnum");
        price = item.getDouble("price");
        teacherDesc = item.getString("teacherDesc");
        grade = item.getString("grade");
        publish = item.getString("publish");
        name = item.getString("name");
        creater = item.getString("creater");
        id = item.getString("id");
        updatetime = item.getString("updatetime");
        desc = item.getString("desc");
        iscollect = item.getString("iscollect");
        // Both lists are created before reading, so they are empty rather than null when
        // "catalogs" or "imgs" is absent.
        catalogs = new ArrayList<>();
        photoEntities = new ArrayList<>();

        items = item.getItems("catalogs");
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                catalogs.add(new CatalogsEntity(items.get(i)));
            }
        }

        List<ResultItem> imgItems = item.getItems("imgs");
        if (imgItems != null) {
            for (int i = 0; i < imgItems.size(); i++) {
                photoEntities.add(new PhotoEntity(imgItems.get(i)));
            }
        }
    }

    /**
     * One catalog entry of the resource, copied by key. It is neither Parcelable nor Serializable,
     * so it does not travel with the parent through a Parcel.
     */
    public static class CatalogsEntity {
        public String isshow;
        public String createtime;
        public int productid;
        public String name;
        public String id;
        public String updatetime;
        public String desc;
        public int order;

        public CatalogsEntity(ResultItem item) {
            isshow = item.getString("isshow");
            createtime = item.getString("createtime");
            productid = item.getInt("productid");
            name = item.getString("name");
            id = item.getString("id");
            updatetime = item.getString("updatetime");
            desc = item.getString("desc");
            order = item.getInt("order");
        }
    }

    /**
     * One image attached to the resource; fileUrl holds its address, and id is the only field read
     * with getInt.
     */
    public static class PhotoEntity {

        public String bType;
        public String fileTime;
        public String creator;
        public String other;
        public String fileUrl;
        public String fileType;
        public String bId;
        public int id;

        public PhotoEntity(ResultItem item) {
            this.bType = item.getString("bType");
            this.fileTime = item.getString("fileTime");
            this.creator = item.getString("creator");
            this.other = item.getString("other");
            this.fileUrl = item.getString("fileUrl");
            this.fileType = item.getString("fileType");
            this.bId = item.getString("bId");
            this.id = item.getInt("id");
        }
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering, adding or
     * removing a read on one side without the other shifts every later value; for example,
     * swapping the buynum and issale reads would exchange their numbers.
     */
    public MyResDetailBean(Parcel in) {
        img = in.readString();
        createtime = in.readString();
        buynum = in.readInt();
        issale = in.readInt();
        isfree = in.readInt();
        updater = in.readString();
        readnum = in.readInt();
        price = in.readDouble();
        teacherDesc = in.readString();
        grade = in.readString();
        publish = in.readString();
        name = in.readString();
        creater = in.readString();
        id = in.readString();
        updatetime = in.readString();
        desc = in.readString();
        iscollect = in.readString();
        isbuy = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img);
        dest.writeString(createtime);
        dest.writeInt(buynum);
        dest.writeInt(issale);
        dest.writeInt(isfree);
        dest.writeString(updater);
        dest.writeInt(readnum);
        dest.writeDouble(price);
        dest.writeString(teacherDesc);
        dest.writeString(grade);
        dest.writeString(publish);
        dest.writeString(name);
        dest.writeString(creater);
        dest.writeString(id);
        dest.writeString(updatetime);
        dest.writeString(desc);
        dest.writeString(iscollect);
        dest.writeInt(isbuy);
    }

    /**
     * Lets the platform rebuild instances and arrays from a Parcel; createFromParcel delegates to
     * the Parcel constructor.
     */
    public static final Creator<MyResDetailBean> CREATOR = new Creator<MyResDetailBean>() {
        @Override
        public MyResDetailBean createFromParcel(Parcel in) {
            return new MyResDetailBean(in);
        }

        @Override
        public MyResDetailBean[] newArray(int size) {
            return new MyResDetailBean[size];
        }
    };
}
