/*
 * Result whose data holds the raw ResultItem from success or error responses.
 */
package com.dorbetro.nuonuo.api.base.dyna;

import com.dorbetro.nuonuo.api.base.CommonResult;
import com.brireza.net.base.ResultItem;

public class DynaCommonResult extends CommonResult {

	public ResultItem data;

}
