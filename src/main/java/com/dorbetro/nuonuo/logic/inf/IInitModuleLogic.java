package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 启动初始化(v1/other/init); 结果以消息码经 MessageCenter 发出, 见 InitModuleLogic。
 */
public interface IInitModuleLogic extends ILogic {

    void init(String appId);

    void initParsing(String appId);
}
