/*
 * Wraps a paged list of packages. PackageData holds the page and its last-page flag, and is nested
 * static so it can be created on its own. The flag's getter is isIsLastPage over the field
 * isLastPage, and a reply without the flag leaves it false.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

/**
 * v1/list/pkgs 的回复: 套餐分页列表
 */
public class PkgsBean extends BaseBean {

    private PackageData data;

    public PackageData getData() {
        return data;
    }

    public void setData(PackageData data) {
        this.data = data;
    }


    public static class PackageData {

        private List<PackageBean> list;
        private boolean isLastPage;

        public List<PackageBean> getList() {
            return list;
        }

        public void setList(List<PackageBean> list) {
            this.list = list;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public void setIsLastPage(boolean isLastPage) {
            this.isLastPage = isLastPage;
        }
    }
}
