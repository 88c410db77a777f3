/*
 * Plain holder pairing a failure code with its message text; it has no behavior.
 */
package com.dorbetro.nuonuo.manager.voicemanager;

/**
 * 语音识别失败的原因(VoiceListener.onError 的参数)。
 */
public class VoiceError {
    public int code;
    public String message;
}
