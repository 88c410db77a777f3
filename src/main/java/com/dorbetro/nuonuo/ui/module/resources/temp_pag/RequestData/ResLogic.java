/*
 * Declares the two resource requests: a paged product list and one product's details.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.RequestData;

import com.brireza.base.logic.ILogic;

/**
 * 资源数据请求
 */
public interface ResLogic extends ILogic {

    void resCenterData(int num,int size);

    void resList(int resId);
}
