/*
 * Plain value holder for one knowledge point: an integer code, a name, and a required level kept
 * as a string, each with a getter and a setter.
 */
package com.dorbetro.nuonuo.modulehomework.beans.paper;

public class Knowledgepoint {
    private int PointCode;
    private String NeedLevel;
    private String PointName;
    public void setPointCode(int PointCode){
        this.PointCode = PointCode;
    }
    public int getPointCode(){
        return PointCode;
    }
    public void setNeedLevel(String NeedLevel){
        this.NeedLevel = NeedLevel;
    }
    public String getNeedLevel(){
        return NeedLevel;
    }
    public void setPointName(String PointName){
        this.PointName= PointName;
    }
    public String getPointName(){
        return PointName;
    }
}
