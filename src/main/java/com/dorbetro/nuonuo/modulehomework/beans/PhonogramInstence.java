/*
 * Only manages its own shared instance and carries no data: getInstance creates the instance on
 * the first call, and clearInstance drops it.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

public class PhonogramInstence {
    public static PhonogramInstence instance;
    public static synchronized PhonogramInstence getInstance() {
        if (instance==null){
            instance=new PhonogramInstence();
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }
}
