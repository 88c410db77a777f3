/*
 * Exercises SystemSettingActivity, reached from the Mine tab, in three areas. The first is the
 * password form: a same-password refusal, a server refusal, and a successful change that sends the
 * user back to login. The second is logout, for the default client and for client 10001. The third
 * is the notification switches and the about screen. Each result is read where it is stored:
 * PlatformConfig, toasts, the CacheManager entry, or server.state().
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.newversion.utils.CacheManager;
import com.dorbetro.nuonuo.ui.module.setting.activity.AboutAcademyActivity;

import org.junit.Test;

/** Change password, log out, and the notification settings and about, from Mine's 系统设置. */
public class SystemSettingActivityTest extends AppTest {

    /** each test its own student: the server lives as long as the class */
    private SystemSettingActivity openSettings(String name, String pwd) {
        HomePageActivity home = loginToHome(name, pwd);
        home.findViewById(R.id.mineLayout).performClick();
        home.findViewById(R.id.systemSettingLayout).performClick();
        return follow(home, SystemSettingActivity.class);
    }

    /**
     * Both fields are typed anew on each call, so one reset screen can be retried with different
     * inputs.
     */
    private static void type(PasswordResetActivity reset, String oldPwd, String newPwd) {
        ((EditText) reset.findViewById(R.id.oldPassET)).setText(oldPwd);
        ((EditText) reset.findViewById(R.id.newPassET)).setText(newPwd);
        reset.findViewById(R.id.submitBtn).performClick();
    }

    @Test
    public void changesThePasswordWhenTheOldOneIsRight() {
        SystemSettingActivity settings = openSettings("zhangwei", "888888");
        // The token is saved before the change so that, afterwards, the test can check the server
        // no longer maps it to a student.
        String token = PlatformConfig.getString("USER_TOKEN");
        settings.findViewById(R.id.resetPwdLayout).performClick();
        PasswordResetActivity reset = follow(settings, PasswordResetActivity.class);
        type(reset, "888888", "888888");
        // This refusal is asserted at once, while the wrong-password refusal below needs waitFor.
        assertEquals("新密码不能与旧密码相同", lastToast());
        type(reset, "111111", "654321");
        waitFor("refusal", () -> "原密码错误".equals(lastToast()));
        // After the refusal, the server still keeps the old password.
        assertEquals("888888", server.state().studentByName("zhangwei").password);

        type(reset, "888888", "654321");
        // peekNextStartedActivity looks without removing, so follow can still take the login
        // intent.
        waitFor("back to login", () -> shadowOf(reset).peekNextStartedActivity() != null);
        follow(reset, BrandLoginActivity.class);
        // Passing true as the default means this passes only if IS_LOGIN was actually written as
        // false.
        assertFalse(PlatformConfig.getBoolean("IS_LOGIN", true));
        assertEquals("654321", server.state().studentByName("zhangwei").password);
        assertNull(server.state().studentForToken(token)); // signed out everywhere
    }

    @Test
    public void logOutReturnsToTheLoginOfTheClient() {
        SystemSettingActivity settings = openSettings("xiaoming", "123456");
        settings.findViewById(R.id.logoutLayout).performClick();
        follow(settings, BrandLoginActivity.class);
        assertFalse(PlatformConfig.getBoolean("IS_LOGIN", true));
        // Logout empties the stored token and removes the cached user.
        assertTrue(TextUtils.isEmpty(PlatformConfig.getString("USER_TOKEN")));
        assertNull(new CacheManager(settings).get("user"));

        // With CLIENT_ID set to 10001, the same logout leads to StartActivity instead of
        // BrandLoginActivity.
        GlobalConstants.CLIENT_ID = "10001";
        SystemSettingActivity again = openSettings("lili", "abc123");
        again.findViewById(R.id.logoutLayout).performClick();
        follow(again, StartActivity.class);
        assertFalse(PlatformConfig.getBoolean("IS_LOGIN", true));
    }

    @Test
    public void notificationSwitchesAreKeptAndAboutShowsTheVersion() {
        SystemSettingActivity settings = openSettings("xiaoming", "123456");
        settings.findViewById(R.id.notifySettingLayout).performClick();
        NotifySettingActivity notify = follow(settings, NotifySettingActivity.class);
        Switch voice = notify.findViewById(R.id.voiceSwitch);
        assertTrue(voice.isChecked());
        // Toggling the switch writes the off state to VOICE_REMIND_STATE, checked right away
        // without waiting.
        voice.performClick();
        assertFalse(PlatformConfig.getBoolean("VOICE_REMIND_STATE", true));
        settings.findViewById(R.id.notifySettingLayout).performClick();
        // The reopened screen is a new activity, so its switch states come from what was stored:
        // voice stays off, and shake, never touched, is on.
        NotifySettingActivity reopened = follow(settings, NotifySettingActivity.class);
        assertFalse(((Switch) reopened.findViewById(R.id.voiceSwitch)).isChecked());
        assertTrue(((Switch) reopened.findViewById(R.id.shakeSwitch)).isChecked());

        settings.findViewById(R.id.aboutUsLayout).performClick();
        AboutAcademyActivity about = follow(settings, AboutAcademyActivity.class);
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.titleTV)).getText().toString());
        // The label must be followed by a digit and then anything.
        assertTrue(((TextView) about.findViewById(R.id.versionNameTV)).getText().toString().matches("当前版本：\\d.*"));
    }
}
