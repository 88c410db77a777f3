/*
 * Holds the event enum shared by request callbacks.
 */
package com.brireza.net.base;

/**
 * 请求协议相关的类型定义
 */
public class ProtocolType {

    /**
     * 请求过程中回调的事件
     */
    public enum ResponseEvent {
        START, // 开始
        PROGRESS, // 进度
        SUCCESS, // 成功
        ERROR, // 失败
        CANCEL; // 取消

        /**
         * 请求是否已结束（成功、失败或取消）
         */
        public static boolean isFinish(ResponseEvent event) {
            // START and PROGRESS are the only events that return false; a null event also gives
            // false.
            return event == SUCCESS || event == ERROR || event == CANCEL;
        }
    }

}
