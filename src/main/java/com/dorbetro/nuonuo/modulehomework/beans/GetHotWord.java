/*
 * Adds a list of hot words to the shared reply fields. Each entry is a nested static class holding
 * one keyword string, so it can be built without an outer instance.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/getHotWord 的回复: 热词列表
 */
public class GetHotWord extends BaseBean {

    private List<HotWord> data;

    public List<HotWord> getData() {
        return data;
    }

    public void setData(List<HotWord> data) {
        this.data = data;
    }


    public static class HotWord {

        private String keyword;

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }
}
