package com.dorbetro.nuonuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.manager.DeviceLockManager;
import com.dorbetro.nuonuo.manager.LocationServerManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.HomeworkApi;

/** Older family: the home page's bootstrap after logging in, and the expired-login dialog. */
public class HomePageActivityTest extends OldAppTest {

    private static JSONObject oldHome() {
        return (JSONObject) testDoor("oldhome");
    }

    @Test
    public void homeActivatesThePhoneLoadsSettingsCitiesGradesAndSyncsTheSwitchLock() {
        // the phone's own switch password differs from the one the server keeps (2468)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                DeviceLockManager.KEY_SPEED_DIAL_PASSWORD, "1357");
        server.state().imConfig.put("import", "40000"); // an IM port above a short's range
        HomePageActivity home = loginToOldHome();

        waitFor("activation", () -> !PlatformConfig.getBoolean("IS_ACTIVE_DEV", true));
        assertEquals("激活设备成功", lastToast());
        assertEquals("100001", oldHome().getJSONObject("activations").getString(XIAOMING_PHONE));
        waitFor("subjects", () -> PlatformConfig.getObject("LOCAL_SUBJECTS_INFO") != null);
        assertEquals("英语", Subject.getSubjectName(((Subject) PlatformConfig.getObject("LOCAL_SUBJECTS_INFO")).subjects, "3"));
        int unfinished = HomeworkApi.of(server.state()).unfinishedCount(server.state().studentByHnno("100001"));
        waitFor("homework count", () -> PlatformConfig.getInt("UNFINISH_WORK_COUNT", -1) == unfinished);
        waitFor("cities", () -> CityDao.getInstanceDao().getAllProvince().size() == 3);
        assertEquals("2024-06-01 08:00:00", PlatformConfig.getString("updatetimes"));
        waitFor("grades", () -> ClassCodeDao.getInstanceDao().getClassCode().size() == 12);
        waitFor("switch lock", () -> "1357".equals(oldHome().getJSONObject("deviceLocks").getString(XIAOMING_PHONE)));
        assertTrue(PlatformConfig.getBoolean("IS_LOGIN", false));
        boolean location = false; // the phone's location service was asked to start
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            location |= LocationServerManager.ACTION_LOCATION_SERVICE.equals(s.getAction());
        }
        assertTrue(location);

        home.findViewById(R.id.ll_growth_record).performClick(); // 联系人
        assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    @Test
    public void afterRepeatedExpiredLoginsHomeAsksToLogInAgain() {
        NuoApplication.count = 3; // three expired replies already
        // a token the server no longer knows when the home page starts
        loginToOldHome(() -> PlatformConfig.setValue("USER_TOKEN", "0badc0de0badc0de"));
        waitFor("expired dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的帐号登录已过期，请重新登录！", ((TextView) dialog.findViewById(R.id.tv_title1)).getText().toString());
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
