/*
 * Turns each user-account action (security code, registration, login, password recovery and
 * change, profile update, parent lists, lookup by device id, app update list) into one DynaRequest
 * and reports the outcome through BasicLogic's sendMessages or sendEmptyMessage, using one success
 * and one error message constant per action. Each method builds the request with an anonymous
 * IReturnCallback, sets the endpoint path, URL type, HTTP method and parameters, then calls exec.
 * Results reach listeners only as messages from that callback, never as return values; login is
 * the only method that returns anything, the request object itself. The callbacks act only on
 * finished events: on SUCCESS they forward the payload when "ret" is 0, and on ERROR they forward
 * the "msg" field.
 */
package com.dorbetro.nuonuo.newversion.logic;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessage;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.ByDevIdModel;
import com.dorbetro.nuonuo.newversion.model.GetUpdateAppList;
import com.dorbetro.nuonuo.newversion.model.UserListModel;
import com.dorbetro.nuonuo.newversion.model.UserModel;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.http.ResponseDataType;

/**
 * Implements IUserModuleLogic on top of BasicLogic, whose mContext and messaging methods every
 * request and callback here depends on.
 */
public class UserModuleLogic extends BasicLogic implements IUserModuleLogic {
    /**
     * The Context is handed to BasicLogic, which exposes it as the mContext passed into every
     * DynaRequest below.
     */
    public UserModuleLogic(Context context) {
        super(context);
    }

    @Override
    public void getSecurityCode(String uuid) {
        // The logic instance goes into the request together with the callback; getUpdateAppList is
        // the one method that uses the shorter constructor without it.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                // Events for which isFinish is false are ignored, so only a finished request can
                // produce a message.
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // A ret of 0 marks success; a SUCCESS event whose ret is any other value
                        // sends no message at all, so listeners hear nothing in that case.
                        if (dynaCommonResult.data.getInt("ret") == 0) {
                            sendMessages(UserMessage.GET_SECURITY_CODE, dynaCommonResult.data.get("data"));
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        // The error text is read from the same data object as the success payload,
                        // so the ERROR branch depends on the result carrying that object.
                        sendMessages(UserMessage.GET_SECURITY_CODE_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        // GET is set explicitly here; methods that never call setHttpModel send with whatever
        // default DynaRequest uses.
        requset.setHttpModel(ResponseDataType.HttpMethod.GET);
        // URL type 9 is shared by every method in this class except getUpdateAppList, which uses
        // 0.
        requset.setURLType(9);
        requset.setModel("v1/user/yzm2");
        // The code is requested by uuid alone; register later sends the same uuid name together
        // with the yzm value.
        requset.addParam("uuid", uuid);
        requset.exec();

    }

    @Override
    public void register(String name, String uuid, String yzm, String pwd) {
        // Same callback shape as getSecurityCode: a ret of 0 forwards the raw "data" value with
        // STU_REGISTER, and an ERROR event forwards "msg" with STU_REGISTER_ERROR.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        if (dynaCommonResult.data.getInt("ret") == 0) {
                            sendMessages(UserMessage.STU_REGISTER, dynaCommonResult.data.get("data"));
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.STU_REGISTER_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        // No HTTP method is set, so registration goes out with the DynaRequest default rather than
        // GET.
        requset.setURLType(9);
        requset.setModel("v1/user/stu/reg");
        requset.addParam("name", name);
        requset.addParam("uuid", uuid);
        requset.addParam("yzm", yzm);
        requset.addParam("pwd", pwd);
        requset.exec();
    }

    @Override
    public void registerComplete(String token, String qId, String answer) {
        // Delegates with a null devId, so both overloads share one request path.
        registerComplete(token, qId, answer, null);
    }

    @Override
    public void registerComplete(String token, String qId, String answer, String devId) {
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // Unlike the ret check in getSecurityCode, the whole response text is
                        // parsed into a UserModel and only its getData() value is sent, not the
                        // full model.
                        UserModel rspData = JSON.parseObject(dynaCommonResult.data.getJsonString(), UserModel.class);
                        // Guards against a null parse result; in that case nothing is sent even
                        // though the event was SUCCESS.
                        if (rspData != null) {
                            if (rspData.getRet() == 0) {
                                sendMessages(UserMessage.STU_REGISTER_COMPLETE, rspData.getData());
                            }
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.STU_REGISTER_COMPLETE_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        requset.setURLType(9);
        requset.setModel("v1/user/stu/reg/complete");

        // devId is added even when it is null, as it is whenever the shorter overload is used.
        requset.addParam("devId", devId);
        requset.addParam("token", token);
        requset.addParam("qId", qId);
        requset.addParam("answer", answer);

        requset.exec();
    }

    @Override
    public DynaRequest login(String name, String pwd, int type) {
        // Same delegation pattern as registerComplete: the missing devId becomes null.
        return login(name, pwd, null, type);
    }

    @Override
    public DynaRequest login(String name, String pwd, String devId, int type) {
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // Login success is decoded the same way as registerComplete, so a listener
                        // for LOGIN receives the UserModel data part, not the raw JSON.
                        UserModel rspData = JSON.parseObject(dynaCommonResult.data.getJsonString(), UserModel.class);
                        if (rspData != null) {
                            if (rspData.getRet() == 0) {
                                sendMessages(UserMessage.LOGIN, rspData.getData());
                            }
                        }
                    } else
                    {
                        // Written as a nested if inside else, but it behaves like the else-if in
                        // the other methods: only ERROR sends LOGIN_ERROR.
                        if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                            sendMessages(UserMessage.LOGIN_ERROR, dynaCommonResult.data.get("msg"));
                        }
                    }
                }
            }
        });
        requset.setURLType(9);
        requset.setModel("v1/user/stu/login");

        requset.addParam("devId", devId);
        // The caller's name is sent under the key "username", while the other endpoints here use
        // "name".
        requset.addParam("username", name);
        requset.addParam("pwd", pwd);
        // type is an int and is added as is, without converting it to a string first.
        requset.addParam("type", type);

        requset.exec();
        // The request is returned after exec, giving the caller a handle on a request that has
        // already been started.
        return requset;
    }


    @Override
    public void forgetPwd(String name, String qId, String answer) {
        // Same raw "ret"/"data" handling as getSecurityCode, reporting through STU_FORGET_PWD and
        // STU_FORGET_PWD_ERROR.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        if (dynaCommonResult.data.getInt("ret") == 0) {
                            sendMessages(UserMessage.STU_FORGET_PWD, dynaCommonResult.data.get("data"));
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.STU_FORGET_PWD_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        requset.setURLType(9);
        requset.setModel("v1/user/stu/forget/pwd");
        // The user is identified by name plus a question id and answer, with no token or devId in
        // this request.
        requset.addParam("name", name);
        requset.addParam("qId", qId);
        requset.addParam("answer", answer);

        requset.exec();
    }

    @Override
    public void forgetPwdDone(String token, String pwd) {
        // Delegates with a null devId, just as registerComplete and login do.
        forgetPwdDone(token, pwd, null);
    }

    @Override
    public void forgetPwdDone(String token, String pwd, String devId) {
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        // Success is decoded into a UserModel as in login, so STU_FORGET_PWD_DONE
                        // carries the same kind of data as a login.
                        UserModel rspData = JSON.parseObject(dynaCommonResult.data.getJsonString(), UserModel.class);
                        if (rspData != null) {
                            if (rspData.getRet() == 0) {
                                sendMessages(UserMessage.STU_FORGET_PWD_DONE, rspData.getData());
                            }
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.STU_FORGET_PWD_DONE_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        requset.setURLType(9);
        requset.setModel("v1/user/stu/forget/pwd/done");
        requset.addParam("devId", devId);
        requset.addParam("token", token);
        requset.addParam("pwd", pwd);
        requset.exec();
    }

    @Override
    public void updateUserInfo(String id, String avatar, String birthday, String description, String name, String realname, String sex, String mobile, String pwd) {
        // Success carries no payload: UPDATE is sent as an empty message, and a listener must
        // fetch fresh data itself if it needs it.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        if (dynaCommonResult.data.getInt("ret") == 0) {
                            sendEmptyMessage(UserMessage.UPDATE);
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.UPDATE_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        requset.setURLType(9);
        requset.setModel("v1/user/update");
        // All nine fields are added on every call, including ones the caller may pass as null;
        // there is no partial-update path here.
        requset.addParam("id", id);
        requset.addParam("avatar", avatar);
        requset.addParam("birthday", birthday);
        requset.addParam("description", description);
        requset.addParam("name", name);
        requset.addParam("realname", realname);
        requset.addParam("sex", sex);
        requset.addParam("mobile", mobile);
        requset.addParam("pwd", pwd);
        requset.exec();
    }

    @Override
    public void getParentList(String id) {
        // Decodes the list response into UserListModel and forwards only its data with
        // BIND_PARENT_LIST.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        UserListModel rspData = JSON.parseObject(dynaCommonResult.data.getJsonString(), UserListModel.class);
                        if (rspData != null) {
                            if (rspData.getRet() == 0) {
                                sendMessages(UserMessage.BIND_PARENT_LIST, rspData.getData());
                            }
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.BIND_PARENT_LIST_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        // GET with the id as its only parameter.
        requset.setHttpModel(ResponseDataType.HttpMethod.GET);
        requset.setURLType(9);
        // Same path and parameter as getBindParentList; the two methods differ only in which
        // message constants they send, so listeners tell them apart by message type.
        requset.setModel("v1/user/bind/parents/list");
        requset.addParam("id", id);
        requset.exec();
    }

    @Override
    public void getBindParentList(String id) {
        // Identical request and decoding to getParentList, but reported through
        // GET_BIND_PARENT_LIST and its error constant.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        UserListModel rspData = JSON.parseObject(dynaCommonResult.data.getJsonString(), UserListModel.class);
                        if (rspData != null) {
                            if (rspData.getRet() == 0) {
                                sendMessages(UserMessage.GET_BIND_PARENT_LIST, rspData.getData());
                            }
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.GET_BIND_PARENT_LIST_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        requset.setHttpModel(ResponseDataType.HttpMethod.GET);
        requset.setURLType(9);
        requset.setModel("v1/user/bind/parents/list");
        requset.addParam("id", id);
        requset.exec();
    }

    @Override
    public void updatePassword(String access_token, String pwdOld, String pwdNew) {
        // Success sends an empty UPDATE_PASSWORD message, as updateUserInfo does, so no response
        // data reaches the listener.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        if (dynaCommonResult.data.getInt("ret") == 0) {
                            sendEmptyMessage(UserMessage.UPDATE_PASSWORD);
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.UPDATE_PASSWORD_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        requset.setURLType(9);
        requset.setModel("v1/user/update/pwd");
        // Authentication travels as the "access_token" parameter; the old and new passwords are
        // sent as given.
        requset.addParam("access_token", access_token);
        requset.addParam("pwdOld", pwdOld);
        requset.addParam("pwdNew", pwdNew);
        requset.exec();
    }

    @Override
    public void getUserByDevId(String devId) {
        // The response is decoded into ByDevIdModel and only its data is forwarded with
        // GETUSERBYDEVID.
        DynaRequest requset = new DynaRequest(mContext, UserModuleLogic.this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object o, ProtocolType.ResponseEvent responseEvent, DynaCommonResult dynaCommonResult) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        ByDevIdModel rspData = JSON.parseObject(dynaCommonResult.data.getJsonString(), ByDevIdModel.class);
                        if (rspData != null) {
                            if (rspData.getRet() == 0) {
                                sendMessages(UserMessage.GETUSERBYDEVID, rspData.getData());
                            }
                        }
                    } else if (ProtocolType.ResponseEvent.ERROR == responseEvent) {
                        sendMessages(UserMessage.GETUSERBYDEVID_ERROR, dynaCommonResult.data.get("msg"));
                    }
                }
            }
        });
        requset.setURLType(9);
        requset.setModel("v1/user/info/by/devId");
        // The HTTP method is set after the URL type here; all setters run before exec, which
        // issues the request.
        requset.setHttpModel(ResponseDataType.HttpMethod.GET);
        requset.addParam("devId", devId);
        requset.exec();
    }

    @Override
    public void getUpdateAppList() {
        // This callback differs from the rest in three ways: it sends the whole GetUpdateAppList
        // model rather than getData(), it reports a nonzero ret as an error using getMsg(), and
        // any finished event other than SUCCESS yields an empty error message.
        IReturnCallback callback = new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent responseEvent, DynaCommonResult result) {
                if (ProtocolType.ResponseEvent.isFinish(responseEvent)) {
                    if (ProtocolType.ResponseEvent.SUCCESS == responseEvent) {
                        GetUpdateAppList rspData = JSON.parseObject(result.data.getJsonString(), GetUpdateAppList.class);
                        // A null parse result still sends nothing, so a SUCCESS event with
                        // unparseable text produces neither a success nor an error message.
                        if (rspData != null) {
                            if (rspData.getRet() == 0) {
                                sendMessages(UserMessageType.GET_UPDATE_APP_LIST, rspData);
                            } else {
                                sendMessages(UserMessageType.GET_UPDATE_APP_LIST_ERROR, rspData.getMsg());
                            }
                        }
                    } else {
                        // This branch covers ERROR and any other finished non-success event, and
                        // it carries no text, unlike the "msg" forwarding elsewhere.
                        sendEmptyMessage(UserMessageType.GET_UPDATE_APP_LIST_ERROR);
                    }
                }
            }
        };
        // Built without the logic instance that the other requests pass, using the two-argument
        // constructor.
        DynaRequest requset = new DynaRequest(mContext, callback);

        String strHttpUrl = "v1/other/getUpdateAppList";
        requset.setModel(strHttpUrl);
        // URL type 0 is used only here; every user endpoint above uses 9.
        requset.setURLType(0);

        // Sent as GET with no parameters at all.
        requset.setHttpModel(ResponseDataType.HttpMethod.GET);
        requset.exec();
    }
}
