/*
 * Tests the older HomePageActivity after the full older login of OldAppTest. The first test waits
 * on each bootstrap step the home page starts: activation, subjects, the unfinished homework
 * count, cities, grades, pushing the phone's switch password to the server, and the location
 * service. It reads each result from PlatformConfig, the local DAOs or the server's test door. The
 * second test sends two session messages while the app reports itself in the background, then
 * checks that the home page, brought back, opens the questions screen. The third checks the
 * expired-login dialog.
 */
package com.dorbetro.nuonuo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.manager.DeviceLockManager;
import com.dorbetro.nuonuo.manager.LocationServerManager;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.server.HomeworkApi;

/** Older family: the home page's bootstrap after logging in, and the expired-login dialog. */
public class HomePageActivityTest extends OldAppTest {

    private static JSONObject oldHome() {
        // The server's _test/oldhome data, read as a JSON object.
        return (JSONObject) testDoor("oldhome");
    }

    @Test
    public void homeActivatesThePhoneLoadsSettingsCitiesGradesAndSyncsTheSwitchLock() {
        // the phone's own switch password differs from the one the server keeps (2468)
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                DeviceLockManager.KEY_SPEED_DIAL_PASSWORD, "1357");
        server.state().imConfig.put("import", "40000"); // an IM port above a short's range
        HomePageActivity home = loginToOldHome();

        // Defaulting to true makes the wait end only when IS_ACTIVE_DEV is actually stored as
        // false.
        waitFor("activation", () -> !PlatformConfig.getBoolean("IS_ACTIVE_DEV", true));
        assertEquals("激活设备成功", lastToast());
        // The server's activations map this phone's id to student 100001.
        assertEquals("100001", oldHome().getJSONObject("activations").getString(XIAOMING_PHONE));
        waitFor("subjects", () -> PlatformConfig.getObject("LOCAL_SUBJECTS_INFO") != null);
        assertEquals("英语", Subject.getSubjectName(((Subject) PlatformConfig.getObject("LOCAL_SUBJECTS_INFO")).subjects, "3"));
        // The expected count comes from the server's homework for 100001, and the default of -1
        // can never match it.
        int unfinished = HomeworkApi.of(server.state()).unfinishedCount(server.state().studentByHnno("100001"));
        waitFor("homework count", () -> PlatformConfig.getInt("UNFINISH_WORK_COUNT", -1) == unfinished);
        // 3 provinces and 12 grade codes are stored locally, along with the update time the server
        // sent.
        waitFor("cities", () -> CityDao.getInstanceDao().getAllProvince().size() == 3);
        assertEquals("2024-06-01 08:00:00", PlatformConfig.getString("updatetimes"));
        waitFor("grades", () -> ClassCodeDao.getInstanceDao().getClassCode().size() == 12);
        // The server's entry becomes the phone's 1357, not the server's 2468, so the sync runs
        // from phone to server.
        waitFor("switch lock", () -> "1357".equals(oldHome().getJSONObject("deviceLocks").getString(XIAOMING_PHONE)));
        assertTrue(PlatformConfig.getBoolean("IS_LOGIN", false));
        boolean location = false; // the phone's location service was asked to start
        // getNextStartedService removes each intent, so the loop reads every started service, and
        // |= stays true once any intent matches.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            location |= LocationServerManager.ACTION_LOCATION_SERVICE.equals(s.getAction());
        }
        assertTrue(location);

        home.findViewById(R.id.ll_growth_record).performClick(); // 联系人
        // The contacts entry switches the pager to page 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) home.findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    @Test
    public void aSessionThatCameInTheBackgroundOpensWhenTheHomeComesBack() {
        HomePageActivity home = loginToOldHome();
        // Build.DISPLAY is static and kept between tests, so it is saved here and restored in
        // finally.
        String display = Build.DISPLAY;
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "SJT-1.0"); // the class's own tablet
        try {
            // The app's only process, marked as background, is how the app sees itself in the
            // background.
            ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(home.getPackageName(), 1, null);
            away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
            shadowOf((ActivityManager) home.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(away));
            while (shadowOf(home).getNextStartedActivity() != null) {
                // what the login and the home page started before
            }
            Map<Integer, Object> questions = new HashMap<>();
            // Key 22 carries the action id 7001, which comes back as the actionId extra.
            questions.put(22, "7001");
            MessageCenter.getInstance().sendMessage(587202561, questions); // the teacher's questions start
            Map<Integer, Object> chat = new HashMap<>();
            chat.put(0, "0");
            MessageCenter.getInstance().sendMessage(587202561, chat); // then a chat message
            idle();
            // The home page is brought forward through the application, so the intent is read from
            // the application's queue.
            Intent front = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HomePageActivity.class.getName(), front.getComponent().getClassName());

            long start = System.currentTimeMillis();
            // onNewIntent is called directly with that intent; the wall-clock bound checks it
            // returns within 1000 ms, and idleFor(2000) then runs the work it posted.
            home.onNewIntent(front);
            assertTrue(System.currentTimeMillis() - start < 1000); // the screen is not held up
            idleFor(2000);
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(QuestionsActivity.class.getName(), opened.getComponent().getClassName());
            // The chat message sent afterwards did not replace the questions: the next screen home
            // starts is QuestionsActivity for 7001.
            assertEquals("7001", opened.getStringExtra("actionId"));
        } finally {
            // Restored even if an assertion fails.
            ReflectionHelpers.setStaticField(Build.class, "DISPLAY", display);
        }
    }

    @Test
    public void afterRepeatedExpiredLoginsHomeAsksToLogInAgain() {
        // count is static and reset to 0 by OldAppTest before each test, so this preset affects
        // only this test.
        NuoApplication.count = 3; // three expired replies already
        // a token the server no longer knows when the home page starts
        loginToOldHome(() -> PlatformConfig.setValue("USER_TOKEN", "0badc0de0badc0de"));
        waitFor("expired dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您的帐号登录已过期，请重新登录！", ((TextView) dialog.findViewById(R.id.tv_title1)).getText().toString());
        // tv_cancel closes the dialog.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
