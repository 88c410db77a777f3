/*
 * Holds a list of ClassInfo entries; since the object goes through Java serialization, ClassInfo
 * must also be Serializable or writing it fails at runtime.
 */
package com.dorbetro.nuonuo.newversion.model;

import java.io.Serializable;
import java.util.List;

/**
 * 我的班级信息(v1/class/GetMyTeachInfo); 以 Intent extra 传递, 所以可序列化
 */
public class TeachInfo implements Serializable {
    private List<ClassInfo> classes;

    public List<ClassInfo> getClasses() {
        return classes;
    }

    public void setClasses(List<ClassInfo> classes) {
        this.classes = classes;
    }
}
