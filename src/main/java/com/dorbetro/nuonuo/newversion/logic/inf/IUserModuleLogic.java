/*
 * Declares the user-account operations: login, two-step registration, password recovery and
 * change, verification codes, parent lookups, profile updates, update checks and device-number
 * lookup. Only the two login overloads return a DynaRequest; every other method is void, so none
 * of them hands a result back to the caller.
 */
package com.dorbetro.nuonuo.newversion.logic.inf;

import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.brireza.base.logic.ILogic;

public interface IUserModuleLogic extends ILogic {

    /**
     * 用户登录，根据密码类型
     */
    DynaRequest login(String username, String password, int pwdType);

    /**
     * 用户带设备号登录，根据密码类型
     */
    DynaRequest login(String username, String password, String devId, int pwdType);

    /**
     * 注册
     */
    void register(String phone, String pwd, String code, String nickName);

    /**
     * 注册第2步
     */
    void registerComplete(String stuId, String parentPhone, String devId);

    /**
     * Overload of the second registration step that also takes a password alongside the student
     * ID, parent phone and device number.
     */
    void registerComplete(String stuId, String parentPhone, String password, String devId);

    /**
     * 忘记密码
     */
    void forgetPwd(String phone, String code, String pwd);

    /**
     * 重新设置密码
     */
    void forgetPwdDone(String userId, String pwd);

    /**
     * Overload taking a phone number and two password strings rather than a user ID and a single
     * password.
     */
    void forgetPwdDone(String poneNumber, String password, String Confirmpassword);

    /**
     * 获取验证码
     */
    void getSecurityCode(String phone);

    /**
     * 继续绑定家长列表
     */
    void getParentList(String telNum);

    /**
     * 获取绑定的家长列表
     */
    void getBindParentList(String userId);

    /**
     * 修改用户信息
     */
    void updateUserInfo(String userId, String name, String school,
                        String classId, String headImgUrl,
                        String sex, String birthday,
                        String height, String weight);

    /**
     * 修改密码
     */
    void updatePassword(String account, String oldPwd, String newPwd);

    /**
     * 获取版本更新信息
     */
    void getUpdateAppList();

    /**
     * Looks up a user by device number; like most methods here it declares no result type.
     */
    void getUserByDevId(String devId);

}
