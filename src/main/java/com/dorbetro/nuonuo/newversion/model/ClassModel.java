/*
 * Response model carrying a single TeachInfo as its data, built on BaseModel.
 */
package com.dorbetro.nuonuo.newversion.model;

public class ClassModel extends BaseModel {
    private TeachInfo data;

    public TeachInfo getData() {
        return data;
    }

    public void setData(TeachInfo data) {
        this.data = data;
    }
}
