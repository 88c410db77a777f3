package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 学校与班级(旧接口 v1/school/*); 结果以消息码经 MessageCenter 发出, 见 SchoolModuleLogic。
 */
public interface ISchoolModuleLogic extends ILogic {

    /** 加入学校 */
    void addSchool(String schoolId);

    /**
     * 在学校下新建班级
     *
     * @param groupName 班级名称, 为空时不传
     * @param schoolId  学校ID
     * @param ncode     年级编码
     * @param cname     班号
     */
    void createClass(String groupName, String schoolId, String ncode, int cname);

    /** 新建学校, area 为区县编码 */
    void createSchool(String area, String schoolname);

    /** 按老师手机号查班级 */
    void getClassByPhone(String mobile);

    /** 我所在的班级 */
    void getMyClassItem();

    /** 按区县编码(可为空)和名称查学校, 分页 */
    void getSchool(String pageIndex, String pageSize, String area, String schoolname);

    /** 学校下的班级 */
    void getSchoolClass(String schoolId);
}
