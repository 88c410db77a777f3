/*
 * Declares miscellaneous requests. The province, city and area calls form a chain in which each
 * takes the id from the level above, and initLocalCityData takes no argument.
 */
package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 城市、班级代码、反馈、设备锁、学院地图等杂项; 结果以消息码经 MessageCenter 发出, 见 OtherModuleLogic。
 */
public interface IOtherModuleLogic extends ILogic {

    void getAllCitys(String updateTimes);

    void getProvince();

    void getCity(String provinceId);

    void getArea(String cityId);

    void getClassCode();

    void feedback(String content);

    void initLocalCityData();

    void getDeviceLock(String devId);

    void setDeviceLock(String devId, String passwd);

    void getMapConfig();

    void getNewMapConfig();
}
