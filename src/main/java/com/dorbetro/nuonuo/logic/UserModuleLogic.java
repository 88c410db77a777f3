/*
 * Turns each user-account operation (registration, device login, profile reads and updates,
 * password resets, mobile codes, chat settings) into an asynchronous DynaRequest against a v1/user
 * endpoint, and reports the outcome as a message. Every public method follows the same order:
 * build the request with an anonymous callback, set the model path, add parameters, call exec(),
 * then post a delayed TIME_OUT message of its own type. The callback acts only on finished
 * responses. It sends the operation's END message on SUCCESS and its ERROR message otherwise,
 * passes the DynaCommonResult along, and then removes the pending timeout. Both login methods and
 * resetPwdByHnnoCode also write the shared USER_TOKEN value in PlatformConfig.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.net.base.ProtocolType.ResponseEvent;
import com.brireza.utils.ActivityUtil;
import com.brireza.utils.StringUtils;

import java.util.List;

/**
 * <p>
 * 用户模块业务类
 * </p>
 * <p>
 * 1，封装请求业务接口调用
 * <p>
 * 2，监听接口异步返回，并分发消息
 *
 */
public class UserModuleLogic extends BasicLogic implements IUserModuleLogic {

    /**
     * Hands the context to BasicLogic. The inherited mContext is then used by every request here
     * and by the version lookup in both login methods.
     */
    public UserModuleLogic(Context context) {
        super(context);
    }

    // 注册
    @Override
    public void register_no_code(User userInfo, String devID) {
        // The callback is created before any parameter is added, but it only runs once the request
        // has been executed and the network layer reports an event.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        // Events for which ResponseEvent.isFinish is false are ignored, so only a
                        // finished response produces a message or cancels the timeout.
                        if (ResponseEvent.isFinish(response)) {
                            // Any finished event other than SUCCESS is treated as failure, and the
                            // same result object is forwarded in both cases, so ERROR listeners
                            // receive whatever DynaCommonResult the failure carried.
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.REGISTER_NO_CODE_END, result);
                            } else {
                                sendMessages(UserMessageType.REGISTER_NO_CODE_ERROR, result);
                            }
                            // Removing the pending timeout after a finished response keeps
                            // listeners from also receiving REGISTER_NO_CODE_TIME_OUT for a
                            // request that has already ended.
                            removeMessage(UserMessageType.REGISTER_NO_CODE_TIME_OUT);
                        }

                    }
                });
        // userInfo must not be null, because toString() is called on it here before any field is
        // read.
        LogUtil.d(TAG, userInfo.toString());
        request.setModel("v1/user/register_no_code");
        // The device id is always sent, under the top-level key devId rather than a user.-prefixed
        // key.
        request.addParam("devId", devID);
        // Each optional field from here on is added only when StringUtils.isNEmpty returns true
        // for it, and fields it rejects are left out of the request.
        if (StringUtils.isNEmpty(userInfo.name)) {
            request.addParam("user.name", userInfo.name);
        }
        if (StringUtils.isNEmpty(userInfo.pwd)) {
            request.addParam("user.pwd", userInfo.pwd);
        }
        if (StringUtils.isNEmpty(userInfo.role)) {
            request.addParam("user.role", userInfo.role);
        }
        if (StringUtils.isNEmpty(userInfo.sex)) {
            request.addParam("user.sex", userInfo.sex);
        }
        if (StringUtils.isNEmpty(userInfo.grade)) {
            request.addParam("user.grade", userInfo.grade);
        }
        if (StringUtils.isNEmpty(userInfo.userPhoto)) {
            request.addParam("user.userPhoto", userInfo.userPhoto);
        }
        if (StringUtils.isNEmpty(userInfo.description)) {
            request.addParam("user.description", userInfo.description);
        }
        if (StringUtils.isNEmpty(userInfo.birthday)) {
            request.addParam("user.birthday", userInfo.birthday);
        }
        if (StringUtils.isNEmpty(userInfo.address)) {
            request.addParam("user.address", userInfo.address);
        }
        if (StringUtils.isNEmpty(userInfo.school)) {
            request.addParam("user.school", userInfo.school);
        }
        if (StringUtils.isNEmpty(userInfo.className)) {
            // className is sent as an int, so "3" becomes 3. A non-numeric value makes
            // Integer.parseInt throw NumberFormatException here, before exec(), so no request is
            // sent and no timeout is scheduled.
            request.addParam("user.className", Integer.parseInt(userInfo.className));
        }
        if (StringUtils.isNEmpty(userInfo.contacts)) {
            request.addParam("user.contacts", userInfo.contacts);
        }
        if (StringUtils.isNEmpty(userInfo.mark)) {
            request.addParam("user.mark", userInfo.mark);
        }
        request.exec();
        // The timeout is posted right after exec(). If no finished response removes it first,
        // listeners receive REGISTER_NO_CODE_TIME_OUT once TIME_OUT has elapsed.
        sendEmptyMessageDelay(UserMessageType.REGISTER_NO_CODE_TIME_OUT, TIME_OUT);
    }


    // 自动登录
    @Override
    public void autoLoginByDevId(final String uid, String pwd, String devID) {
        // On success the token is stored before AUTO_LOGINBYID_END is sent, so the USER_TOKEN
        // write always precedes the end message.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                // result.data is read only on SUCCESS. A token value that is not a
                                // String would throw ClassCastException here, and the end message
                                // would then not be sent.
                                String token = (String) result.data.get("token");
                                PlatformConfig.setValue("USER_TOKEN", token);
                                LogUtil.d("自动登录成功！");
                                sendMessages(UserMessageType.AUTO_LOGINBYID_END, result);
                            } else {
                                sendMessages(UserMessageType.AUTO_LOGINBYID_ERROR, result);
                            }
                            // The timeout is cleared on both success and error, so listeners see
                            // exactly one of END or ERROR, or TIME_OUT if no finished response
                            // arrives in time.
                            removeMessage(UserMessageType.AUTO_LOGINBYID_TIME_OUT);
                        }
                    }

                });
        // This is the same endpoint and parameter set as loginByDevId. Only the message types and
        // log text differ, which keeps the listeners of the two calls separate.
        request.setModel("v1/user/login_by_devId");
        // uid is sent under user.HNNO, and pwd is passed through as given.
        request.addParam("user.HNNO", uid);
        request.addParam("user.pwd", pwd);
        request.addParam("devId", devID);
        // The app's version code, read through mContext, is sent as a decimal string; a version
        // code of 12 becomes "12".
        String version = String.valueOf(ActivityUtil.getVersionCode(mContext));
        request.addParam("version", version);
        request.exec();
        // The timeout uses AUTO_LOGINBYID_TIME_OUT, the same type the callback removes. A mismatch
        // between the two would leave a stale timeout firing after a finished login.
        sendEmptyMessageDelay(UserMessageType.AUTO_LOGINBYID_TIME_OUT, TIME_OUT);
    }

    // 登录
    @Override
    public void loginByDevId(final String uid, String pwd, String devID) {
        // Behaves like autoLoginByDevId but reports through the LOGINBYID message types.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                String token = (String) result.data.get("token");
                                // Overwrites any token stored earlier under USER_TOKEN, including
                                // one written by autoLoginByDevId or resetPwdByHnnoCode.
                                PlatformConfig.setValue("USER_TOKEN", token);
                                LogUtil.d("登录成功！");
                                sendMessages(UserMessageType.LOGINBYID_END, result);
                            } else {
                                sendMessages(UserMessageType.LOGINBYID_ERROR, result);
                            }
                            removeMessage(UserMessageType.LOGINBYID_TIME_OUT);
                        }
                    }
                });
        // Shares the login_by_devId endpoint and parameter keys with autoLoginByDevId.
        request.setModel("v1/user/login_by_devId");
        request.addParam("user.HNNO", uid);
        request.addParam("user.pwd", pwd);
        request.addParam("devId", devID);
        String version = String.valueOf(ActivityUtil.getVersionCode(mContext));
        request.addParam("version", version);
        request.exec();
        // If both login methods are in flight at once, each has its own timeout type, so one
        // response never cancels the other's timeout.
        sendEmptyMessageDelay(UserMessageType.LOGINBYID_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getUserinfoByLoginDev(String devId) {
        // Only a device id is needed; no user id or password is added to this request.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.GET_USERINFO_BY_LOGIN_DEV_END, result);
                            } else {
                                sendMessages(UserMessageType.GET_USERINFO_BY_LOGIN_DEV_ERROR, result);
                            }
                            removeMessage(UserMessageType.GET_USERINFO_BY_LOGIN_DEV_TIME_OUT);
                        }

                    }
                });
        request.setModel("v1/user/get_userinfo_by_login_dev");
        // Here the device id goes out under user.devId, unlike the plain devId key used by
        // registration and login.
        request.addParam("user.devId", devId);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.GET_USERINFO_BY_LOGIN_DEV_TIME_OUT, TIME_OUT);
    }

    @Override
    public void sendMobilecode(String mobile) {
        // The single parameter is the mobile number. The same number, together with an
        // activateCode, is what validateMobileCode and the reset calls send.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.SEND_MOBILECODE_END, result);
                            } else {
                                sendMessages(UserMessageType.SEND_MOBILECODE_ERROR, result);
                            }
                            // As in every callback here, the timeout is removed only for finished
                            // events.
                            removeMessage(UserMessageType.SEND_MOBILECODE_TIME_OUT);
                        }

                    }
                });
        request.setModel("v1/user/send_mobilecode");
        request.addParam("user.mobile", mobile);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.SEND_MOBILECODE_TIME_OUT, TIME_OUT);
    }

    @Override
    public void resetPwdByHnnoCode(String hnno, String mobile, String pwd, String activateCode,
                                   String access_token) {
        // This callback leaves USER_TOKEN untouched, so the token set below stays stored whether
        // the reset succeeds or fails.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.RESET_PWD_BY_HNNO_CODE_END, result);
                            } else {
                                sendMessages(UserMessageType.RESET_PWD_BY_HNNO_CODE_ERROR, result);
                            }
                            removeMessage(UserMessageType.RESET_PWD_BY_HNNO_CODE_TIME_OUT);
                        }

                    }
                });

        // access_token is written to the shared USER_TOKEN key before the request is built and
        // executed, replacing any token stored by a login.
        PlatformConfig.setValue("USER_TOKEN", access_token);
        request.setModel("v1/user/reset_pwd_by_hnno_code");
        // pwd, hnno, mobile and activateCode are all sent unconditionally, with no emptiness check
        // like the one in register_no_code.
        request.addParam("user.pwd", pwd);
        request.addParam("user.HNNO", hnno);
        request.addParam("user.mobile", mobile);
        request.addParam("user.activateCode", activateCode);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.RESET_PWD_BY_HNNO_CODE_TIME_OUT, TIME_OUT);
    }

    @Override
    public void resetPwdByMobileCode(String pwd, String mobile, String activateCode) {
        // Unlike resetPwdByHnnoCode, this variant takes no user id or token and writes nothing to
        // PlatformConfig.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.RESET_PWD_BY_MOBILE_CODE_END, result);
                            } else {
                                sendMessages(UserMessageType.RESET_PWD_BY_MOBILE_CODE_ERROR, result);
                            }
                            removeMessage(UserMessageType.RESET_PWD_BY_MOBILE_CODE_TIME_OUT);
                        }

                    }
                });
        // The request is identified by mobile plus activateCode alongside the new pwd.
        request.setModel("v1/user/reset_pwd_by_mobile_code");
        request.addParam("user.pwd", pwd);
        request.addParam("user.mobile", mobile);
        request.addParam("user.activateCode", activateCode);
        request.exec();
        // A response that arrives after the timeout has fired still sends END or ERROR, so
        // listeners may see TIME_OUT followed by a late result.
        sendEmptyMessageDelay(UserMessageType.RESET_PWD_BY_MOBILE_CODE_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getOwnUserinfo() {
        // No parameters are added; the model path alone selects this call.
        DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {
            @Override
            public void onReturn(Object invoker, ResponseEvent response, DynaCommonResult result) {
                if (ResponseEvent.isFinish(response)) {
                    if (ResponseEvent.SUCCESS == response) {
                        sendMessages(UserMessageType.GET_OWN_USERINFO_END, result);
                    } else {
                        sendMessages(UserMessageType.GET_OWN_USERINFO_ERROR, result);
                    }
                    removeMessage(UserMessageType.GET_OWN_USERINFO_TIME_OUT);
                }

            }
        });
        // The result is forwarded untouched in GET_OWN_USERINFO_END. Parsing it into a User is
        // left to whoever handles the message.
        request.setModel("v1/user/get_own_userinfo");
        request.exec();
        sendEmptyMessageDelay(UserMessageType.GET_OWN_USERINFO_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getUserinfo(String HNNO) {
        // Fetches another user's info by id and reports through the GET_USERINFO message types.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.GET_USERINFO_END, result);
                            } else {
                                sendMessages(UserMessageType.GET_USERINFO_ERROR, result);
                            }
                            removeMessage(UserMessageType.GET_USERINFO_TIME_OUT);
                        }
                    }
                });
        request.setModel("v1/user/get_userinfo");
        // The key here is lowercase user.hnno, whereas the login and reset calls send user.HNNO.
        // Keep each key exactly as written.
        request.addParam("user.hnno", HNNO);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.GET_USERINFO_TIME_OUT, TIME_OUT);
    }

    @Override
    public void updateUserinfo(User userInfo) {
        // Same optional-field handling as register_no_code, but without pwd, role or the device
        // id. Only fields that pass StringUtils.isNEmpty are sent.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.UPDATE_USERINFO_END, result);
                            } else {
                                sendMessages(UserMessageType.UPDATE_USERINFO_ERROR, result);
                            }
                            removeMessage(UserMessageType.UPDATE_USERINFO_TIME_OUT);
                        }

                    }
                });
        // userInfo must be non-null, since every field below is read from it directly.
        request.setModel("v1/user/update_userinfo");
        if (StringUtils.isNEmpty(userInfo.name)) {
            request.addParam("user.name", userInfo.name);
        }
        if (StringUtils.isNEmpty(userInfo.sex)) {
            request.addParam("user.sex", userInfo.sex);
        }
        if (StringUtils.isNEmpty(userInfo.grade)) {
            request.addParam("user.grade", userInfo.grade);
        }
        if (StringUtils.isNEmpty(userInfo.userPhoto)) {
            request.addParam("user.userPhoto", userInfo.userPhoto);
        }
        if (StringUtils.isNEmpty(userInfo.description)) {
            request.addParam("user.description", userInfo.description);
        }
        if (StringUtils.isNEmpty(userInfo.birthday)) {
            request.addParam("user.birthday", userInfo.birthday);
        }
        if (StringUtils.isNEmpty(userInfo.address)) {
            request.addParam("user.address", userInfo.address);
        }
        if (StringUtils.isNEmpty(userInfo.school)) {
            request.addParam("user.school", userInfo.school);
        }
        if (StringUtils.isNEmpty(userInfo.className)) {
            // As in registration, className is parsed to an int, and a non-numeric value throws
            // before exec(), so no timeout is posted.
            request.addParam("user.className", Integer.parseInt(userInfo.className));
        }
        if (StringUtils.isNEmpty(userInfo.contacts)) {
            request.addParam("user.contacts", userInfo.contacts);
        }
        if (StringUtils.isNEmpty(userInfo.mark)) {
            request.addParam("user.mark", userInfo.mark);
        }
        // If no optional field passes the check, the request still executes with only the model
        // path set.
        request.exec();
        sendEmptyMessageDelay(UserMessageType.UPDATE_USERINFO_TIME_OUT, TIME_OUT);
    }

    @Override
    public void updateUserphoto(String mbase64) {
        // Uploads a photo through its own endpoint, separate from the userPhoto field that
        // updateUserinfo may send.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.UPDATE_USERPHOTO_END, result);
                            } else {
                                sendMessages(UserMessageType.UPDATE_USERPHOTO_ERROR, result);
                            }
                            removeMessage(UserMessageType.UPDATE_USERPHOTO_TIME_OUT);
                        }

                    }
                });
        request.setModel("v1/user/update_userphoto");
        // mbase64 is sent as given under user.userPhoto; nothing here encodes or checks it.
        request.addParam("user.userPhoto", mbase64);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.UPDATE_USERPHOTO_TIME_OUT, TIME_OUT);
    }

    @Override
    public void getUserList(List<String> mlist) {
        // Builds a single search string from the id list and reports through the GET_USER_LIST
        // message types.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.GET_USER_LIST_END, result);
                            } else {
                                sendMessages(UserMessageType.GET_USER_LIST_ERROR, result);
                            }
                            removeMessage(UserMessageType.GET_USER_LIST_TIME_OUT);
                        }

                    }
                });

        // 拼成 "(id1,id2,...)" 形式
        String userlist = "";
        // Each id is appended followed by a comma, so ["7","9"] gives "7,9,". Ids are inserted
        // verbatim with no escaping, and a null list throws NullPointerException at mlist.size()
        // before any request is sent.
        for (int i = 0; i < mlist.size(); i++) {
            userlist += mlist.get(i) + ",";
        }
        // Drops the trailing comma, so "7,9," becomes "7,9". The length check keeps substring from
        // being given -1 when the list is empty.
        if (userlist.length() > 0) {
            userlist = userlist.substring(0, userlist.length() - 1);
        }
        // Wraps the ids in parentheses, giving "(7,9)" for the example above and "()" for an empty
        // list.
        userlist = "(" + userlist + ")";
        request.setModel("v1/user/get_user_list");
        // The whole parenthesised string is sent as one parameter, user.search.
        request.addParam("user.search", userlist);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.GET_USER_LIST_TIME_OUT, TIME_OUT);
    }

    @Override
    public void validateMobileCode(String mobile, String activateCode) {
        // Checks a mobile code without changing the password, and reports through the
        // VALIDATE_MOBILE_CODE message types.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {
                    @Override
                    public void onReturn(Object invoker, ResponseEvent response, DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.VALIDATE_MOBILE_CODE_END, result);
                            } else {
                                sendMessages(UserMessageType.VALIDATE_MOBILE_CODE_ERROR, result);
                            }
                            removeMessage(UserMessageType.VALIDATE_MOBILE_CODE_TIME_OUT);
                        }

                    }
                });
        request.setModel("v1/user/validate_mobile_code");
        // mobile and activateCode use the same keys as resetPwdByMobileCode, so a code can be
        // checked first and then reused for the reset.
        request.addParam("user.mobile", mobile);
        request.addParam("user.activateCode", activateCode);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.VALIDATE_MOBILE_CODE_TIME_OUT, TIME_OUT);
    }

    @Override
    public void updatePwd(String devId, String pwd) {
        // Changes the password for a device and reports through the UPDATE_PWD message types.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.UPDATE_PWD_END, result);
                            } else {
                                sendMessages(UserMessageType.UPDATE_PWD_ERROR, result);
                            }
                            removeMessage(UserMessageType.UPDATE_PWD_TIME_OUT);
                        }

                    }
                });
        request.setModel("v1/user/update_pwd");
        // Only the device id and the new pwd are sent; the request carries no old password or user
        // id.
        request.addParam("user.devId", devId);
        request.addParam("user.pwd", pwd);
        request.exec();
        sendEmptyMessageDelay(UserMessageType.UPDATE_PWD_TIME_OUT, TIME_OUT);
    }

    @Override
    public void setChatSetting(String chatId, String chatType, int top, int disturb) {
        // Stores per-chat settings. Unlike the rest of this class, its message types use
        // lower-case names.
        DynaRequest request = new DynaRequest(mContext, this,
                new IReturnCallback<DynaCommonResult>() {

                    @Override
                    public void onReturn(Object invoker, ResponseEvent response,
                                         DynaCommonResult result) {
                        if (ResponseEvent.isFinish(response)) {
                            if (ResponseEvent.SUCCESS == response) {
                                sendMessages(UserMessageType.setChatSetting_end, result);
                            } else {
                                sendMessages(UserMessageType.setChatSetting_error, result);
                            }
                            removeMessage(UserMessageType.setChatSetting_time_out);
                        }

                    }
                });
        request.setModel("v1/user/setChatSetting");
        // chatId and chatType go out as top-level keys without the user. prefix.
        request.addParam("chatId", chatId);
        request.addParam("chatType", chatType);
        // top and disturb are passed as ints, the caller's values unchanged; this method does not
        // check their range.
        request.addParam("top", top);
        request.addParam("disturb", disturb);
        request.exec();
        // setChatSetting_time_out is the same type the callback removes on a finished response.
        sendEmptyMessageDelay(UserMessageType.setChatSetting_time_out, TIME_OUT);
    }
}
