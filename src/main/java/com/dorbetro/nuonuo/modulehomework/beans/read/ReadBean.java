/*
 * Holds one reading passage: its text, an image path and a pronunciation audio path. It implements
 * Parcelable so it can be put into an Intent. The three strings must be written and read in the
 * same order.
 */
package com.dorbetro.nuonuo.modulehomework.beans.read;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 单元资源包里的 read.json: 一篇美文阅读, 图片与音频为相对 HN_Zip 的路径; 经 Parcel 传给 ReadActivity
 */
public class ReadBean implements Parcelable {

    private String content;
    private String imgUrl;
    private String pronunciation;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }


    public ReadBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them: content, imgUrl, pronunciation.
     * Reordering either side would put the wrong string into each field.
     */
    protected ReadBean(Parcel in) {
        content = in.readString();
        imgUrl = in.readString();
        pronunciation = in.readString();
    }

    /**
     * The static CREATOR that Android requires to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ReadBean> CREATOR = new Creator<ReadBean>() {
        @Override
        public ReadBean createFromParcel(Parcel in) {
            return new ReadBean(in);
        }

        @Override
        public ReadBean[] newArray(int size) {
            return new ReadBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(pronunciation);
    }
}
