/*
 * Static screen that loads the activity_dorbetro_education layout and sets its title from a string
 * resource; it needs no logic, data or listeners.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

public class DorbetroEducationActivity extends BasicActivity{

    @Override
    protected void initLogics() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_dorbetro_education);
        setTitleName(R.string.title_dorbetro_education);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {

    }
}
