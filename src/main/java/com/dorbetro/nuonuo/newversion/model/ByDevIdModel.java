/*
 * Response model wrapping one InfoByDevId record, which holds a device number, a name and an HNNO
 * string, each with a plain getter and setter.
 */
package com.dorbetro.nuonuo.newversion.model;

/**
 * @describe 功能描述 根据设备号查名字
 */
public class ByDevIdModel extends BaseModel {
    private InfoByDevId data;

    public InfoByDevId getData() {
        return data;
    }

    public void setData(InfoByDevId data) {
        this.data = data;
    }

    /**
     * Declared as a non-static inner class, so each instance is tied to an enclosing ByDevIdModel
     * object.
     */
    public class InfoByDevId {
        private String HNNO;
        private String devId;
        private String name;

        public String getDevId() {
            return devId;
        }

        public void setDevId(String devId) {
            this.devId = devId;
        }

        public String getHNNO() {
            return HNNO;
        }

        public void setHNNO(String HNNO) {
            this.HNNO = HNNO;
        }


        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
