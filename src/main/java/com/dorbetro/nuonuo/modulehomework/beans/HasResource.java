/*
 * Adds a boolean payload named data to BaseBean; it reads false until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class HasResource extends BaseBean {

    boolean data;

    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }


}
