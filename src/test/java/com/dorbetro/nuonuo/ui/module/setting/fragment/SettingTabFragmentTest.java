package com.dorbetro.nuonuo.ui.module.setting.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;

import org.junit.Test;

/** Job 71: the older family's settings tab. */
public class SettingTabFragmentTest extends SettingTest {

    @Test
    public void showsTheProfile() {
        HomePageActivity home = loginToOldHome();
        View tab = settingTab(home);
        waitFor("profile", () -> "100001".equals(text(tab, R.id.tv_hnno)));
        assertEquals("王小明", text(tab, R.id.tv_name));
        assertEquals("已绑定", text(tab, R.id.tv_binding_state));
    }
}
