/*
 * Wraps a list of ProductInfo entries in one object; the list reference is stored and returned as
 * given, not copied, and stays null after the no-argument constructor.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

//购买参数集合
public class BuyApplies {
    List<ProductInfo> buyApplies;

    public BuyApplies(List<ProductInfo> buyApplies) {
        this.buyApplies = buyApplies;
    }

    public BuyApplies() {
    }

    public List<ProductInfo> getBuyApplies() {
        return buyApplies;
    }

    public void setBuyApplies(List<ProductInfo> buyApplies) {
        this.buyApplies = buyApplies;
    }
}
