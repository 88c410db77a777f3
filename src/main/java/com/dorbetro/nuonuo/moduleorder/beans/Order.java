/*
 * Serializable record of one order as the order screens receive it. It carries the product's id,
 * type, name, cover and introduction, its study period, and whether the resource is still
 * available. It also records when the order was made and for whom, the price chosen then, and
 * every current price of the product.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.PricesBean;

import java.io.Serializable;
import java.util.List;

/**
 * 一条订单(getMyOrdersNew 的列表项, getMyOrderDetailNew 的 data)。
 * productType "EBOOK" 为书籍, 其余为套餐; resourceStatus 0 表示资源已下架。
 */
public class Order implements Serializable {

    /**
     * The order's own id, distinct from productId, which names the bought product.
     */
    private String id;
    private String productId;
    private String productType;
    private String productName;
    private String cover;
    private String introduction;
    /**
     * Study period id; an unset value reads as 0.
     */
    private int period;
    /**
     * A primitive int, so a reply without this field reads as 0, which is the same value as an
     * unavailable resource.
     */
    private int resourceStatus;
    /**
     * Kept as text; this class applies no format.
     */
    private String createTime;
    // 为谁购买(孩子的名字)
    private String whoBuy;
    // 下单时选的价格
    private PricesBean priceDetail;
    // 该产品当前的全部价格, 再次购买时用
    private List<PricesBean> prices;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    /**
     * Compare this with 0 to tell whether the product can still be bought; any other value counts
     * as available.
     */
    public int getResourceStatus() {
        return resourceStatus;
    }

    public void setResourceStatus(int resourceStatus) {
        this.resourceStatus = resourceStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getWhoBuy() {
        return whoBuy;
    }

    public void setWhoBuy(String whoBuy) {
        this.whoBuy = whoBuy;
    }

    /**
     * The price at order time, which can differ from the entries in prices.
     */
    public PricesBean getPriceDetail() {
        return priceDetail;
    }

    public void setPriceDetail(PricesBean priceDetail) {
        this.priceDetail = priceDetail;
    }

    /**
     * Null until set; the list is stored and returned as given, with no copy or check.
     */
    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }
}
