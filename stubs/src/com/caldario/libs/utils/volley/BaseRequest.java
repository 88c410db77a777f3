package com.caldario.libs.utils.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Stand-in for the caldario utils library (no registry serves it): a volley string request whose
 * params go out as the POST body (GET when there are none) and whose gzip body is unpacked before
 * it reaches the ResponseCallback. The constructors without a url take the address (and, with
 * isVerifyAction, the VerifyInfo) from the library's configuration, which nothing here has: such a
 * request ends in the ErrorListener.
 */
public class BaseRequest extends StringRequest
{
	private Map<String, String> params;

	public BaseRequest(String url, Response.ErrorListener errorListener, ResponseCallback callback) {
		this(Method.DEPRECATED_GET_OR_POST, url, errorListener, callback);
	}

	public BaseRequest(int method, String url, Response.ErrorListener errorListener, ResponseCallback callback) {
		super(method, url, callback, errorListener);
	}

	public BaseRequest(boolean isVerifyAction, Map<String, String> params,
			Response.ErrorListener errorListener, ResponseCallback callback) {
		this(isVerifyAction, Method.DEPRECATED_GET_OR_POST, params, errorListener, callback);
	}

	public BaseRequest(boolean isVerifyAction, int methodType, Map<String, String> params,
			Response.ErrorListener errorListener, ResponseCallback callback) {
		super(methodType, null, callback, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		byte[] data = response.data;
		if (response.headers != null && HttpHelper.isGZIP(response.headers)) {
			data = HttpHelper.unGZIP(data);
			if (data == null) {
				return Response.error(new ParseError(response));
			}
		}
		String body;
		try {
			body = new String(data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			body = new String(data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	/**
	 * The caller's OAuth data that HttpHelper.getVerifyStr puts into a query string.
	 */
	public static class VerifyInfo {
		private final String clientId, accessToken, openId, oauthVersion, scope, clientIp, termType;

		public VerifyInfo(String clientId, String accessToken, String openId, String oauthVersion,
				String scope, String clientIp, String termType) {
			this.clientId = clientId;
			this.accessToken = accessToken;
			this.openId = openId;
			this.oauthVersion = oauthVersion;
			this.scope = scope;
			this.clientIp = clientIp;
			this.termType = termType;
		}

		public String getClientId() { return clientId; }

		public String getAccessToken() { return accessToken; }

		public String getOpenId() { return openId; }

		public String getOauthVersion() { return oauthVersion; }

		public String getScope() { return scope; }

		public String getClientIp() { return clientIp; }

		public String getTermType() { return termType; }
	}
}
