package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 应用版本检查; 结果以消息码经 MessageCenter 发出, 见 AppUpdateModuleLogic。
 */
public interface IAppUpdateModuleLogic extends ILogic {

    void getAppListVersion(String appName);
}
