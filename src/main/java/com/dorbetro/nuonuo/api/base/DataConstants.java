/*
 * Shared constants: the config key for the access token, a success code, yes/no strings and two
 * globally handled error codes.
 */
package com.dorbetro.nuonuo.api.base;

public class DataConstants {

	public static final String USER_TOKEN = "USER_TOKEN";

	public static final int MSG_OK = 200;
	public static final String YES = "yes";
	public static final String NO = "no";

	public interface GlobalErrorCode {
		/** 未登录 **/
		String USER_NOT_LOGIN = "100001";
		/** token过期 **/
		String USER_TOKEN_EXPIRE = "100002";
	}
}
