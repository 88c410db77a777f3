/*
 * Holds one int yesterdayMaxPoint and a list of per-day rank entries. Setters store values as
 * given, and the list is kept by reference.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import java.util.List;

public class StudentRankListBean {

    private int yesterdayMaxPoint;
    private List<StatisticsrRankDetailEntity> statisticsrRankDetail;

    public void setYesterdayMaxPoint(int yesterdayMaxPoint) {
        this.yesterdayMaxPoint = yesterdayMaxPoint;
    }

    public void setStatisticsrRankDetail(List<StatisticsrRankDetailEntity> statisticsrRankDetail) {
        this.statisticsrRankDetail = statisticsrRankDetail;
    }

    public int getYesterdayMaxPoint() {
        return yesterdayMaxPoint;
    }

    public List<StatisticsrRankDetailEntity> getStatisticsrRankDetail() {
        return statisticsrRankDetail;
    }

    /**
     * Static nested entry with a days string, an int rankVal and an int Point, each null or 0
     * until set.
     */
    public static class StatisticsrRankDetailEntity {

        private String days;
        private int rankVal;
        /**
         * The field is named Point with a capital P; its accessors are getPoint and setPoint.
         */
        private int Point;

        public void setDays(String days) {
            this.days = days;
        }

        public void setRankVal(int rankVal) {
            this.rankVal = rankVal;
        }

        public void setPoint(int Point) {
            this.Point = Point;
        }

        public String getDays() {
            return days;
        }

        public int getRankVal() {
            return rankVal;
        }

        public int getPoint() {
            return Point;
        }
    }
}
