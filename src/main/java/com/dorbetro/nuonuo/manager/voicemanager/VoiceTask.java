/*
 * Plain holder pairing the audio file path with its recognized text; it has no behavior.
 */
package com.dorbetro.nuonuo.manager.voicemanager;

/**
 * 一次文件语音识别任务: 要识别的文件和识别出的文字(VoiceListener 的回调参数)。
 */
public class VoiceTask {
    public String filePath;
    public String result;
}
