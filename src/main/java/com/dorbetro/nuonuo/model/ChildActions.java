/*
 * Reads the class average and the caller's own average from a ResultItem. datas is never assigned
 * here, so it stays null until it is set from outside.
 */
package com.dorbetro.nuonuo.model;

import com.brireza.net.base.ResultItem;

import java.io.Serializable;
import java.util.List;

public class ChildActions implements Serializable {

    public double classAvg;
    public double meAvg;

    public List<ChildActionData> datas;

    public ChildActions(ResultItem item) {
        try {
        classAvg = item.getDouble("classAvg");
        meAvg = item.getDouble("meAvg");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
