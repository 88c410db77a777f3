/*
 * Extends BaseBean with a single int data value, which is 0 until setData is called.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

public class DeleteWrongQuestion extends BaseBean {

    int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
