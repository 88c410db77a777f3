/*
 * Extends HttpBean to carry one StudentPointDetail in data, which is null until setData stores it.
 */
package com.dorbetro.nuonuo.modulestatistics.beans;

import com.dorbetro.nuonuo.modulehomework.beans.HttpBean;

public class GetStudentPointDetailBean extends HttpBean{

    private StudentPointDetail data;

    public StudentPointDetail getData() {
        return data;
    }

    public void setData(StudentPointDetail data) {
        this.data = data;
    }
}
