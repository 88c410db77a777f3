/*
 * Keeps one shared holder for a unit id, an isPlace flag and a list of EbooksModule records.
 * getInstance creates it on first use, and clearInstance discards it, so the next call returns a
 * new holder with empty fields.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.List;

public class GetEbookMoudulles {

    private boolean isPlace;

    private String unitId;

    private static GetEbookMoudulles instance;

    public boolean isPlace() {
        return isPlace;
    }

    public void setIsPlace(boolean isPlace) {
        this.isPlace = isPlace;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    private List<EbooksModule> list;

    public List<EbooksModule> getList() {
        return list;
    }

    public void setList(List<EbooksModule> list) {
        this.list = list;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private GetEbookMoudulles() {
    }


    public static synchronized GetEbookMoudulles getInstance() {
        if (instance == null) {
            instance = new GetEbookMoudulles();
        }
        return instance;
    }

    public synchronized static void clearInstance() {
        instance = null;
    }


}
