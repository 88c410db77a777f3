/*
 * Same shape as GetStudyDetailBean, but its data payload is a RepeatBean from the repeat
 * subpackage.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;

public class GetStudyDetailBean2 extends BaseBean {

    RepeatBean data;

    public RepeatBean getData() {
        return data;
    }

    public void setData(RepeatBean data) {
        this.data = data;
    }


}
