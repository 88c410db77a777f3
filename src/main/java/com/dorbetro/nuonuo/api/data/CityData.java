/*
 * Holds one city entry (code, name, mark and parent code) read from a ResultItem row.
 */
package com.dorbetro.nuonuo.api.data;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;

/**
 * 城市
 */
public class CityData implements Serializable {
    public String code;         //城市编码
    public String codeName;     //城市名称
    public String mark;         //唯一表示
    public String pcode;        //父编码

    public CityData() {
    }

    /**
     * If any getString call throws, the exception is printed and the fields after it stay null;
     * the object is still built.
     */
    public CityData(ResultItem result) {
        try {
            code = result.getString("code");
            codeName = result.getString("codeName");
            mark = result.getString("mark");
            pcode = result.getString("pcode");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
