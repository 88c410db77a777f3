/*
 * Generic request configured by callers instead of by subclassing: they set the path, base URL
 * type, HTTP method and parameters, then call exec(). Both success and error responses are kept
 * whole as a ResultItem in DynaCommonResult.data. A 500 error carrying the login-expired text
 * starts an automatic login and counts attempts in a shared application counter.
 */
package com.dorbetro.nuonuo.api.base.dyna;

import android.content.Context;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.base.BaseRequest;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.common.GlobalMessageType.CommonMessageType;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;
import com.brireza.net.http.ResponseDataType;

import java.util.ArrayList;
import java.util.List;

public class DynaRequest extends BaseRequest<DynaCommonResult> {

	/**
	 * Set only by the three-argument constructor; used for the toast on code 400.
	 */
	private Context mContext;

	/**
	 * Parallel lists: the value at index i belongs to the name at index i, and addParam keeps them
	 * the same length.
	 */
	protected List<Object> paramValues = new ArrayList<Object>();
	protected List<String> paramNames = new ArrayList<String>();
	private String model;
	private int urlType = SERVER_URL;
	private ResponseDataType.HttpMethod method = ResponseDataType.HttpMethod.POST;

	public DynaRequest(Context context, Object invoker, IReturnCallback<DynaCommonResult> callBackx) {
		super(invoker, callBackx);
		this.mContext = context;
	}

	public DynaRequest(Object invoker, IReturnCallback<DynaCommonResult> callBack) {
		super(invoker, callBack);
	}

	@Override
	protected DynaCommonResult getResultObj() {
		return new DynaCommonResult();
	}

	@Override
	protected void buildParams() {
		// Walks the names in insertion order with a running index into paramValues; duplicate
		// names are all sent.
		int n = 0;
		for (String name : paramNames) {
			request.addParam(name, paramValues.get(n));
			n++;
		}
	}

	@Override
	protected void parseData(DynaCommonResult result, ResultItem item) {
		// Stores the whole item and its JSON text rather than mapping fields.
		result.data = item;
		result.setJsonString(item.getJsonString());
		try {
			LogUtil.d(TAG, item.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void parseErrorData(DynaCommonResult result, ResultItem item) {
		// Stored before any checks so handleTokenExpire can read it afterwards.
		result.data = item;
		// Errors while reading the item, logging in or showing the toast are printed and
		// swallowed.
		try {
			LogUtil.d(TAG, item.toString());
			int code = item.getInt("code");
			String text = item.getString("text");
			switch (code) {
			case 500:
				if ("登录过期！".equals(text)) {
					LogUtil.d("登录过期！");
					IUserModuleLogic logic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
					logic.autoLoginByDevId(BasicActivity.localUser.HNNO, BasicActivity.localUser.pwd, NuoApplication
							.getInstance().getPhoneDeviceId());

					// The counter is shared across requests. Starting at 0, three expired
					// responses raise it to 3, and the fourth resets it and broadcasts
					// USER_LOGIN_TIME_OUT. The auto login is tried every time.
					if (NuoApplication.count == 3) {
						NuoApplication.count = 0;
						MessageCenter.getInstance().sendEmptyMessage(CommonMessageType.USER_LOGIN_TIME_OUT);
					} else {
						NuoApplication.count++;
					}
				}
				break;
			case 400:
				ToastUtil.showToast(mContext, "服务器异常错误");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String getTypeURL() {
		return model;
	}

	/**
	 * A null value is dropped together with its name, so that parameter is left out of the
	 * request.
	 */
	public void addParam(String paramName, Object paramValue) {
		if (paramValue != null) {
			paramNames.add(paramName);
			paramValues.add(paramValue);
		}
	}

	public void setModel(String model) {
		this.model = model;
	}

	@Override
	protected int getTypeURLType() {
		return urlType;
	}

	/**
	 * Takes one of the BaseRequest URL type constants; the default is SERVER_URL.
	 */
	public void setURLType(int urlType) {
		this.urlType = urlType;
	}

	@Override
	protected ResponseDataType.HttpMethod getHttpModel() {
		return method;
	}

	public void setHttpModel(ResponseDataType.HttpMethod method) {
		this.method = method;
	}
}
