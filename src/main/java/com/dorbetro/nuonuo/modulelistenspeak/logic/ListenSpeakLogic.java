/*
 * Sends three listen-speak HTTP requests through DynaRequest and turns each server answer into a
 * message posted with the sendMessages and sendEmptyMessage methods inherited from BasicLogic.
 * Every public method first builds the request with its callback, then sets the model path,
 * parameters and URL type, and calls exec last. Callers get no return value and must listen for
 * the ListenSpeakMessageType codes instead. In each callback only finished events count: SUCCESS
 * parses the JSON body with fastjson into a bean and branches on ret, while ERROR posts that
 * method's error message.
 */
package com.dorbetro.nuonuo.modulelistenspeak.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.ListenSpeakMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.modulehomework.beans.HttpBean;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ExamData;
import com.dorbetro.nuonuo.modulelistenspeak.bean.LsUpload;
import com.brireza.base.config.PlatformConfig;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.brireza.net.http.ResponseDataType;

import java.io.File;

public class ListenSpeakLogic extends BasicLogic implements IListenSpeakLogic {

    /**
     * Kept alongside the same context handed to BasicLogic's constructor.
     */
    private Context mContext;

    public ListenSpeakLogic(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void getspokenbyId(String spokenVersionId) {
        // The callback is wired before the request is configured; none of it runs until exec is
        // called at the end of the method.
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, final DynaCommonResult result) {
                // Events that are not finished are ignored, so only a finished SUCCESS or ERROR
                // leads to a message.
                if (ResponseEvent.isFinish(event)) {
                    if (ResponseEvent.SUCCESS == event) {
                          /*
                        解析请求结果并生成Bean对象，调用sendMessage方法传出消息
                        */
                        try {
                            // Any exception while reading or parsing the body, including one from
                            // a null result or data field, lands in the catch below.
                            ExamData examData = JSON.parseObject(result.data.getJsonString(), ExamData.class);
                            // A nonzero ret is reported as a failed request.
                            if (examData.getRet() == 0) {
                                // Only the data part of ExamData is forwarded as the payload, not
                                // the wrapper holding ret.
                                sendMessages(ListenSpeakMessageType.GET_LISTEN_SPEAK, examData.getData());
                            } else {
                                sendEmptyMessage(ListenSpeakMessageType.GET_LISTEN_SPEAK_ERROR);
                            }
                        } catch (Exception e) {
                            // A parse failure gets its own message type, separate from
                            // GET_LISTEN_SPEAK_ERROR, so receivers can tell a bad body from a
                            // failed request.
                            sendEmptyMessage(ListenSpeakMessageType.PARSE_LISTEN_SPEAK_ERROR);
                            e.printStackTrace();
                        }

                    } else if (ResponseEvent.ERROR == event) {
                          /*
                        当请求失败或出现异常时，调用sendEmptyMessage或sendMessage传出消息
                        */
                        sendEmptyMessage(ListenSpeakMessageType.GET_LISTEN_SPEAK_ERROR);
                    }
                }
            }
        });

           /*
        调用setModel传入接口的URI
        */
        request.setModel("v1/getspokenbyId");
           /*
        调用addParam传入接口的请求参数
        */
        request.addParam("versionId", spokenVersionId);
        // Each method sets its own URL type: 12 here, 3 for finishSpeak and 13 for upload.
        request.setURLType(12);  //设置地址类型
        request.setHttpModel(ResponseDataType.HttpMethod.GET);
        // Starts the request; the result arrives only through the callback above, as a message.
        request.exec();
    }

    @Override
    public void finishSpeak(String body) {
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, final DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (ResponseEvent.SUCCESS == event) {
                          /*
                        解析请求结果并生成Bean对象，调用sendMessage方法传出消息
                        */
                        try {
                            // Only ret is read from this bean, so any other content of the
                            // response is not passed on.
                            HttpBean httpBean = JSON.parseObject(result.data.getJsonString(), HttpBean.class);
                            // Only ret 0 reports success, with no payload; a nonzero ret reports failure.
                            if (httpBean.getRet() == 0) {
                                sendMessages(ListenSpeakMessageType.SUBMIT_LISTEN_SPEAK, null);
                            } else {
                                sendEmptyMessage(ListenSpeakMessageType.SUBMIT_LISTEN_SPEAK_ERROR);
                            }
                        } catch (Exception e) {
                            // Unlike getspokenbyId, a parse failure here posts the same
                            // SUBMIT_LISTEN_SPEAK_ERROR as a failed request.
                            sendEmptyMessage(ListenSpeakMessageType.SUBMIT_LISTEN_SPEAK_ERROR);
                            e.printStackTrace();
                        }

                    } else if (ResponseEvent.ERROR == event) {
                          /*
                        当请求失败或出现异常时，调用sendEmptyMessage或sendMessage传出消息
                        */
                        sendEmptyMessage(ListenSpeakMessageType.SUBMIT_LISTEN_SPEAK_ERROR);
                    }
                }
            }
        });

           /*
        调用setModel传入接口的URI
        */
        request.setModel("v1/finishSpeak");
           /*
        调用addParam传入接口的请求参数
        */
        request.addParam("body", body);
        request.setURLType(3);  //设置地址类型

        // The answer body travels as the single parameter of a POST flagged for JSON upload.
        request.setHttpModel(ResponseDataType.HttpMethod.POST);
        request.setIsUpJson(true);
        request.exec();
    }

    @Override
    public void upload(File file) {
        DynaRequest request = new DynaRequest(null, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent event, final DynaCommonResult result) {
                if (ResponseEvent.isFinish(event)) {
                    if (ResponseEvent.SUCCESS == event) {
                          /*
                        解析请求结果并生成Bean对象，调用sendMessage方法传出消息
                        */
                        try {
                            LsUpload lsUpload = JSON.parseObject(result.data.getJsonString(), LsUpload.class);
                            // getData is read without a null check; a ret of 0 without data
                            // holding the OSS URL is reported as a failure.
                            if (lsUpload.getRet() == 0) {
                                sendMessages(ListenSpeakMessageType.UPLOAD_ANSWER, lsUpload.getData().getOssUrl());
                            } else {
                                sendEmptyMessage(ListenSpeakMessageType.UPLOAD_ANSWER_ERROR);
                            }
                        } catch (Exception e) {
                            // Same message as a request error, so a bad body, missing data and a
                            // failed upload all look alike to receivers.
                            sendEmptyMessage(ListenSpeakMessageType.UPLOAD_ANSWER_ERROR);
                            e.printStackTrace();
                        }

                    } else if (ResponseEvent.ERROR == event) {
                          /*
                        当请求失败或出现异常时，调用sendEmptyMessage或sendMessage传出消息
                        */
                        sendEmptyMessage(ListenSpeakMessageType.UPLOAD_ANSWER_ERROR);
                    }
                }
            }
        });

           /*
        调用setModel传入接口的URI
        */
        request.setModel("v1/upload");
           /*
        调用addParam传入接口的请求参数
        */
        request.addParam("userId", PlatformConfig.getString("USER_ID"));
        // The user id is read from PlatformConfig under USER_ID and sent with the file; no HTTP
        // method is set here, unlike the other two requests.
        request.addParam("file", file);
        request.setURLType(13);  //设置地址类型
        request.exec();
    }
}
