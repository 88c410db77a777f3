/*
 * Sends device requests: activating or binding a device for a user, listing the users of a device,
 * and fetching a device's rules. All three methods share one pattern. A DynaRequest callback sends
 * an _END DevMessageType on SUCCESS or an _ERROR one otherwise, carrying the raw result, and then
 * removes that request's _TIME_OUT message. That timeout message is posted with the inherited
 * TIME_OUT delay right after exec(). Parameter keys carry a per-endpoint prefix: "userdev." for
 * activation and user listing, and "hnuserdevrule." for rules.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.DevMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IDevModuleLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;

public class DevModuleLogic extends BasicLogic implements IDevModuleLogic {
	/**
	 * Context kept from the constructor and passed to every DynaRequest built here.
	 */
	private Context mContext;

	public DevModuleLogic(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * @description 激活设备或绑定设备
	 */
	@Override
	public void activeDev(String devId, String userHNNO) {
		DynaRequest request = new DynaRequest(mContext, this,
				new IReturnCallback<DynaCommonResult>() {
					@Override
					public void onReturn(Object invoker, ResponseEvent e,
										 DynaCommonResult data) {
						if (ResponseEvent.isFinish(e)) {
							if (ResponseEvent.SUCCESS == e) {
								sendMessages(DevMessageType.ACTIVE_DEV_END, data);
							} else {
								sendMessages(DevMessageType.ACTIVE_DEV_ERROR, data);
							}
							removeMessage(DevMessageType.ACTIVE_DEV_TIME_OUT);
						}
					}
				});
		request.setModel("v1/userdev/active_dev");
		request.addParam("userdev.devId", devId);
		// Both ids are sent unchecked. The user identifier goes out under "userdev.HNNO" beside
		// the device id.
		request.addParam("userdev.HNNO", userHNNO);
		request.exec();
		sendEmptyMessageDelay(DevMessageType.ACTIVE_DEV_TIME_OUT, TIME_OUT);
	}

	/**
	 * Lists the users attached to devId, following the same request, result and timeout message
	 * pattern as activeDev.
	 */
	@Override
	public void getDevUserList(String devId) {
		DynaRequest request = new DynaRequest(mContext, this,
				new IReturnCallback<DynaCommonResult>() {
					@Override
					public void onReturn(Object invoker, ResponseEvent e,
										 DynaCommonResult data) {
						if (ResponseEvent.isFinish(e)) {
							if (ResponseEvent.SUCCESS == e) {
								sendMessages(DevMessageType.GET_DEV_USER_LIST_END, data);
							} else {
								sendMessages(DevMessageType.GET_DEV_USER_LIST_ERROR, data);
							}
							removeMessage(DevMessageType.GET_DEV_USER_LIST_TIME_OUT);
						}
					}
				});
		request.setModel("v1/userdev/get_dev_user_list");
		request.addParam("userdev.devId", devId);
		request.exec();
		sendEmptyMessageDelay(DevMessageType.GET_DEV_USER_LIST_TIME_OUT,
				TIME_OUT);
	}

	/**
	 * @description 获取设备规则
	 */
	@Override
	public void getDevRule(String devId) {
		DynaRequest request = new DynaRequest(mContext, this,
				new IReturnCallback<DynaCommonResult>() {
					@Override
					public void onReturn(Object invoker, ResponseEvent e,
										 DynaCommonResult data) {
						if (ResponseEvent.isFinish(e)) {
							if (ResponseEvent.SUCCESS == e) {
								sendMessages(DevMessageType.GET_DEV_RULE_END, data);
							} else {
								sendMessages(DevMessageType.GET_DEV_RULE_ERROR, data);
							}
							removeMessage(DevMessageType.GET_DEV_RULE_TIME_OUT);
						}
					}
				});
		request.setModel("v1/userdev/get_dev_rule");
		// This request uses the "hnuserdevrule." prefix rather than "userdev.", so changing the
		// key to match the other two requests would change the parameter the server receives.
		request.addParam("hnuserdevrule.devId", devId);
		request.exec();
		sendEmptyMessageDelay(DevMessageType.GET_DEV_RULE_TIME_OUT, TIME_OUT);
	}

}
