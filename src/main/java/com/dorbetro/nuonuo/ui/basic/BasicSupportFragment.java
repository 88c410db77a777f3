package com.dorbetro.nuonuo.ui.basic;

import com.brireza.base.ui.MyBaseFragment;

/**
 * support Fragment 基类（宿主是 FragmentActivity，用 getSupportFragmentManager）。
 * 不需要业务对象的页面不必实现 initLogics。
 */
public abstract class BasicSupportFragment extends MyBaseFragment {

    @Override
    protected void initLogics() {
    }
}
