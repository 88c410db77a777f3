package com.dorbetro.nuonuo.newversion.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * Every method here returns void, so no result is handed back to the caller through this
 * interface.
 */
public interface IClassModuleLogic extends ILogic {

    /**
     * 获取班级信息
     * @param classId
     */
    void getClassById(String classId);

    /**
     * 根据老师ID获取班级信息
     */
    void getMyClass(String teacherId);

    /**
     * 获取班级学生列表
     */
    void getStudentByClass(String classId);

    /**
     * 加入班级
     * @param code
     * @param studentId
     */
    void joinClassByCode(String code, String studentId);
}
