/*
 * Same shape as GetStudyDetailBean, but its data payload is a PhonogramStudyBean from the repeat
 * subpackage, null until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.repeat.PhonogramStudyBean;

public class GetStudyDetailBean3 extends BaseBean {

    PhonogramStudyBean data;

    public PhonogramStudyBean getData() {
        return data;
    }

    public void setData(PhonogramStudyBean data) {
        this.data = data;
    }


}
