/*
 * Declares the user-account calls of the older interface. Every method returns void, so outcomes
 * arrive only as message codes.
 */
package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;
import com.dorbetro.nuonuo.api.data.User;

import java.util.List;

/**
 * 用户(旧接口); 结果以消息码经 MessageCenter 发出, 见 UserModuleLogic。
 */
public interface IUserModuleLogic extends ILogic {

    /**
     * Takes a whole User plus the device id; updateUserinfo likewise takes a User.
     */
    void register_no_code(User userInfo, String devID);

    void autoLoginByDevId(String uid, String pwd, String devID);

    void loginByDevId(String uid, String pwd, String devID);

    void getUserinfoByLoginDev(String devId);

    void sendMobilecode(String mobile);

    void resetPwdByHnnoCode(String hnno, String mobile, String pwd, String activateCode, String access_token);

    void resetPwdByMobileCode(String pwd, String mobile, String activateCode);

    void getOwnUserinfo();

    void getUserinfo(String HNNO);

    void updateUserinfo(User userInfo);

    void updateUserphoto(String mbase64);

    /**
     * Asks about several users in one call, given as a list of strings.
     */
    void getUserList(List<String> mlist);

    void validateMobileCode(String mobile, String activateCode);

    void updatePwd(String devId, String pwd);

    /**
     * top and disturb are passed as ints, not booleans.
     */
    void setChatSetting(String chatId, String chatType, int top, int disturb);
}
