/*
 * Helpers for plain HTTP calls: detecting and unpacking gzip response bodies, appending encoded
 * query parameters to a URL, building an authorization query string, and preparing an Apache
 * Commons HttpClient GET with default headers. getGetConnection chains concatUrl and initRequest,
 * and the Accept-Encoding it sends is why a response may need isGZIP and unGZIP.
 */
package com.caldario.libs.utils.volley;

import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.methods.GetMethod;

public class HttpHelper
{
	public static boolean isGZIP(Map<String,String> headers){
		// The key lookup is exact, so a map holding "content-encoding" in lower case is not
		// recognized; only the value is compared case-insensitively.
		String contentEncoding = headers.get("Content-Encoding");
		if( contentEncoding != null && contentEncoding.equalsIgnoreCase("GZIP"))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * Returns null when the data is not valid gzip or reading fails, since the exception is caught
	 * and only printed.
	 */
	public static byte[] unGZIP(byte[] data){
		byte[] b = null;
		GZIPInputStream gis = null;
		try {
			ByteArrayInputStream is  = new ByteArrayInputStream(data);
			gis = new GZIPInputStream(is);
			// Copies the decompressed stream in 1024-byte chunks until read returns -1 at the end
			// of the data.
			byte[] bytes = new byte[1024];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while(true){
				int count = gis.read(bytes, 0, bytes.length);
				if(count == -1){
					break;
				}
				baos.write(bytes, 0, count);
			}
			b = baos.toByteArray();
			baos.flush();
			baos.close();
			gis.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the gzip stream again in case an exception skipped the close inside the try
			// block.
			if (gis != null) {
				try {
					gis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return b;
	}
	
    /**
     * 获得拼接参数后的请求URL
     * @param params 请求参数列表
     */
    public static String concatUrl(Map<String, String> params,String url){
    	if(params == null || params.isEmpty()) return url;
 	   	StringBuilder sb = new StringBuilder();
 	   	int index = 0;
 	   	Set<Map.Entry<String,String>> set = params.entrySet();
 	   	for (Map.Entry<String, String> entry : set) {
 	   		// A leading "?" when the url has none, and no leading "&" when it already ends with "?": "a?" plus {x=1,y=2} gives
 	   		// "a?x=1&y=2", while "a?k=v" gives "a?k=v&x=1". Order follows the map's iteration.
 	   		if(index == 0 && url.indexOf('?') < 0)
 	   			sb.append("?");
 	   		else if(index != 0 || !url.endsWith("?"))
 	   			sb.append("&");
 	   		sb.append(entry.getKey());
 	   		sb.append("=");
 	   		// Encoded, so a space, "&", "=" or non-ASCII text stays inside its own value.
 	   		sb.append(Uri.encode(entry.getValue()));
 	   		index++;
  		}
 	  	url += sb.toString();
 	  	
 	  	return url;
    }
    
    /**
     * Returns an empty string for null, otherwise a query string starting with "?", so it fits a
     * URL that has no query yet; values are appended without encoding.
     */
    public static String getVerifyStr(BaseRequest.VerifyInfo verifyInfo){
    	String urlParam = "";
    	if (verifyInfo != null) {
			urlParam =  "?client_id=" + verifyInfo.getClientId()
					+ "&access_token=" + verifyInfo.getAccessToken() + "&openid="
					+ verifyInfo.getOpenId() + "&oauth_version="
					+ verifyInfo.getOauthVersion() + "&scope=" + verifyInfo.getScope()
					+ "&clientip=" + verifyInfo.getClientIp() + "&termtype="
					+ verifyInfo.getTermType();
		}
    	return urlParam;
    }

    /**
     * 得到GET返回方法
     * @param params 传递的参数列表
     */
	public static GetMethod getGetConnection(Map<String, String> params,
			String url, Map<String, String> headers) throws Exception {
		String s = concatUrl(params, url);
		GetMethod mGetMethod = null;
		String connUrl = "" + s;
		
		if (connUrl != null) {
			mGetMethod = new GetMethod(connUrl);
			initRequest(mGetMethod, headers);
		}
		return mGetMethod;
	}
	
	public static void initRequest(HttpMethod request, Map<String, String> headers) {
		// 设置请求头
		request.addRequestHeader(
				"Content-Type",
				"application/x-www-form-urlencoded; charset=utf-8");
		request.setRequestHeader("Charset", "UTF-8");
		StringBuffer sb = new StringBuffer();
		sb.append("Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; ");
		sb.append(".NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
		request.addRequestHeader("User-Agent", sb.toString());
		// Asks the server for compressed bodies, so a response may come back gzip-encoded and need
		// unGZIP.
		request.setRequestHeader("Accept-Encoding","GZIP, deflate");
		// Caller headers go through setRequestHeader, which replaces any default header of the
		// same name, so a caller can override Accept-Encoding, Charset or the User-Agent.
		if (headers != null) {
			Set<String> keySet = headers.keySet();
			for (String key : keySet) 
				request.setRequestHeader(key, headers.get(key));
		}
	}

}
