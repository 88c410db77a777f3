package com.dorbetro.nuonuo.ui.module.setting.activity;

import com.dorbetro.nuonuo.ui.basic.BasicActivity;

/**
 * 地区选择(省 → 市 → 区县)各页的基类。三页由 NuoApplication 的地区页列表串起来:
 * 省页清空列表后加入自己, 市页加入自己, 区县页确定时把 "省,市,区" 存到 cityAddress 并关闭整串。
 */
public abstract class BaseAddressActivity extends BasicActivity {
}
