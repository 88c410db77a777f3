package com.dorbetro.nuonuo.logic.inf;

import com.brireza.base.logic.ILogic;

/**
 * 资源产品(旧接口 v1/product/*); 结果以消息码经 MessageCenter 发出, 见 ProductLogic。
 */
public interface IProductLogic extends ILogic {

    /** 我的学习资源, 分页(pageIndex 从 1 开始) */
    void getStudentMyResource(int pageIndex, int pageSize);
}
