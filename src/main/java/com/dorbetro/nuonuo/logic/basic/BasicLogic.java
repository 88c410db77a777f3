package com.dorbetro.nuonuo.logic.basic;

import android.content.Context;

import com.brireza.base.logic.BaseLogic;

/**
 * 应用内业务逻辑的基类; 消息发送等见 BaseLogic。
 */
public abstract class BasicLogic extends BaseLogic {

    public BasicLogic(Context context) {
        super(context);
    }
}
