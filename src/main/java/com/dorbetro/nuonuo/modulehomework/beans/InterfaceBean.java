/*
 * Carries a pending call as a type code plus string parameters. An unset type stays 0, which is
 * outside both listed cases, and map stays null until set.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import java.util.Map;

/**
 * 上传完文件后要调的接口: type 1 提交作业(studentSubmitWork), 2 提交跟读(finishRepeat); map 为其参数
 */
public class InterfaceBean {

    private int type;
    private Map<String, String> map;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
