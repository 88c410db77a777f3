package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.ProductMessageType;
import com.dorbetro.nuonuo.common.constants.RequestTypeURL;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IProductLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;

/**
 * 资源产品(旧接口)。每个请求用三个消息码: 成功(带 DynaCommonResult)、失败、
 * 10 秒超时(请求结束时撤销)。
 */
public class ProductLogic extends BasicLogic implements IProductLogic {

    private static final long TIME_OUT = 10 * 1000L;

    public ProductLogic(Context context) {
        super(context);
    }

    /**
     * 建一个 SERVER_URL 请求: 结束时发 end 或 error, 并撤销 timeOut。
     */
    private DynaRequest newRequest(String model, final int end, final int error, final int timeOut) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (ResponseEvent.SUCCESS == event && result != null && result.data != null) {
                        sendMessages(end, result);
                    } else {
                        sendMessages(error, result);
                    }
                    removeMessage(timeOut);
                }
            }
        });
        request.setModel(model);
        return request;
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
