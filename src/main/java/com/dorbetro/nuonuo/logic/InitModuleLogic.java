/*
 * Makes two different uses of the v1/other/init model. init reports the reply as init_end or
 * init_error. initParsing instead picks the server URL and IM IP held in static fields, then
 * broadcasts through MessageCenter. The class extends BaseLogic directly rather than BasicLogic.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.LocationMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.common.constants.ImConstants;
import com.dorbetro.nuonuo.logic.inf.IInitModuleLogic;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.base.logic.BaseLogic;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ProtocolType.ResponseEvent;

public class InitModuleLogic extends BaseLogic implements IInitModuleLogic {

	public InitModuleLogic(Context context) {
		super(context);
	}

	@Override
	public void init(final String appId) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event && result != null) {
						sendMessages(OtherMessageType.init_end, result);
					} else {
						sendEmptyMessage(OtherMessageType.init_error);
					}
				}
			}
		});
		mHttpRequest.setModel("v1/other/init");
		mHttpRequest.addParam("appId", appId);
		mHttpRequest.exec();
	}

	@Override
	public void initParsing(final String appId) {
		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					// A successful, non-null reply selects the _HN URL and IP; any failure or null
					// result selects the other pair. Both assignments change static fields shared
					// across the process.
					if (ResponseEvent.SUCCESS == event && result != null) {
						GlobalConstants.Common.SERVER_URL = GlobalConstants.Common.NETWORK_PARSING_HN;
						ImConstants.IP = ImConstants.NETWORK_PARSING_IP_HN;
						LogUtil.w("netBox 进入盒子 serverUrl=> " + GlobalConstants.Common.SERVER_URL);
					} else {
						GlobalConstants.Common.SERVER_URL = GlobalConstants.Common.NETWORK_PARSING;
						ImConstants.IP = ImConstants.NETWORK_PARSING_IP;
						LogUtil.w("netBox 进入外网 serverUrl=> " + GlobalConstants.Common.SERVER_URL);
					}
					// Drops the delayed copy of this code scheduled at the end of the method, then
					// broadcasts the same code and CHECK_DORBETRO_STUDENT whether the request
					// succeeded or not.
					removeMessage(587202570);
					MessageCenter.getInstance().sendEmptyMessage(587202570);
					MessageCenter.getInstance().sendEmptyMessage(LocationMessageType.CHECK_DORBETRO_STUDENT);
				}
			}
		});
		mHttpRequest.setModel("v1/other/init");
		mHttpRequest.addParam("appId", appId);
		mHttpRequest.execInit();
		// Waits GlobalConstants.TIME_OUT_INT, not the TIME_OUT used by the other logic classes. If
		// no finished event arrives first, this code is delivered without either address field
		// being changed.
		sendEmptyMessageDelay(587202570, GlobalConstants.TIME_OUT_INT);
	}

}
