package com.dorbetro.nuonuo.ui.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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

/** Base of the settings tab's job tests (job 71): logging in as any student, the tab, screens started for a result. */
public abstract class SettingTest extends OldAppTest {

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** the settings tab (page 3 of the home pager) after tapping its tab */
    protected static View settingTab(HomePageActivity home) {
        home.findViewById(R.id.ll_appchina).performClick();
        idle();
        for (android.app.Fragment f : home.getFragmentManager().getFragments()) {
            if (f instanceof SettingTabFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no settings tab");
    }

    /** the server's view of the student: get_own_userinfo's user */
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

    /** 设置 → 个人信息, once the server's profile is shown */
    protected PersonInfoActivity openPersonInfo(HomePageActivity home, String hnno) {
        View tab = settingTab(home);
        waitFor("settings tab", () -> hnno.equals(text(tab, R.id.tv_hnno)));
        tab.findViewById(R.id.ll_personal_info).performClick();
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

    /** the finished editor's result goes back to the screen that started it, which then resumes */
    protected static void giveBack(Activity from, Activity editor) {
        Intent sent = editor.getIntent(); // the screen was opened with the intent `from` started for the result
        assertTrue(editor.isFinishing());
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(from);
        shadowOf(from).receiveResult(sent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        system.callActivityOnResume(from);
        idle();
    }

    /** the screen comes back to the front after the ones above it closed */
    protected static void resume(Activity screen) {
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(screen);
        system.callActivityOnResume(screen);
        idle();
    }

    /** taps the row of the list whose text is `label` */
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

    protected static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
    }
}
