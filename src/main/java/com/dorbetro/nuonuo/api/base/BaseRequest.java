/*
 * Base class for HTTP calls. exec() or execInit() builds a fresh HttpRequest with the access
 * token, client and device headers, a URL made from the subclass's base type and path, and the
 * subclass's parameters, then sends it. Every response event comes back through doCallBack. That
 * method asks the subclass for a new result object, fills it according to the event (success,
 * error or cancel, progress), and hands it to the IReturnCallback together with the invoker. Known
 * error codes are turned into global messages through MessageCenter.
 */
package com.dorbetro.nuonuo.api.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.common.GlobalMessageType.CommonMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.HttpBean;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.MyLog;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ErrorItem;
import com.brireza.net.base.IRequestCallBack;
import com.brireza.net.base.IResponseItem;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.base.ResultItem;
import com.brireza.net.http.HttpRequest;
import com.brireza.net.http.ResponseDataType;
import com.brireza.utils.Logger;
import com.brireza.utils.StringUtils;

public abstract class BaseRequest<T extends CommonResult> {

	/**
	 * Selectors returned by getTypeURLType(); exec() maps each one to a base address in
	 * GlobalConstants.Common and appends getTypeURL().
	 */
	public static final int SERVER_URL = 0;
	public static final int EBOOK_URL = 1;
	public static final int USER_URL = 2;
	public static final int WORK_URL = 3;
	public static final int MESSAGE_URL = 4;
	public static final int BOOKINFO_URL = 5;
	public static final int PAY_URL = 6;
	public static final int UPLOAD_URL = 7;
	public static final int UPLOADZIP_URL = 8;
	public static final int USER_URL_NEW_VERSION = 9;
	public static final int QUESTION_URL_NEW_VERSION = 10;
	public static final int CLASS_URL_NEW_VERSION = 11;
	public static final int LISTEN_SPEAK_URL = 12;
	public static final int UPLOAD_LISTEN_SPEAK_ANSWER = 13;

	/**
	 * Timeout in milliseconds that exec() passes to HttpRequest; execInit() uses its own fixed
	 * 5000.
	 */
	private int connectTimeOut = 5000;

	/**
	 * When set, exec() switches the request to the UPJson request type; execInit() does not read
	 * this flag.
	 */
	private boolean isUpJson;

	protected String TAG = getClass().getSimpleName();
	/**
	 * Replaced on every exec()/execInit(), so cancel() and the data-type checks in the parse
	 * methods see only the latest request.
	 */
	protected HttpRequest request;
	/**
	 * Passed back unchanged as the first argument of every onReturn call.
	 */
	protected Object invoker;
	protected IReturnCallback<T> callback;

	public BaseRequest(Object invoker, IReturnCallback<T> callBack) {
		this.invoker = invoker;
		this.callback = callBack;
	}

	/**
	 * http通信状态回调
	 * 
	 * @param event
	 * @param response
	 */
	private void doCallBack(ProtocolType.ResponseEvent event, IResponseItem response) {
		// Any exception from parsing or from the callback is logged and swallowed; if parsing
		// throws, the callback is not invoked for that event.
		try {
			T result = null;

			// START carries no data, so the callback receives a null result; every other event
			// gets a fresh object from getResultObj().
			if (event != ProtocolType.ResponseEvent.START) {
				result = getResultObj();
				// Only download and upload requests get a ProgressInfo, and that is what lets
				// PROGRESS events through below.
				if ((ResponseDataType.RequestType.DOWNLOAD == request.getRequestType())
						|| (ResponseDataType.RequestType.UPLOAD == request.getRequestType())) {
					result.progress = new ProgressInfo();
				}
			}
			if (event == ProtocolType.ResponseEvent.SUCCESS)
				parseSuccess(result, response);
			else if ((event == ProtocolType.ResponseEvent.ERROR) || (event == ProtocolType.ResponseEvent.CANCEL)) {
				parseError(result, response);
				// Runs after parseError so it can read the data that parseErrorData stored; it
				// casts the result to DynaCommonResult.
				handleTokenExpire(result, response);
			} else if (event == ProtocolType.ResponseEvent.PROGRESS) {
				// A PROGRESS event on a plain request has no ProgressInfo, so it returns without
				// notifying the callback.
				if (result.progress == null) {
					Logger.d(TAG, "no progress no doCallBack:" + result);
					return;
				}
				parseProgress(result, response);
			}
			// For SUCCESS with a null response, or for any event not handled above, the result is
			// delivered as getResultObj() left it.
			this.callback.onReturn(this.invoker, event, result);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(TAG, "doCallBack Exception:" + e.toString());
		}

	}

	/**
	 * 解析网络返回的json数据，取正常数据
	 * 
	 * @param result
	 * @param response
	 */
	protected void parseSuccess(T result, IResponseItem response) {
		if (response == null) {
			return;
		}
		// File requests have no JSON body: success is marked with retcode 200, and parseData gets
		// a null item.
		if (request.getDataType() == ResponseDataType.FILE) {
			result.retcode = 200;
			parseData(result, null);
		} else {
			ResultItem item = response.getResultItem(ResultItem.class);
			if (item == null) {
				return;
			}

			// A missing retcode defaults to 200; msg and datetime are copied as given, and error
			// starts as the response's own error item.
			result.retcode = item.getInt("retcode", 200);
			result.msg = item.getString("message");

			result.datetime = item.getLong("datetime");
			result.error = response.getErrorItem();

			// A RESULT flag of false overrides the values above: error is rebuilt from ERRORCODE
			// and MESSAGE and retcode becomes 0. For example, ERRORCODE "100002" yields retcode 0
			// and a USER_TOKEN_EXPIRE broadcast. parseData still runs in both cases.
			boolean isSuccess = item.getBoolean("RESULT");
			if (!isSuccess) {
				String errorCode = item.getString("ERRORCODE");
				String errorMsg = item.getString("MESSAGE");

				result.error = new ErrorItem(errorCode, errorMsg);

				result.retcode = 0;
				handleGlobalError(errorCode);

			}
			parseData(result, item);
		}
	}

	/**
	 * 对一些全局错误的处理，比如token过期
	 * 
	 * @param errorCode
	 */
	private void handleGlobalError(String errorCode) {
		// Only the two codes in DataConstants.GlobalErrorCode are broadcast; a null or any other
		// code is ignored.
		if (errorCode != null) {
			if (errorCode.equals(DataConstants.GlobalErrorCode.USER_NOT_LOGIN)) {
				MessageCenter.getInstance().sendEmptyMessage(CommonMessageType.USER_NOT_LOGIN);
			} else if (errorCode.equals(DataConstants.GlobalErrorCode.USER_TOKEN_EXPIRE)) {
				MessageCenter.getInstance().sendEmptyMessage(CommonMessageType.USER_TOKEN_EXPIRE);
			}
		}
	}

	/**
	 * 请求返回的错误情况处理
	 * 
	 * @param result
	 * @param response
	 *            处理token过期
	 */
	private void handleTokenExpire(T result, IResponseItem response) {
		// Reads the stored data JSON as an HttpBean; a ret of 3 broadcasts USER_TOKEN_EXPIRE, the
		// same message handleGlobalError sends for code 100002.
		if (result != null && ((DynaCommonResult) result).data != null) {
			HttpBean bean = JSON.parseObject(((DynaCommonResult) result).data.getJsonString(), HttpBean.class);
			if (bean != null) {
				MyLog.d("handleTokenExpire", bean.getRet() + bean.getMsg());
				if (bean.getRet() == 3) {
					MessageCenter.getInstance().sendEmptyMessage(CommonMessageType.USER_TOKEN_EXPIRE);
				}
			}
		}
	}

	/**
	 * 数据解析,子类按照不同的网络请求内容处理返回的json数据
	 * 
	 * @param result
	 * @param item
	 */
	protected abstract void parseData(T result, ResultItem item);

	/**
	 * 网络出错解析
	 * 
	 * @param result
	 * @param response
	 */
	protected void parseError(T result, IResponseItem response) {
		if (response == null) {
			return;
		}
		// As in parseSuccess, file requests skip JSON and report retcode 200 here too, and
		// parseErrorData receives a null item.
		if (request.getDataType() == ResponseDataType.FILE) {
			result.retcode = 200;
			parseErrorData(result, null);
		} else {
			ResultItem item = response.getResultItem(ResultItem.class);
			if (item == null) {
				return;
			}
			parseErrorData(result, item);
		}
	}

	protected abstract void parseErrorData(T result, ResultItem item);

	protected abstract T getResultObj();

	/**
	 * Copies the byte counts reported by the network layer; this is only reached once doCallBack
	 * has attached a ProgressInfo.
	 */
	protected void parseProgress(T result, IResponseItem response) {
		result.progress.totalSize = response.getTotalSize();
		result.progress.completeSize = response.getCompleteSize();
	}

	/**
	 * 按URL类型拼接地址并发送网络请求
	 */
	public final void exec() {
		// Created before the headers and parameters because buildParams() writes straight into
		// request; the callback routes every event to doCallBack.
		request = new HttpRequest(new IRequestCallBack() {
			@Override
			public void onResponseEvent(ProtocolType.ResponseEvent event, IResponseItem response) {
				doCallBack(event, response);
			}
		});

		// access_token
		String access_token = PlatformConfig.getString(DataConstants.USER_TOKEN);
		// The stored token wins; the cached user's token is used only when it is empty, and with
		// neither the header is left out.
		if (!TextUtils.isEmpty(access_token)) {
			request.addHttpHeader("access_token", access_token);
		} else {
			User user = NuoApplication.getInstance().getCachedUser();
			if (user != null && user.getToken() != null) {
				access_token = user.getToken().getAccess_token();
				request.addHttpHeader("access_token", access_token);
			}
		}
		request.addHttpHeader("clientId", GlobalConstants.CLIENT_ID);

		request.setMethod(getHttpModel());

		request.addHttpHeader("devType", "0");

		request.setSign(false);
		request.setEncode("UTF-8");
		request.setTimeout(connectTimeOut);

		if (this.isUpJson) {
			request.setRequestType(ResponseDataType.RequestType.UPJson);
		}
		// A type outside the cases below leaves url empty, and the path from getTypeURL() is not
		// appended.
		String url = "";
		switch (getTypeURLType()) {
		case SERVER_URL:
			url = GlobalConstants.Common.SERVER_URL + getTypeURL();
			break;
		case EBOOK_URL:
			url = GlobalConstants.Common.EBOOK_URL + getTypeURL();
			break;
		case USER_URL:
			url = GlobalConstants.Common.USER_URL + getTypeURL();
			break;
		case WORK_URL:
			url = GlobalConstants.Common.WORK_URL + getTypeURL();
			break;
		case MESSAGE_URL:
			url = GlobalConstants.Common.MESSAGE_URL + getTypeURL();
			break;
		case BOOKINFO_URL:
			url = GlobalConstants.Common.BOOKINFO_URL + getTypeURL();
			break;
		case PAY_URL:
			url = GlobalConstants.Common.PAY_URL + getTypeURL();
			break;
		case UPLOAD_URL:
			url = GlobalConstants.Common.UPLOAD_URL + getTypeURL();
			break;
		case UPLOADZIP_URL:
			url = GlobalConstants.Common.UPLOADZIP_URL + getTypeURL();
			break;
		case USER_URL_NEW_VERSION:
			url = GlobalConstants.Common.USER_URL_NEW_VERSION + getTypeURL();
			break;
		case QUESTION_URL_NEW_VERSION:
			url = GlobalConstants.Common.USER_URL_NEW_VERSION + getTypeURL();
			break;
		case CLASS_URL_NEW_VERSION:
			url = GlobalConstants.Common.USER_URL_NEW_VERSION + getTypeURL();
			break;
		case LISTEN_SPEAK_URL:
			url = GlobalConstants.Common.LISTEN_SPEAK_URL + getTypeURL();
			break;
		case UPLOAD_LISTEN_SPEAK_ANSWER:
			url = GlobalConstants.Common.UPLOAD_ANSWER_URL + getTypeURL();
			break;
		}
		request.setUrl(url);
		// Parameters are added after the URL and headers are set and just before send().
		buildParams();
		request.send();
	}

	/**
	 * 使用NETWORK_PARSING_HN地址发送请求，token为空时先重新加载配置
	 */
	public final void execInit() {
		request = new HttpRequest(new IRequestCallBack() {
			@Override
			public void onResponseEvent(ProtocolType.ResponseEvent event, IResponseItem response) {
				doCallBack(event, response);
			}
		});

		// Unlike exec(), this method uses a fixed base address and a 5000 ms timeout, and it never
		// calls setMethod or applies the UPJson flag. If the stored token is empty, the
		// configuration is reloaded once and read again. If there is still no token, only an error
		// is logged and the request goes out without the header.
		String access_token = "";
		try {
			if (StringUtils.isNotEmpty(PlatformConfig.getString(DataConstants.USER_TOKEN))) {
				access_token = PlatformConfig.getString(DataConstants.USER_TOKEN);
			} else {
				PlatformConfig.reload(NuoApplication.getApplication());
				access_token = PlatformConfig.getString(DataConstants.USER_TOKEN);
			}

			if (StringUtils.isNotEmpty(access_token)) {
				request.addHttpHeader("access_token", access_token);
			} else {
				LogUtil.e("no token !!!!!!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.addHttpHeader("clientId", GlobalConstants.CLIENT_ID);
		request.addHttpHeader("devType", "0");

		request.setSign(false);
		request.setEncode("UTF-8");
		request.setTimeout(5000);

		String url = GlobalConstants.Common.NETWORK_PARSING_HN + getTypeURL();
		request.setUrl(url);
		buildParams();
		request.send();
	}

	/**
	 * Cancels only the request created by the latest exec()/execInit(); before either has run, it
	 * does nothing.
	 */
	public final void cancel() {
		if (this.request != null) {
			this.request.cancel();
		}
	}

	/**
	 * Default base for subclasses that do not override it.
	 */
	protected int getTypeURLType() {
		return SERVER_URL;
	}

	protected ResponseDataType.HttpMethod getHttpModel() {
		return ResponseDataType.HttpMethod.POST;
	}

	protected abstract String getTypeURL();

	protected abstract void buildParams();

	public void setIsUpJson(boolean is) {
		this.isUpJson = is;
	}

	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}

}
