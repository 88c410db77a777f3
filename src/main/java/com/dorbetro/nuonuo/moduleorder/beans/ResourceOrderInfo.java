/*
 * Serializable holder for the book or bundle that a purchase flow works on: its name, picture,
 * stage, description, price choices and trial flag. Values are only stored and returned through
 * getters and setters.
 */
package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.PricesBean;

import java.io.Serializable;
import java.util.List;

/**
 * 购买页之间传递的商品信息(书籍或套餐): 名称、封面、学段、可选价格等。
 */
public class ResourceOrderInfo implements Serializable {

    // 书籍或套餐的 id
    private String id;
    private String name;
    private String pic;
    private int period;
    private String describe;
    // 可选的价格(使用时长)
    private List<PricesBean> list;
    // 是否还能试用
    private boolean canTrail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns the stored list reference, which is null until setList is called.
     */
    public List<PricesBean> getList() {
        return list;
    }

    public void setList(List<PricesBean> list) {
        this.list = list;
    }

    /**
     * This boolean getter uses get rather than is, and it returns false until setCanTrail(true) is
     * called, because the field starts as false.
     */
    public boolean getCanTrail() {
        return canTrail;
    }

    public void setCanTrail(boolean canTrail) {
        this.canTrail = canTrail;
    }
}
