package com.dorbetro.nuonuo.ui.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.*;
import android.widget.*;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.OldAppTest;
import com.dorbetro.nuonuo.ui.module.login.activity.AnimationActivity;
import com.dorbetro.nuonuo.ui.module.login.activity.LoginActivity;
import com.dorbetro.nuonuo.ui.module.login.activity.StartActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.PersonInfoActivity;
import com.dorbetro.nuonuo.ui.module.setting.fragment.SettingTabFragment;

import org.robolectric.shadows.ShadowDialog;

/** Base of the settings tab's tests: any student's login, the tab, screens started for a result. */
public abstract class SettingTest extends OldAppTest {

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    protected static void confirm() {
        dialog().findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /** get_own_userinfo's user, from the server's test door */
    protected static JSONObject serverUser(String id) {
        return ((JSONObject) testDoor("schoolProfile?studentId=" + id)).getJSONObject("user");
    }

    /** logs in on a phone nobody activated yet (start → 登录 → animation → home) */
    protected HomePageActivity loginToOldHomeAs(String phone, String hnno, String pwd) {
        deviceId(phone);
        StartActivity start = open(StartActivity.class);
        start.findViewById(R.id.btn_start_login).performClick();
        LoginActivity login = follow(start, LoginActivity.class);
        login(login, hnno, pwd);
        waitFor("animation", () -> shadowOf(login).peekNextStartedActivity() != null);
        AnimationActivity animation = follow(login, AnimationActivity.class);
        destroyFinished();
        idleFor(4100);
        HomePageActivity home = follow(animation, HomePageActivity.class);
        destroyFinished();
        return home;
    }

    /** the settings tab (page 3 of the home pager), once it shows the student's number */
    protected static View tab(HomePageActivity home, String hnno) {
        home.findViewById(R.id.ll_appchina).performClick();
        idle();
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof SettingTabFragment) {
                waitFor("settings tab", () -> hnno.equals(text(f.getView(), R.id.tv_hnno)));
                return f.getView();
            }
        }
        throw new AssertionError("no settings tab");
    }

    /** taps a row of the tab (it takes one tap a second) and returns what it started */
    protected static Intent tap(HomePageActivity home, View tab, int row) throws InterruptedException {
        Thread.sleep(1000);
        tab.findViewById(row).performClick();
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** 设置 → 个人信息, once the server's profile is shown */
    protected PersonInfoActivity openPersonInfo(HomePageActivity home, String hnno) {
        tab(home, hnno).findViewById(R.id.ll_personal_info).performClick();
        PersonInfoActivity info = follow(home, PersonInfoActivity.class);
        waitFor("profile", () -> hnno.equals(text(info, R.id.tv_nuonuo_id)));
        return info;
    }

    /** opens the screen `from` started for a result */
    protected <T extends Activity> T followForResult(Activity from, Class<T> screen) {
        Intent sent = shadowOf(from).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), sent.getComponent().getClassName());
        return open(screen, sent);
    }

    /** the finished screen's result (if any) goes back to the one that started it, which resumes */
    protected static void giveBack(Activity from, Activity done) {
        assertTrue(done.isFinishing());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(from);
        if (done.getIntent().getComponent() != null && shadowOf(done).getResultIntent() != null) {
            shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        }
        system.callActivityOnResume(from);
        idle();
    }

    /** taps the row of the list whose (first) text is `label` */
    protected static void tapRow(ListView list, String label) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) ((ViewGroup) row).getChildAt(0)).getText().toString())) {
                list.performItemClick(row, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }
}
