package com.dorbetro.nuonuo.manager.voicemanager;

/**
 * Only onCompleted must be overridden; onStart and onError default to doing nothing.
 */
public abstract class VoiceListener {
    /**
     * 文件语音识别开始时回调
     *
     * @param task
     */
    public     void onStart(VoiceTask task) {

    }

    /**
     * 任务执行完毕时的回调
     *
     * @param task
     */
    abstract   public void onCompleted(VoiceTask task);

    /**
     * 链接错误或者任务数据异常时调用
     *
     * @param task
     * @param error
     */
    public void onError(VoiceTask task, VoiceError error) {

    }
}
