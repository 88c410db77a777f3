/*
 * Holds one exercise entry and is Parcelable so it can cross Activity boundaries inside a Parcel.
 * writeToParcel and the Parcel constructor handle the six fields in the same order: four strings,
 * then status and type as ints. Android rebuilds single instances and arrays through CREATOR.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 模块里的一份练习(试卷、跟读、听写等), type 为练习类型; 经 Parcel 随 EbooksModule 传给 ChapterActivity
 */
public class EbooksPapers implements Parcelable {

    private String id;
    private String title;
    private String examPaperId;
    private String moduleId;
    private int status;
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExamPaperId() {
        return examPaperId;
    }

    public void setExamPaperId(String examPaperId) {
        this.examPaperId = examPaperId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public void setModuleId(String moduleId) {
        this.moduleId = moduleId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }


    public EbooksPapers() {
    }

    /**
     * Reads back in exactly the order writeToParcel wrote. A new field must go at the same
     * position in both methods; for example, a string written before status but not read here
     * would be taken as status, and every later value would shift.
     */
    protected EbooksPapers(Parcel in) {
        id = in.readString();
        title = in.readString();
        examPaperId = in.readString();
        moduleId = in.readString();
        status = in.readInt();
        type = in.readInt();
    }

    public static final Creator<EbooksPapers> CREATOR = new Creator<EbooksPapers>() {
        @Override
        public EbooksPapers createFromParcel(Parcel in) {
            return new EbooksPapers(in);
        }

        @Override
        public EbooksPapers[] newArray(int size) {
            return new EbooksPapers[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(examPaperId);
        dest.writeString(moduleId);
        dest.writeInt(status);
        dest.writeInt(type);
    }
}
