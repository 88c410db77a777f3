/*
 * Describes one price option and is Serializable, so a chosen option can be put into an Intent or
 * Bundle as a whole. The selected flag holds page state alongside the server values, defaults to
 * false and is serialized with them, so it travels with the option.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.io.Serializable;

/**
 * 一个价格选项(按 dateNum/dateType 计的时长), 关联商品 productId/productType; selected 为下单页的选中状态
 */
public class PricesBean implements Serializable {

    private String id;
    /**
     * A double, so amounts such as 0.1 are not exact in binary; round or format before display,
     * and take care when summing.
     */
    private double price;
    private int dateNum;
    private String dateType;
    private String productId;
    private String productType;
    private String remarks;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getDateNum() {
        return dateNum;
    }

    public void setDateNum(int dateNum) {
        this.dateNum = dateNum;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
