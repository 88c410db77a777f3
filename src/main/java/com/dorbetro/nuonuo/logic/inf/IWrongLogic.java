package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 错题本(旧接口 v1/wrong/*); 结果以消息码经 MessageCenter 发出, 见 WrongLogic。
 */
public interface IWrongLogic extends ILogic {

    /** 各科错题数 */
    void getAllCount(String userId);

    /** 某科按知识点的错题数 */
    void getCountBySubject(String userId, String subject);

    /** 一个知识点下的错题, qids 为逗号分隔的题目ID */
    void getCountByKnowledge(String userId, String qids);

    /** 删除错题, ids 为逗号分隔的错题ID */
    void delWrongQuestion(String userId, String ids);
}
