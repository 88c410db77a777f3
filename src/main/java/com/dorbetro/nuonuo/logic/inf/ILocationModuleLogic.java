package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 设备定位; 结果以消息码经 MessageCenter 发出, 见 LocationModuleLogic。
 */
public interface ILocationModuleLogic extends ILogic {

    void getLocationByclient(String devId);
}
