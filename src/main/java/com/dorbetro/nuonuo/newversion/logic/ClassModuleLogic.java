/*
 * Wraps four class-related server calls: joining a class by code, fetching a user's classes,
 * fetching a class's students and fetching one class. Each follows the same pattern: it builds a
 * DynaRequest bound to the inherited mContext and to this logic object, sets the HTTP method, URL
 * type, model path and parameters, then calls exec. Nothing is returned. Outcomes reach listeners
 * only as messages sent through the inherited sendMessages or sendEmptyMessage, and each success
 * type is paired with an _ERROR type. The callbacks act only once isFinish reports a final event,
 * and a success whose ret is non-zero sends no message at all.
 */
package com.dorbetro.nuonuo.newversion.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.ClassMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IClassModuleLogic;
import com.dorbetro.nuonuo.newversion.model.ClassModel;
import com.dorbetro.nuonuo.newversion.model.GetClassByCode;
import com.dorbetro.nuonuo.newversion.model.UserListModel;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.http.ResponseDataType;

public class ClassModuleLogic extends BasicLogic implements IClassModuleLogic {
    public ClassModuleLogic(Context context) {
        super(context);
    }

    /**
     * Success here is judged by reading ret straight from the response data instead of parsing a
     * model. The message is sent empty, so listeners get no payload, and a non-zero ret sends
     * nothing.
     */
    @Override
    public void joinClassByCode(String code, String userId) {
        DynaRequest req = new DynaRequest(mContext, this,
               new IReturnCallback<DynaCommonResult>() {
                   @Override
                   public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent,
                                        DynaCommonResult dynaCommonResult) {
                       // Events for which isFinish is false are ignored, so intermediate events
                       // never reach listeners.
                       if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                           if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                               int ret = dynaCommonResult.data.getInt("ret");
                               if (ret == 0){
                                   sendEmptyMessage(ClassMessageType.JOIN_CLASS_BY_CODE);
                               }
                           } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                               // On ERROR the server's msg field is forwarded as the payload of
                               // the error message.
                               sendMessages(ClassMessageType.JOIN_CLASS_BY_CODE_ERROR,dynaCommonResult.data.get
                                       ("msg"));
                           }

                       }
                   }
               });

        // All settings must be made before exec. This call alone uses URL type 10 and the other
        // three use 11.
        req.setHttpModel(ResponseDataType.HttpMethod.GET);
        req.setURLType(10);
        req.setModel("v1/class/JoinClassByCode");
        req.addParam("code", code);
        req.addParam("userId", userId);
        req.exec();
    }

    @Override
    public void getMyClass(String userId) {
        DynaRequest req = new DynaRequest(mContext, this,
               new IReturnCallback<DynaCommonResult>() {
                   @Override
                   public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent,
                                        DynaCommonResult dynaCommonResult) {
                       if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                           if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                               // The data object is turned back into a JSON string and parsed by
                               // fastjson into ClassModel. A null result or a non-zero ret sends
                               // nothing; otherwise only getData() is handed on, not the wrapper.
                               ClassModel classModel =
                                       JSON.parseObject(dynaCommonResult.data.getJsonString(),
                                               ClassModel.class);
                               if (classModel != null && classModel.getRet() == 0) {
                                   sendMessages(ClassMessageType.GET_MY_CLASS,classModel.getData());
                               }

                           } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                               sendMessages(ClassMessageType.GET_MY_CLASS_ERROR,dynaCommonResult.data
                                       .get("msg"));
                           }
                       }
                   }
               });

        // Only userId is sent, to the GetMyTeachInfo model path.
        req.setHttpModel(ResponseDataType.HttpMethod.GET);
        req.setURLType(11);
        req.setModel("v1/class/GetMyTeachInfo");
        req.addParam("userId", userId);
        req.exec();
    }

    @Override
    public void getStudentByClass(String classId) {
        DynaRequest req = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent,
                                         DynaCommonResult dynaCommonResult) {
                        if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                            if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                                // Uses the same parse-then-check steps as getMyClass, with
                                // UserListModel as the target type and its getData() value as the
                                // payload.
                                UserListModel dataModel =
                                        JSON.parseObject(dynaCommonResult.data.getJsonString(),
                                                UserListModel.class);
                                if (dataModel != null && dataModel.getRet() == 0) {
                                    sendMessages(ClassMessageType.GET_STUDENT_BY_CLASS,dataModel
                                            .getData());
                                }

                            } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                                sendMessages(ClassMessageType.GET_STUDENT_BY_CLASS_ERROR,
                                        dynaCommonResult
                                        .data.get("msg"));
                            }
                        }
                    }
                });

        req.setHttpModel(ResponseDataType.HttpMethod.GET);
        req.setURLType(11);
        req.setModel("v1/class/GetStudentByClass");
        req.addParam("classId", classId);
        req.exec();
    }

    @Override
    public void getClassById(String id) {
        DynaRequest req = new DynaRequest(mContext, this,
               new IReturnCallback<DynaCommonResult>() {
                   @Override
                   public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent,
                                        DynaCommonResult dynaCommonResult) {
                       if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                           if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                               GetClassByCode classByCode =
                                       JSON.parseObject(dynaCommonResult.data.getJsonString(),
                                               GetClassByCode.class);
                               if (classByCode != null && classByCode.getRet() == 0) {
                                   sendMessages(ClassMessageType.getClassById,classByCode.getData());
                               }

                           } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                               sendMessages(ClassMessageType.getClassById_ERROR,dynaCommonResult
                                       .data.get("msg"));
                           }
                       }
                   }
               });
        // Unlike the other three calls this one is a POST, and the id argument is sent as the code
        // parameter to the GetClassByCode model path.
        req.setHttpModel(ResponseDataType.HttpMethod.POST);
        req.setURLType(11);
        req.setModel("v1/class/GetClassByCode");
        req.addParam("code", id);

        req.exec();
    }
}
