/*
 * Gives the logic subclasses one request builder and a shared 10-second time-out. Callers must
 * still call exec() and schedule the time-out code themselves.
 */
package com.dorbetro.nuonuo.logic.basic;

import android.content.Context;

import com.brireza.base.logic.BaseLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;

/**
 * 应用内业务逻辑的基类; 消息发送等见 BaseLogic。
 */
public abstract class BasicLogic extends BaseLogic {

    /** 旧接口请求的超时 */
    protected static final long TIME_OUT = 10 * 1000L;

    public BasicLogic(Context context) {
        super(context);
    }

    /**
     * 建一个 SERVER_URL 请求: 结束时发 end(带 DynaCommonResult) 或 error, 并撤销 timeOut。
     */
    protected DynaRequest newRequest(String model, final int end, final int error, final int timeOut) {
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, DynaCommonResult result) {
                // Only finished events are acted on, and the time-out is removed on success and on
                // error alike.
                if (ResponseEvent.isFinish(event)) {
                    // A SUCCESS event with a null result or null result.data still counts as an
                    // error, and that error message then carries the result, which may be null.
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
}
