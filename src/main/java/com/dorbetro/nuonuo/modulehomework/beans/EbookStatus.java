/*
 * Plain holder of four status values for one ebook: three boolean flags and a resStatus string,
 * each with its own setter and reader; the flags start false and resStatus starts null until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class EbookStatus {

    private boolean canUse;

    private boolean inMyBookshelf;

    private String resStatus;

    private boolean tried;

    public void setCanUse(boolean canUse){
        this.canUse = canUse;
    }
    public boolean isCanUse(){
        return canUse;
    }

    public void setInMyBookshelf(boolean inMyBookshelf){
        this.inMyBookshelf = inMyBookshelf;
    }
    public boolean isInMyBookshelf(){
        return inMyBookshelf;
    }

    public void setResStatus(String resStatus){
        this.resStatus = resStatus;
    }
    public String getResStatus(){
        return resStatus;
    }

    public void setTried(boolean tried){
        this.tried = tried;
    }
    public boolean isTried(){
        return tried;
    }

}
