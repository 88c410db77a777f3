/*
 * Volley request that can ask for gzip-compressed responses: when the GZIP flag is set, getHeaders
 * sends only an Accept-Encoding header instead of the headers BaseRequest supplies. The
 * constructors pass straight through to BaseRequest, and those taking params without
 * isVerifyAction pass true for it.
 */
package com.caldario.libs.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class HttpRequest extends BaseRequest
{
	private boolean isGZIP;
	
	public HttpRequest(String url, Response.ErrorListener errorListener,
			ResponseCallback callback) {
		super(url, errorListener, callback);
	}

	public HttpRequest(int method,String url, Response.ErrorListener errorListener,
			ResponseCallback callback) {
		super(method,url, errorListener, callback);
	}

	public HttpRequest(Map<String, String> params,
			Response.ErrorListener errorListener, ResponseCallback callback) {
		this(true, params, errorListener, callback);
	}

	public HttpRequest(boolean isVerifyAction, Map<String, String> params,
			Response.ErrorListener errorListener, ResponseCallback callback) {
		super(isVerifyAction, params, errorListener, callback);
	}

	public HttpRequest(int methodType, Map<String, String> params,
			Response.ErrorListener errorListener, ResponseCallback callback) {
		this(true,methodType, params, errorListener, callback);
	}

	public HttpRequest(boolean isVerifyAction, int methodType,
			Map<String, String> params, Response.ErrorListener errorListener,
			ResponseCallback callback) {
		super(isVerifyAction, methodType, params, errorListener, callback);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError
	{
		Map<String, String> headers = null;
		// The new map holds only Accept-Encoding, so any headers super.getHeaders would supply are
		// not sent while the flag is on.
		if(isGZIP){
			headers = new HashMap<String, String>();
			headers.put("Accept-Encoding", "GZIP");
		}else{
			headers = super.getHeaders();
		}
		return headers;
	}

	public boolean isGZIP()
	{
		return isGZIP;
	}

	/**
	 * Read on each getHeaders call, so it has to be set before the request is sent to take effect.
	 */
	public void setGZIP(boolean isGZIP)
	{
		this.isGZIP = isGZIP;
	}
}
