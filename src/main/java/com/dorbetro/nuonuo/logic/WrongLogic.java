/*
 * Sends the wrong-question book requests of the older interface, using the same pattern as the
 * other logic classes. Each call builds a request through BasicLogic.newRequest with its own end,
 * error and time-out codes, adds the user id and any filter, executes it and schedules the
 * time-out code TIME_OUT later. The result reaches the caller only as one of those codes.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.WrongMessageType;
import com.dorbetro.nuonuo.common.constants.RequestTypeURL;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IWrongLogic;

/**
 * 错题本(旧接口)。每个请求用三个消息码: 成功(带 DynaCommonResult)、失败、
 * 10 秒超时(请求结束时撤销)。
 */
public class WrongLogic extends BasicLogic implements IWrongLogic {

    public WrongLogic(Context context) {
        super(context);
    }

    @Override
    public void getAllCount(String userId) {
        DynaRequest request = newRequest(RequestTypeURL.Wrong.getAllCount, WrongMessageType.getAllCount_end,
                WrongMessageType.getAllCount_error, WrongMessageType.getAllCount_time_out);
        // userId is passed explicitly on every call here rather than taken from any stored session
        // state.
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
        // qids is sent as a single string; nothing here splits or checks the comma-separated list.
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
        // ids is passed through unchanged, like qids above.
        request.addParam("ids", ids);
        request.exec();
        // The deletion outcome is known only from delWrongQuestion_end, _error or _time_out, the
        // same scheme the queries use.
        sendEmptyMessageDelay(WrongMessageType.delWrongQuestion_time_out, TIME_OUT);
    }
}
