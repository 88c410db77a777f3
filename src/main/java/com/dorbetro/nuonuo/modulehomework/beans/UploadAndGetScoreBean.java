/*
 * Adds to BaseBean one RepeatScoreBean payload in data, returned as stored, which may be null.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class UploadAndGetScoreBean extends BaseBean{
    RepeatScoreBean data;

    public RepeatScoreBean getData() {
        return data;
    }

    public void setData(RepeatScoreBean data) {
        this.data = data;
    }
}
