/*
 * Checks the way from start to home. On a phone tied to a student, login opens with that student's
 * account fixed, and a right password stores the user id, token and user info before the animation
 * screen leads to home. The second test covers three refusals: a wrong password, a teacher's role,
 * and a student other than the one who activated the phone. None of them starts the animation or
 * stores a user id.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.OldAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Older family: start -> log in by 诺诺号 on the device (only role "0"; an activated device) -> animation -> home. */
public class StartActivityTest extends OldAppTest {

    @Test
    public void startFindsTheDevicesStudentAndLogsInThroughTheAnimationToHome() {
        deviceId(XIAOMING_PHONE);
        StartActivity start = open(StartActivity.class);
        // The start screen opens login on its own here; the account field is prefilled with the
        // phone's student and disabled.
        waitFor("login screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        LoginActivity login = follow(start, LoginActivity.class);
        EditText account = login.findViewById(R.id.et_accounts);
        assertEquals("100001", account.getText().toString());
        assertFalse(account.isEnabled());

        login(login, "100001", "123456");
        waitFor("animation", () -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("100001", PlatformConfig.getString("USER_ID"));
        // The stored token must map, on the server, back to the same student.
        assertEquals("100001", server.state().studentForToken(PlatformConfig.getString("USER_TOKEN")).id);
        assertEquals("王小明", ((User) PlatformConfig.getObject("LOCAL_USER_INFO")).name);

        AnimationActivity animation = follow(login, AnimationActivity.class);
        // Advances the looper 4100 ms so the animation screen's wait runs out and home is started.
        idleFor(4100);
        assertEquals(HomePageActivity.class.getName(), shadowOf(animation).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAStudentLogsInAndOnlyOnADeviceNoOtherStudentActivated() {
        deviceId(XIAOMING_PHONE);
        StartActivity start = open(StartActivity.class);
        // Here login is reached with the start screen's login button instead of waiting.
        start.findViewById(R.id.btn_start_login).performClick();
        LoginActivity login = follow(start, LoginActivity.class);

        login(login, "100001", "000000");
        waitFor("wrong password", () -> "帐号或密码有误，请重新输入！".equals(lastToast()));
        login(login, "300001", "666666"); // a teacher's account: role "1"
        waitFor("role refused", () -> "帐号或密码有误！".equals(lastToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 登录中... closes with the refusal
        login(login, "100002", "abc123"); // 李丽, but 王小明 activated this phone
        waitFor("device refused", () -> "该设备已经激活，请使用激活账号登陆！".equals(lastToast()));
        // Drains every started activity; none may be the animation screen.
        for (Intent next; (next = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNotEquals(AnimationActivity.class.getName(), next.getComponent().getClassName());
        }
        // None of the refused logins stored a user id.
        assertNull(PlatformConfig.getString("USER_ID"));
    }
}
