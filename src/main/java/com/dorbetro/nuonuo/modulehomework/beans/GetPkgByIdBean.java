/*
 * Adds a DataEntity payload to BaseBean. DataEntity describes one package with its status, ebooks,
 * prices and descriptive fields, each behind a plain accessor that stores and returns the
 * reference as given.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class GetPkgByIdBean extends BaseBean {

    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Holds the same fields as PackageBean plus an int status, with prices typed as PricesBean
     * instead of PackageBean.PricesEntity, so price lists cannot pass between the two classes
     * without conversion.
     */
    public static class DataEntity {

        /**
         * Int status, 0 until set; no values are checked here.
         */
        private int status;

        /**
         * Ebooks is the same element type that BookInstence holds, so this list can be handed to
         * BookInstence.setList directly.
         */
        private List<Ebooks> ebooks;
        private int grade;
        private String id;
        private String limitDistrict;
        private String name;
        private int period;
        private String pic;
        /**
         * List of PricesBean; neither list is checked or copied in its setter.
         */
        private List<PricesBean> prices;
        private int term;


        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<Ebooks> getEbooks() {
            return ebooks;
        }

        public void setEbooks(List<Ebooks> ebooks) {
            this.ebooks = ebooks;
        }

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

        public void setPrices(List<PricesBean> prices) {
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

        public List<PricesBean> getPrices() {
            return prices;
        }

    }
}
