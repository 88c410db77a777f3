package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.ProductMessageType;
import com.dorbetro.nuonuo.common.constants.RequestTypeURL;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IProductLogic;

/**
 * 资源产品(旧接口)。每个请求用三个消息码: 成功(带 DynaCommonResult)、失败、
 * 10 秒超时(请求结束时撤销)。
 */
public class ProductLogic extends BasicLogic implements IProductLogic {

    public ProductLogic(Context context) {
        super(context);
    }

    @Override
    public void getStudentMyResource(int pageIndex, int pageSize) {
        DynaRequest request = newRequest(RequestTypeURL.Product.getStudentMyResource,
                ProductMessageType.getStudentMyResource_end, ProductMessageType.getStudentMyResource_error,
                ProductMessageType.getStudentMyResource_time_out);
        request.addParam("pageIndex", pageIndex);
        request.addParam("pageSize", pageSize);
        request.exec();
        sendEmptyMessageDelay(ProductMessageType.getStudentMyResource_time_out, TIME_OUT);
    }
}
