/*
 * Sends the homework requests of the older interface. Each call builds a DynaRequest through
 * BasicLogic.newRequest with one success, error and time-out code, adds parameters and executes
 * it. It then schedules the time-out code TIME_OUT later. BasicLogic's callback delivers the
 * result code and removes the pending time-out, and nothing is stored on this object between
 * calls.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.WorksMessageType;
import com.dorbetro.nuonuo.common.constants.RequestTypeURL;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic;
import com.brireza.utils.StringUtils;

/**
 * 作业(旧接口)。每个请求用三个消息码: 成功(_END, 带 DynaCommonResult)、失败(_ERROR)、
 * 10 秒超时(_TIME_OUT, 请求结束时撤销)。
 */
public class WorksModuleLogic extends BasicLogic implements IWorksModuleLogic {

    public WorksModuleLogic(Context context) {
        super(context);
    }

    @Override
    public void finishWork(String did, String fileUrl, String fileTime) {
        DynaRequest request = newRequest(RequestTypeURL.Works.finishWork, WorksMessageType.FINISHWORK_END,
                WorksMessageType.FINISHWORK_ERROR, WorksMessageType.FINISHWORK_TIME_OUT);
        // did is always sent. fileUrl and fileTime are checked separately, so one can go without
        // the other: a fileUrl with an empty fileTime sends only did and fileUrl.
        request.addParam("did", did);
        // 只做题的作业没有录音, 两项为空时不传
        if (StringUtils.isNotEmpty(fileUrl)) {
            request.addParam("fileUrl", fileUrl);
        }
        if (StringUtils.isNotEmpty(fileTime)) {
            request.addParam("fileTime", fileTime);
        }
        request.exec();
        // Scheduled after exec(): if the request has not finished within 10 000 ms the listener
        // gets FINISHWORK_TIME_OUT, and a finished request's callback removes it.
        sendEmptyMessageDelay(WorksMessageType.FINISHWORK_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getMyNotifyMessages(String workId) {
        // getMyNotifyMessages and getQuestion send their argument as workId, while finishWork and
        // getStudentWorkDetails send did.
        DynaRequest request = newRequest(RequestTypeURL.Works.getMyNotifyMessages,
                WorksMessageType.getMyNotifyMessages_END, WorksMessageType.getMyNotifyMessages_ERROR,
                WorksMessageType.getMyNotifyMessages_TIME_OUT);
        request.addParam("workId", workId);
        request.exec();
        sendEmptyMessageDelay(WorksMessageType.getMyNotifyMessages_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getQuestion(String workId) {
        DynaRequest request = newRequest(RequestTypeURL.Works.getQuestion, WorksMessageType.getQuestion_END,
                WorksMessageType.getQuestion_ERROR, WorksMessageType.getQuestion_TIME_OUT);
        request.addParam("workId", workId);
        request.exec();
        sendEmptyMessageDelay(WorksMessageType.getQuestion_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getStudentWorkDetails(String did) {
        DynaRequest request = newRequest(RequestTypeURL.Works.getStudentWorkDetails,
                WorksMessageType.getStudentWorkDetails_END, WorksMessageType.getStudentWorkDetails_ERROR,
                WorksMessageType.getStudentWorkDetails_TIME_OUT);
        request.addParam("did", did);
        request.exec();
        sendEmptyMessageDelay(WorksMessageType.getStudentWorkDetails_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getUnFinishWorkCount() {
        // Takes no arguments, so the endpoint model alone says what is asked for.
        DynaRequest request = newRequest(RequestTypeURL.Works.getUnFinishWorkCount,
                WorksMessageType.getUnFinishWorkCount_END, WorksMessageType.getUnFinishWorkCount_ERROR,
                WorksMessageType.getUnFinishWorkCount_TIME_OUT);
        request.exec();
        sendEmptyMessageDelay(WorksMessageType.getUnFinishWorkCount_TIME_OUT, TIME_OUT);
    }
}
