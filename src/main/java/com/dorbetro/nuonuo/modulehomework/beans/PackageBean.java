/*
 * Describes one package with grade, term, period, name, picture, district limit, its ebooks and a
 * list of PricesEntity entries. Each field has a setter and getter that store and return
 * references as given. PricesEntity is nested, so it is addressed as PackageBean.PricesEntity.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class PackageBean {

    private int grade;
    private String id;
    private String limitDistrict;
    private String name;
    private int period;
    private String pic;
    private int term;
    private List<Ebooks> ebooks;
    private List<PricesEntity> prices;

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLimitDistrict(String limitDistrict) {
        this.limitDistrict = limitDistrict;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public void setEbooks(List<Ebooks> ebooks) {
        this.ebooks = ebooks;
    }

    public void setPrices(List<PricesEntity> prices) {
        this.prices = prices;
    }

    public int getGrade() {
        return grade;
    }

    public String getId() {
        return id;
    }

    public String getLimitDistrict() {
        return limitDistrict;
    }

    public String getName() {
        return name;
    }

    public int getPeriod() {
        return period;
    }

    public String getPic() {
        return pic;
    }

    public int getTerm() {
        return term;
    }

    /**
     * Declared as List<?>, so callers receive the same list but see its elements as Object and
     * must cast to Ebooks; nothing but null can be added through this type.
     */
    public List<?> getEbooks() {
        return ebooks;
    }

    public List<PricesEntity> getPrices() {
        return prices;
    }

    /**
     * Static nested, so it can be created without a PackageBean. It holds one price entry: an id,
     * a numeric price, a dateNum count and dateType string, the productId and productType, and
     * remarks.
     */
    public static class PricesEntity {

        private int dateNum;
        private String dateType;
        private String id;
        /**
         * Stored as a double, so an amount like 0.1 is held in binary floating point, and a sum of
         * several prices may not be an exact decimal.
         */
        private double price;
        private String productId;
        private String productType;
        private String remarks;

        public void setDateNum(int dateNum) {
            this.dateNum = dateNum;
        }

        public void setDateType(String dateType) {
            this.dateType = dateType;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductType(String productType) {
            this.productType = productType;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        public int getDateNum() {
            return dateNum;
        }

        public String getDateType() {
            return dateType;
        }

        public String getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductType() {
            return productType;
        }

        public String getRemarks() {
            return remarks;
        }
    }
}
