package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 应用中心; 结果以消息码经 MessageCenter 发出, 见 AppModuleLogic。
 */
public interface IAppModuleLogic extends ILogic {

    void getAppTopList();
}
