/*
 * A callback contract with one method that receives a message id string.
 */
package com.dorbetro.nuonuo.common.interfaces;

public interface VoiceOnClickListener {
    void onCallback(String msgId);
}
