package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IDevModuleLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;

/**
 * Device requests, one per endpoint. Each reports success or failure by message id and schedules a
 * 10-second timeout message that the callback cancels once the request finishes.
 */
public class DevModuleLogic extends BasicLogic implements IDevModuleLogic {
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
		// Failure is reported with the returned data attached, the same as success.
		DynaRequest request = new DynaRequest(mContext, this,
				new IReturnCallback<DynaCommonResult>() {
					@Override
					public void onReturn(Object invoker, ResponseEvent e,
										 DynaCommonResult data) {
						if (ResponseEvent.isFinish(e)) {
							if (ResponseEvent.SUCCESS == e) {
								sendMessages(318767105, data);
							} else {
								sendMessages(318767106, data);
							}
							removeMessage(318767107);
						}
					}
				});
		request.setModel("v1/userdev/active_dev");
		// Both parameters use the "userdev." key prefix.
		request.addParam("userdev.devId", devId);
		request.addParam("userdev.HNNO", userHNNO);
		request.exec();
		sendEmptyMessageDelay(318767107, 1000 * 10L);
	}

	@Override
	public void getDevUserList(String devId) {
		// Lists the users of a device. Its success, failure and timeout ids follow the same
		// pattern as activeDev.
		DynaRequest request = new DynaRequest(mContext, this,
				new IReturnCallback<DynaCommonResult>() {
					@Override
					public void onReturn(Object invoker, ResponseEvent e,
										 DynaCommonResult data) {
						if (ResponseEvent.isFinish(e)) {
							if (ResponseEvent.SUCCESS == e) {
								sendMessages(318767115, data);
							} else {
								sendMessages(318767116, data);
							}
							removeMessage(318767117);
						}
					}
				});
		request.setModel("v1/userdev/get_dev_user_list");
		request.addParam("userdev.devId", devId);
		request.exec();
		sendEmptyMessageDelay(318767117,
				1000 * 10L);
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
								sendMessages(318767125, data);
							} else {
								sendMessages(318767126, data);
							}
							removeMessage(318767127);
						}
					}
				});
		request.setModel("v1/userdev/get_dev_rule");
		// Unlike the other requests here, this one sends the device id under the "hnuserdevrule."
		// prefix.
		request.addParam("hnuserdevrule.devId", devId);
		request.exec();
		sendEmptyMessageDelay(318767127, 1000 * 10L);
	}

}
