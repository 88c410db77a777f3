/*
 * Sends chat messages and marks them read through the v1/im models, posting ImMessageType codes.
 * Each method follows the same cycle: exec, schedule the method's time_out code, and, on a
 * finished event, post _end or _error with the raw result and cancel that time_out. The class
 * declares no context field and uses the one inherited from BasicLogic.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.ImMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IImLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.brireza.utils.StringUtils;

public class ImLogic extends BasicLogic implements IImLogic {

	public ImLogic(Context context) {
		super(context);
	}

	/**
	 * Sends one message. isGroup, strVoiceTime and type are added as ints and strContent as given,
	 * so every call sends all five of these parameters whatever type is.
	 */
	@Override
	public void sendMessage(final int isGroup, final String sendToUserID, final String strContent, final int strVoiceTime,
	        int type, String jsonContent) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(ImMessageType.sendMessage_end, result);
					} else {
						sendMessages(ImMessageType.sendMessage_error, result);
					}
					removeMessage(ImMessageType.sendMessage_time_out);
				}
			}
		});
		mHttpRequest.setModel("v1/im/sendMessage");
		mHttpRequest.addParam("isGroup", isGroup);
		mHttpRequest.addParam("sendToUserID", sendToUserID);
		mHttpRequest.addParam("strContent", strContent);
		mHttpRequest.addParam("strVoiceTime", strVoiceTime);
		mHttpRequest.addParam("type", type);
		// jsonContent is optional: when StringUtils.isNotEmpty rejects it, the key is left out of
		// the request entirely rather than sent blank.
		if (StringUtils.isNotEmpty(jsonContent)) {
			mHttpRequest.addParam("jsonContent", jsonContent);
		}
		mHttpRequest.exec();
		sendEmptyMessageDelay(ImMessageType.sendMessage_time_out, TIME_OUT);
	}

	@Override
	public void getUnReadMessage() {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(ImMessageType.getUnReadMessage_end, result);
					} else {
						sendMessages(ImMessageType.getUnReadMessage_error, result);
					}
					removeMessage(ImMessageType.getUnReadMessage_time_out);
				}
			}
		});
		mHttpRequest.setModel("v1/im/getUnReadMessage");
		mHttpRequest.exec();
		sendEmptyMessageDelay(ImMessageType.getUnReadMessage_time_out, TIME_OUT);
	}

	@Override
	public void readMessage(final String msgId) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(ImMessageType.readMessage_end, result);
					} else {
						sendMessages(ImMessageType.readMessage_error, result);
					}
					removeMessage(ImMessageType.readMessage_time_out);
				}
			}
		});
		mHttpRequest.setModel("v1/im/readMessage");
		mHttpRequest.addParam("msgId", msgId);
		mHttpRequest.exec();
		sendEmptyMessageDelay(ImMessageType.readMessage_time_out, TIME_OUT);
	}

}
