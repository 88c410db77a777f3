/*
 * Declares sending, unread fetching and read marking for instant messages. sendMessage takes
 * isGroup as an int, not a boolean.
 */
package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 即时消息; 结果以消息码经 MessageCenter 发出, 见 ImLogic。
 */
public interface IImLogic extends ILogic {

    void sendMessage(int isGroup, String sendToUserID, String strContent, int strVoiceTime, int type, String jsonContent);

    void getUnReadMessage();

    void readMessage(String msgId);
}
