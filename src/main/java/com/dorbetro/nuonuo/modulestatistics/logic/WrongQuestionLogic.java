/*
 * Calls the wrong-question endpoints and reports the results as app messages. Each method builds a
 * GET DynaRequest with a model path and parameters, then executes it. Once the callback sees a
 * finished event, it parses the reply into a bean and posts the bean's data under a success type;
 * any other finished outcome posts an empty error message. The detail query builds its own Message
 * and sends it through MessageCenter, so it can also carry the requested isCorrect value in arg1.
 */
package com.dorbetro.nuonuo.modulestatistics.logic;

import android.content.Context;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.WrongQuestionMessageType;
import com.dorbetro.nuonuo.modulestatistics.beans.DeleteWrongQuestion;
import com.dorbetro.nuonuo.modulestatistics.beans.GetWrongQuestion;
import com.dorbetro.nuonuo.modulestatistics.beans.GetWrongQuestionDetail;
import com.brireza.base.logic.BaseLogic;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.http.ResponseDataType;

public class WrongQuestionLogic extends BaseLogic implements IWrongQuestionLogic{

    public WrongQuestionLogic(Context context) {
        super(context);
    }

    @Override
    public void getWrongQuestion(String userId) {
        // Ignores events that are not finished; on SUCCESS, a non-null GetWrongQuestion bean's
        // data is posted under GETWRONGQUESTION.
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        GetWrongQuestion bean =
                                JSON.parseObject(dynaCommonResult.data.getJsonString(), GetWrongQuestion.class);

                        if (bean != null) {
                            sendMessages(WrongQuestionMessageType.GETWRONGQUESTION, bean.getData());
                        }
                    } else {
                        // A finished but unsuccessful request posts only the
                        // GETWRONGQUESTION_ERROR type, with no payload.
                        sendEmptyMessage(WrongQuestionMessageType.GETWRONGQUESTION_ERROR);
                    }
                }
            }
        });
        // Only userId is sent to this path.
        request.setModel("v1/wrongQuestion/GetWrongQuestion");
        request.addParam("userId", userId);
        request.setHttpModel(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getWrongQuestionDetail(String userId, int subject, int questionType, int isCorrect, int pageSize) {
        // Delegates to the full overload with lastNum set to null; the request and callback logic
        // are shared.
        getWrongQuestionDetail(userId, subject, questionType, isCorrect, pageSize, null);
    }

    @Override
    public void getWrongQuestionDetail(String userId, int subject, int questionType, int isCorrect, int pageSize, Integer lastNum) {
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // The reply is parsed into GetWrongQuestionDetail, and its data becomes
                        // msg.obj, the payload the receiver reads.
                        GetWrongQuestionDetail bean =
                                JSON.parseObject(dynaCommonResult.data.getJsonString(), GetWrongQuestionDetail.class);

                        if (bean != null) {
                            // arg1 names the tab asked for (isCorrect), as the screen may have
                            // switched tabs before the reply came.
                            Message msg = Message.obtain();
                            msg.what = WrongQuestionMessageType.GETWRONGQUESTIONDETAIL;
                            msg.obj = bean.getData();
                            msg.arg1 = isCorrect;
                            MessageCenter.getInstance().sendMessage(msg);
                        }
                    } else {
                        // The error path uses sendEmptyMessage, so the error message carries no
                        // arg1; a receiver cannot tell which tab the failure belongs to.
                        sendEmptyMessage(WrongQuestionMessageType.GETWRONGQUESTIONDETAIL_ERROR);
                    }
                }
            }
        });
        // All six query values are added under their own parameter names.
        request.setModel("v1/wrongQuestion/GetWrongQuestionDetail");
        request.addParam("userId", userId);
        request.addParam("subject", subject);
        request.addParam("questionType", questionType);
        request.addParam("isCorrect", isCorrect);
        request.addParam("pageSize", pageSize);
        // lastNum is added even when it is null, as it is from the five-argument overload.
        request.addParam("lastNum", lastNum);
        request.setHttpModel(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void deleteWrongQuestion(String id) {
        // Follows the same pattern, parsing the reply into DeleteWrongQuestion and posting
        // DELETEWRONGQUESTION or DELETEWRONGQUESTION_ERROR.
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        DeleteWrongQuestion bean =
                                JSON.parseObject(dynaCommonResult.data.getJsonString(), DeleteWrongQuestion.class);

                        if (bean != null) {
                            sendMessages(WrongQuestionMessageType.DELETEWRONGQUESTION, bean.getData());
                        }
                    } else {
                        sendEmptyMessage(WrongQuestionMessageType.DELETEWRONGQUESTION_ERROR);
                    }
                }
            }
        });
        // The deletion is sent as a GET, with the entry's id as its only parameter.
        request.setModel("v1/wrongQuestion/DeleteWrongQuestion");
        request.addParam("id", id);
        request.setHttpModel(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

}
