package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.WrongMessageType;
import com.dorbetro.nuonuo.common.constants.RequestTypeURL;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IWrongLogic;
import com.brireza.net.base.ProtocolType.ResponseEvent;

/**
 * 错题本(旧接口)。每个请求用三个消息码: 成功(带 DynaCommonResult)、失败、
 * 10 秒超时(请求结束时撤销)。
 */
public class WrongLogic extends BasicLogic implements IWrongLogic {

    private static final long TIME_OUT = 10 * 1000L;

    public WrongLogic(Context context) {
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
    public void getAllCount(String userId) {
        DynaRequest request = newRequest(RequestTypeURL.Wrong.getAllCount, WrongMessageType.getAllCount_end,
                WrongMessageType.getAllCount_error, WrongMessageType.getAllCount_time_out);
        request.addParam("userId", userId);
        request.exec();
        sendEmptyMessageDelay(WrongMessageType.getAllCount_time_out, TIME_OUT);
    }

    @Override
    public void getCountBySubject(String userId, String subject) {
        DynaRequest request = newRequest(RequestTypeURL.Wrong.getCountBySubject,
                WrongMessageType.getCountBySubject_end, WrongMessageType.getCountBySubject_error,
                WrongMessageType.getCountBySubject_time_out);
        request.addParam("userId", userId);
        request.addParam("subject", subject);
        request.exec();
        sendEmptyMessageDelay(WrongMessageType.getCountBySubject_time_out, TIME_OUT);
    }

    @Override
    public void getCountByKnowledge(String userId, String qids) {
        DynaRequest request = newRequest(RequestTypeURL.Wrong.getCountByKnowledge,
                WrongMessageType.getCountByKnowledge_end, WrongMessageType.getCountByKnowledge_error,
                WrongMessageType.getCountByKnowledge_time_out);
        request.addParam("userId", userId);
        request.addParam("qids", qids);
        request.exec();
        sendEmptyMessageDelay(WrongMessageType.getCountByKnowledge_time_out, TIME_OUT);
    }

    @Override
    public void delWrongQuestion(String userId, String ids) {
        DynaRequest request = newRequest(RequestTypeURL.Wrong.delWrongQuestion,
                WrongMessageType.delWrongQuestion_end, WrongMessageType.delWrongQuestion_error,
                WrongMessageType.delWrongQuestion_time_out);
        request.addParam("userId", userId);
        request.addParam("ids", ids);
        request.exec();
        sendEmptyMessageDelay(WrongMessageType.delWrongQuestion_time_out, TIME_OUT);
    }
}
