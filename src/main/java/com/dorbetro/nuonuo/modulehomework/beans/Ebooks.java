/*
 * Holds one book as the server describes it, one shape shared by list entries and the detail
 * reply. It has no field initializers, so any field a reply leaves out stays null, 0 or false.
 * Code reading childrens or prices from a list entry must allow for null.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * 书籍: 书城列表、书包、书籍详情(v1/getEbookDetailById 带目录 childrens 与价格 prices)共用
 */
public class Ebooks {

    private String id;
    private String title;
    private String cover;
    private String introduction;
    private String suggest;
    private int period;
    private int status;
    /**
     * A single amount, kept apart from the per-duration options in prices; nothing here derives
     * one from the other.
     */
    private double price;
    /**
     * PricesBean is Serializable while Ebooks is not, so each option can be put in an Intent or
     * Bundle by itself, but the whole book cannot.
     */
    private List<PricesBean> prices;
    private boolean canTrail;
    /**
     * Kept as text, unlike the int status, so it must be compared with equals rather than as a
     * number.
     */
    private String resStatus;
    private boolean inMyBookshelf;
    /**
     * Top level of the contents; each EbooksChapter has its own childrens list, so sections nest
     * under their units.
     */
    private List<EbooksChapter> childrens;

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<PricesBean> getPrices() {
        return prices;
    }

    public void setPrices(List<PricesBean> prices) {
        this.prices = prices;
    }

    public boolean getCanTrail() {
        return canTrail;
    }

    public void setCanTrail(boolean canTrail) {
        this.canTrail = canTrail;
    }

    public String getResStatus() {
        return resStatus;
    }

    public void setResStatus(String resStatus) {
        this.resStatus = resStatus;
    }

    public boolean isInMyBookshelf() {
        return inMyBookshelf;
    }

    public void setInMyBookshelf(boolean inMyBookshelf) {
        this.inMyBookshelf = inMyBookshelf;
    }

    public List<EbooksChapter> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<EbooksChapter> childrens) {
        this.childrens = childrens;
    }
}
