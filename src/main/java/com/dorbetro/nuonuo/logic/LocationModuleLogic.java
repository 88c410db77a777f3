/*
 * Requests a device's location by devId and reports the outcome as LocationMessageType codes. It
 * uses the same exec, timeout and finished-event cycle as the other logic classes.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.LocationMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.ILocationModuleLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;

public class LocationModuleLogic extends BasicLogic implements ILocationModuleLogic {

	/**
	 * Context from the constructor, used for the request; it hides BasicLogic's field of the same
	 * name.
	 */
	private Context mContext;

	public LocationModuleLogic(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * 获取位置
	 * 
	 * @param devId
	 */
	@Override
	public void getLocationByclient(final String devId) {

		DynaRequest mHttpRequest = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
			@Override
			public void onReturn(Object client, ResponseEvent event, DynaCommonResult result) {
				if (ResponseEvent.isFinish(event)) {
					if (ResponseEvent.SUCCESS == event) {
						sendMessages(LocationMessageType.GET_LOCATION_BYCLIENT_END, result);
					} else {
						sendMessages(LocationMessageType.GET_LOCATION_BYCLIENT_ERROR, result);
					}
					removeMessage(LocationMessageType.GET_LOCATION_BYCLIENT_TIME_OUT);
				}
			}
		});
		mHttpRequest.setModel("v1/location/get_location_byclient");
		mHttpRequest.addParam("Location.devId", devId);
		mHttpRequest.exec();
		sendEmptyMessageDelay(LocationMessageType.GET_LOCATION_BYCLIENT_TIME_OUT, TIME_OUT);
	}

}
