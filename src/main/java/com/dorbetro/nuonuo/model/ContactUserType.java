/*
 * Serializable holder for a contact entry with name, type, icon and hnno, all strings set only by
 * the constructor.
 */
package com.dorbetro.nuonuo.model;

import java.io.Serializable;

public class ContactUserType implements Serializable {

    public String name;
    public String type;
    public String icon;
    public String hnno;

    public ContactUserType(String name,String type,String icon,String hnno ){
        this.name=name;
        this.type=type;
        this.icon=icon;
        this.hnno=hnno;
    }
}
