/*
 * Serializable record of one purchase request as the order screens receive it. It carries the
 * product's id, type, name and cover, the request note, the study period id, the creation time,
 * whether it was paid, and the chosen price.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.PricesBean;

import java.io.Serializable;

/**
 * 一条购买申请(getMyApplies 的列表项, getMyApplyDetail 的 data)。
 * productType "EBOOK" 为书籍, 其余为套餐; payed 表示家长是否已付款。
 */
public class Apply implements Serializable {

    private String id;
    private String productType;
    private String productName;
    private String cover;
    // 申请留言
    private String suggest;
    /**
     * Study period id; the detail screen turns it into text with
     * Common2StringUtil.idToStudySection. An unset value reads as 0.
     */
    private int period;
    /**
     * Kept as text; the detail screen keeps only the part before the first space.
     */
    private String createTime;
    /**
     * A primitive boolean, so an unset value reads as false, which means not paid.
     */
    private boolean payed;
    // 申请的价格
    private PricesBean priceDetail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The boolean getter uses the get prefix, so callers use getPayed().
     */
    public boolean getPayed() {
        return payed;
    }

    public void setPayed(boolean payed) {
        this.payed = payed;
    }

    /**
     * May be null; the detail screen then leaves its price text unchanged.
     */
    public PricesBean getPriceDetail() {
        return priceDetail;
    }

    public void setPriceDetail(PricesBean priceDetail) {
        this.priceDetail = priceDetail;
    }
}
