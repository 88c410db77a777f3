/*
 * Holds four strings for one product entry: product type, product id, price id and applyTo.
 * BuyApplies groups these entries in a list.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

//产品信息
public class ProductInfo {
    private String productType;
    private String productId;
    private String priceId;
    private String applyTo;
    /**
     * The no-argument constructor leaves all four fields null, to be filled through the setters.
     */
    public ProductInfo() {
    }
    /**
     * The arguments are positional strings of the same type, so swapping productId and priceId
     * compiles but stores each value in the other's field.
     */
    public ProductInfo(String productType, String productId, String priceId, String applyTo) {
        this.productType = productType;
        this.productId = productId;
        this.priceId = priceId;
        this.applyTo = applyTo;
    }

    public String getApplyTo() {
        return applyTo;
    }

    public void setApplyTo(String applyTo) {
        this.applyTo = applyTo;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceId(String priceId) {
        this.priceId = priceId;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getPriceId() {
        return priceId;
    }




}
