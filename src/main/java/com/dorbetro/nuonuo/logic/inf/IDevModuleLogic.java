package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 设备激活与设备用户; 结果以消息码经 MessageCenter 发出, 见 DevModuleLogic。
 */
public interface IDevModuleLogic extends ILogic {

    void activeDev(String devId, String userHNNO);

    void getDevUserList(String devId);

    void getDevRule(String devId);
}
