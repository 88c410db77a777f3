/*
 * Extends BaseBean with a package-private data field holding a list of RepeatBean, stored by
 * reference.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

import java.util.List;

public class RepeatBaseBean extends BaseBean {

    List<RepeatBean> data;

    public List<RepeatBean> getData() {
        return data;
    }

    public void setData(List<RepeatBean> data) {
        this.data = data;
    }

}
