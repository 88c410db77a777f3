/*
 * Carries one module record with its list of EbooksPapers and can be passed between Android
 * components as a Parcelable. writeToParcel writes the eleven fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order. Both methods
 * must therefore change together.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EbooksModule implements Parcelable {

    private String catalogId;
    private String createBy;
    private String createTime;
    private String ebookId;
    private int free;
    private String id;
    private List<EbooksPapers> papers;
    private int status;
    private int type;
    private String updateBy;
    private String updateTime;

    /**
     * Protected, so only this package, subclasses or reflective code can build an empty instance;
     * all strings and papers then start null and the ints start at 0.
     */
    protected EbooksModule() {

    }
    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }
    public String getCatalogId() {
        return catalogId;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
    public String getCreateBy() {
        return createBy;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getCreateTime() {
        return createTime;
    }

    public void setEbookId(String ebookId) {
        this.ebookId = ebookId;
    }
    public String getEbookId() {
        return ebookId;
    }

    public void setFree(int free) {
        this.free = free;
    }
    public int getFree() {
        return free;
    }

    public void setId(String id) {
        this.id = id;
    }
    public String getId() {
        return id;
    }

    public void setPapers(List<EbooksPapers> papers) {
        this.papers = papers;
    }
    public List<EbooksPapers> getPapers() {
        return papers;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setType(int type) {
        this.type = type;
    }
    public int getType() {
        return type;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }
    public String getUpdateBy() {
        return updateBy;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
    public String getUpdateTime() {
        return updateTime;
    }


    /**
     * Reads the fields in exactly the order writeToParcel wrote them; for example, swapping status
     * and type here would load each into the other with no error, since both are ints.
     */
    protected EbooksModule(Parcel in) {
        catalogId = in.readString();
        createBy = in.readString();
        createTime = in.readString();
        ebookId = in.readString();
        free = in.readInt();
        id = in.readString();
        // Uses the EbooksPapers CREATOR to rebuild each element; a list written as null comes back
        // as null.
        papers = in.createTypedArrayList(EbooksPapers.CREATOR);
        status = in.readInt();
        type = in.readInt();
        updateBy = in.readString();
        updateTime = in.readString();
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<EbooksModule> CREATOR = new Creator<EbooksModule>() {
        @Override
        public EbooksModule createFromParcel(Parcel in) {
            return new EbooksModule(in);
        }

        @Override
        public EbooksModule[] newArray(int size) {
            return new EbooksModule[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(catalogId);
        dest.writeString(createBy);
        dest.writeString(createTime);
        dest.writeString(ebookId);
        dest.writeInt(free);
        dest.writeString(id);
        // Writes the list length and then each element, so EbooksPapers must itself be Parcelable.
        dest.writeTypedList(papers);
        dest.writeInt(status);
        dest.writeInt(type);
        dest.writeString(updateBy);
        dest.writeString(updateTime);
    }
}
