package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 作业(旧接口 v1/works/*); 结果以消息码经 MessageCenter 发出, 见 WorksModuleLogic。
 */
public interface IWorksModuleLogic extends ILogic {

    /**
     * 提交作业明细
     *
     * @param did      作业明细ID
     * @param fileUrl  录音上传后的地址, 可为空
     * @param fileTime 录音秒数, 可为空
     */
    void finishWork(String did, String fileUrl, String fileTime);

    /** 老师对某次作业的提醒 */
    void getMyNotifyMessages(String workId);

    /** 作业的题目列表 */
    void getQuestion(String workId);

    /** 学生作业详情 */
    void getStudentWorkDetails(String did);

    /** 待办作业数 */
    void getUnFinishWorkCount();
}
