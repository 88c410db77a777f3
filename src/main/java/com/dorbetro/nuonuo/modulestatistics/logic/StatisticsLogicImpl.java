/*
 * Sends statistics queries to the server and turns the replies into app messages. Each working
 * method builds a GET DynaRequest for a fixed model path, adds its arguments as parameters and
 * executes it. The callback acts only on a finished response event: on SUCCESS it parses the
 * reply's JSON into a bean and posts the bean's data under a success type, and on any other
 * finished event it posts an empty message of the matching error type.
 */
package com.dorbetro.nuonuo.modulestatistics.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.StatisticsMessageType;
import com.dorbetro.nuonuo.modulestatistics.beans.GetPointByDayBean;
import com.dorbetro.nuonuo.modulestatistics.beans.GetStudentPointDetailBean;
import com.dorbetro.nuonuo.modulestatistics.beans.GetStudentRankList;
import com.brireza.base.logic.BaseLogic;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.http.ResponseDataType;

public class StatisticsLogicImpl extends BaseLogic implements IStatisticsLogic {

    public StatisticsLogicImpl(Context context) {
        super(context);
    }

    @Override
    public void getPointByDay(String userId, int flag) {
        // Events for which isFinish is false are ignored, so a message is posted only once the
        // request has finished.
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // The reply data is parsed as JSON into GetPointByDayBean; when the bean
                        // is null, neither the success message nor the error message is sent.
                        GetPointByDayBean bean =
                                JSON.parseObject(dynaCommonResult.data.getJsonString(), GetPointByDayBean.class);

                        if (bean != null) {
                            sendMessages(StatisticsMessageType.GET_POINT_BY_DAY, bean.getData());
                        }
                    } else {
                        // Every finished event other than SUCCESS ends up here, with an empty
                        // message that carries only the error type.
                        sendEmptyMessage(StatisticsMessageType.GET_POINT_BY_DAY_ERROR);
                    }
                }
            }
        });
        // Model path, parameters and HTTP method are all set before exec; userId and flag are
        // passed through as given.
        request.setModel("v1/statistics/GetPointByDay");
        request.addParam("userId", userId);
        request.addParam("flag", flag);
        request.setHttpModel(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getStudentPointDetail(String userId, String days) {
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // Same flow as getPointByDay, but the reply is parsed into
                        // GetStudentPointDetailBean and posted under GET_STUDENT_POINT_DETAIL.
                        GetStudentPointDetailBean bean =
                                JSON.parseObject(dynaCommonResult.data.getJsonString(), GetStudentPointDetailBean.class);

                        if (bean != null) {
                            sendMessages(StatisticsMessageType.GET_STUDENT_POINT_DETAIL, bean.getData());
                        }
                    } else {
                        sendEmptyMessage(StatisticsMessageType.GET_STUDENT_POINT_DETAIL_ERROR);
                    }
                }
            }
        });
        // days is sent as a String parameter exactly as the caller supplies it.
        request.setModel("v1/statistics/GetStudentPointDetail");
        request.addParam("userId", userId);
        request.addParam("days", days);
        request.setHttpModel(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

    @Override
    public void getTeacherPointDetail(String statisticsId) {

    }

    @Override
    public void getHardwokDetail(String hardworkId) {

    }

    @Override
    public void getQuestionDetail(String teacherQuestionId, Integer mode, Integer questionType) {

    }

    @Override
    public void getStudentRankList(String userId, String classId, int flag) {
        // Same request-and-callback pattern as the other queries, with GETSTUDENTRANKLIST for
        // success and GETSTUDENTRANKLIST_ERROR for failure.
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {

            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // The parsed GetStudentRankList's data becomes the message payload; a null
                        // bean sends nothing.
                        GetStudentRankList bean =
                                JSON.parseObject(dynaCommonResult.data.getJsonString(), GetStudentRankList.class);

                        if (bean != null) {
                            sendMessages(StatisticsMessageType.GETSTUDENTRANKLIST, bean.getData());
                        }
                    } else {
                        sendEmptyMessage(StatisticsMessageType.GETSTUDENTRANKLIST_ERROR);
                    }
                }
            }
        });
        // userId, classId and flag all go out as GET parameters under their own names.
        request.setModel("v1/statistics/GetStudentRankList");
        request.addParam("userId", userId);
        request.addParam("classId", classId);
        request.addParam("flag", flag);
        request.setHttpModel(ResponseDataType.HttpMethod.GET);
        request.exec();
    }

}
