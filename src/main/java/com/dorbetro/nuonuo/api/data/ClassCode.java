/*
 * Pairs a grade name with its code, built from a ResultItem row or from two strings.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * 班级年级代码
 */

public class ClassCode implements Serializable {

    public String codeName; //年级名称
    public String code;     //年级编码

    public ClassCode() {
    }

    /**
     * Uses + "", so a missing value yields the text "null", never a null field.
     */
    public ClassCode(ResultItem result) {
        codeName = result.get("codeName") + "";
        code = result.get("code") + "";
    }
    public ClassCode(String codeName, String code) {
        this.codeName = codeName;
        this.code = code;
    }

    /**
     * Used for logging, for example ClassCode{codeName='x', code='y'}.
     */
    @Override
    public String toString() {
        return "ClassCode{" +
                "codeName='" + codeName + '\'' +
                ", code='" + code + '\'' +
                '}';
    }
}
