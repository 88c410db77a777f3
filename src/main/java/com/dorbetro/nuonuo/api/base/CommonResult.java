package com.dorbetro.nuonuo.api.base;

import com.brireza.net.base.ErrorItem;

/**
 * Fields every request result shares; BaseRequest fills them from the response.
 */
public class CommonResult {

	public int retcode;

	public String msg;

	public long datetime;

	public ErrorItem error;

	/**
	 * Set only for upload and download requests.
	 */
	public ProgressInfo progress;

	/**
	 * 返回的原始JSON文本
	 */
	private String jsonString;

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

}
