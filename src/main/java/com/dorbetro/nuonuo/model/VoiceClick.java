/*
 * Pairs a message id with its isClick string flag.
 */
package com.dorbetro.nuonuo.model;

import java.io.Serializable;

public class VoiceClick implements Serializable {
    public String msgId,isClick;

    public VoiceClick(String id,String click){
        msgId = id;
        isClick = click;
    }
}
