/*
 * Holds a chat's id, type, pinned flag and disturb flag as strings.
 */
package com.dorbetro.nuonuo.model;

import java.io.Serializable;

public class TopAndQuiet implements Serializable{
    public String chatId,chatType,isTop,disturb;

    public TopAndQuiet(String id,String type,String top,String quiet){
        chatId = id;
        chatType=type;
        isTop = top;
        disturb = quiet;
    }
}
