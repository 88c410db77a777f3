package com.dorbetro.nuonuo.moduleorder.beans;

import com.dorbetro.nuonuo.modulehomework.beans.BaseBean;

/**
 * Response wrapper that adds an ApplyList payload to the fields inherited from BaseBean.
 */
public class GetMyAppliesBean extends BaseBean {
    private ApplyList data;

    public ApplyList getData() {
        return data;
    }

    public void setData(ApplyList data) {
        this.data = data;
    }
}
