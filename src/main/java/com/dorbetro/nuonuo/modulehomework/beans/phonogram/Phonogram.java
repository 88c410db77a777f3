/*
 * Serializable wrapper that adds a PhonogramBean payload to BaseBean.
 */
package com.dorbetro.nuonuo.modulehomework.beans.phonogram;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

import java.io.Serializable;

public class Phonogram extends BaseBean implements Serializable {

    /**
     * Package-private, so code in the same package can read it without the getter.
     */
    PhonogramBean data;


    public PhonogramBean getData() {
        return data;
    }

    public void setData(PhonogramBean data) {
        this.data = data;
    }
}
