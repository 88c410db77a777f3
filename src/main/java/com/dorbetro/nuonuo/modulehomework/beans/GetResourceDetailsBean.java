/*
 * Adds a package-private ResourceDetailBean payload named data to BaseBean, null until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class GetResourceDetailsBean extends BaseBean {

    ResourceDetailBean data;

    public ResourceDetailBean getData() {
        return data;
    }

    public void setData(ResourceDetailBean data) {
        this.data = data;
    }


}
