/*
 * Fetches questions from the server with a GET request that carries no parameters, and reports the
 * outcome through messages instead of a return value. On success with ret 0 it sends GET_QUESTIONS
 * carrying the parsed data; on ERROR it sends GET_QUESTIONS_ERROR carrying the server's msg field.
 */
package com.dorbetro.nuonuo.newversion.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.QuestionMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IQuestionModuleLogic;
import com.dorbetro.nuonuo.newversion.model.QuestionListModel;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.http.ResponseDataType;

public class QuestionModuleLogic extends BasicLogic implements IQuestionModuleLogic {
    public QuestionModuleLogic(Context context) {

        super(context);
    }

    @Override
    public void getQuestions() {
        DynaRequest req = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent,
                                         DynaCommonResult event) {
                        if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                            if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                                // The response data is turned back into a JSON string and parsed
                                // by fastjson into QuestionListModel. A null parse or a non-zero
                                // ret ends the callback without sending anything, so listeners
                                // hear nothing in that case.
                                QuestionListModel model =
                                        JSON.parseObject(event.data.getJsonString(),
                                                QuestionListModel.class);
                                if (model != null) {
                                    if (model.getRet() == 0) {
                                        sendMessages(QuestionMessageType.GET_QUESTIONS, model.getData());
                                    }
                                }
                            } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                                sendMessages(QuestionMessageType.GET_QUESTIONS_ERROR, event.data.get("msg"));
                            }

                        }
                    }
                });

        // Configuration must come before exec. No parameters are added, the model path ends in a
        // slash, and URL type 10 is used.
        req.setHttpModel(ResponseDataType.HttpMethod.GET);
        req.setURLType(10);
        req.setModel("v1/qs/");
        req.exec();
    }
}
