/*
 * Plain data holder for one entry in the user's resource list. Each field is read and written only
 * through its own getter and setter, with no checks or conversions, so values are kept exactly as
 * the parsed reply or the caller supplies them. It implements Serializable and shares the
 * PricesBean price entries with ResourceOrderInfo.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.PricesBean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的资源(getResourceDetails 的列表项)。resourceType "EBOOK" 为书籍, 其余为套餐;
 * status 为 PAYED / ON_TRAIL / SOON_EXPIRE / EXPIRED; resourceStatus 0 表示已下架。
 */
public class Resource implements Serializable {

    private String resourceId;
    private String resourceType;
    private String title;
    private String cover;
    private String introduction;
    private int period;
    /**
     * Defaults to 0 when never set, which the class note reads as delisted, so a reply that lacks
     * this field makes the resource look off the shelf.
     */
    private int resourceStatus;
    private String status;
    // 到期时间 "yyyy-MM-dd HH:mm:ss"
    private String expireTime;
    /**
     * Null until setPrices is called, so callers that iterate it must allow for null.
     */
    private List<PricesBean> prices;

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }
}
