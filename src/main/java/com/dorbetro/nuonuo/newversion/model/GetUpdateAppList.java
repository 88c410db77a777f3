/*
 * Response of the update check, with data holding a single Version for the newest release next to
 * the inherited ret and msg.
 */
package com.dorbetro.nuonuo.newversion.model;

/**
 * 版本更新信息的返回(v1/other/getUpdateAppList), data 为最新版本
 */
public class GetUpdateAppList extends BaseModel {
    private Version data;

    public Version getData() {
        return data;
    }

    public void setData(Version data) {
        this.data = data;
    }

    /**
     * One release entry: a numeric versionCode, a readable versionName, the package location, the
     * change notes and a type flag.
     */
    public static class Version {
        /**
         * Compared as an int, unlike versionName, which is free text.
         */
        private int versionCode;
        private String versionName;
        private String appUrl;       // 安装包地址
        private String introduction; // 更新说明
        private int type;            // 1 强制更新

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public void setAppUrl(String appUrl) {
            this.appUrl = appUrl;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
