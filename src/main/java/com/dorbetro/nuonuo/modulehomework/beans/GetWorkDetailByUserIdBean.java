/*
 * Adds a private MyCommitWorkBean payload named data to BaseBean, read and written through plain
 * accessors.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class GetWorkDetailByUserIdBean extends BaseBean {

    private MyCommitWorkBean data;

    public MyCommitWorkBean getData() {
        return data;
    }

    public void setData(MyCommitWorkBean data) {
        this.data = data;
    }


}
