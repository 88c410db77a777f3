/*
 * Checks the personal client's login. openFromStart sets the client id, follows WelcomeActivity to
 * StartActivity and opens LoginActivity from there. The login screen has a nuonuo-number mode and
 * an account mode; the mode is stored in PlatformConfig under LoginMode and switched with the
 * submit text. deviceId grants the phone permission and sets a shadowed device id, so that account
 * mode can fetch the name last used on that device. StartActivity goes straight home when IS_LOGIN
 * is already true.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Personal login (both modes, name from the device) and newversion StartActivity's three ways. */
public class LoginActivityTest extends AppTest {

    /** the phone's device id, as TelephonyManager reports it with the phone permission granted */
    static void deviceId(String id) {
        // The permission is granted before the id is set, since the screen can only read the id
        // with that permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    private LoginActivity openFromStart() {
        GlobalConstants.CLIENT_ID = "10001"; // the personal client starts at StartActivity
        // WelcomeActivity must pass on to StartActivity, which is where the login button lives for
        // this client.
        StartActivity start = follow(open(WelcomeActivity.class), StartActivity.class);
        start.findViewById(R.id.loginCBtn).performClick();
        return follow(start, LoginActivity.class);
    }

    private static void login(LoginActivity login, String name, String pwd) {
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(pwd);
        login.findViewById(R.id.loginBtn).performClick();
    }

    @Test
    public void logsInWithNuonuoNumberOrWithTheAccountAfterSwitching() {
        LoginActivity login = openFromStart();
        assertEquals("诺诺号登录", ((TextView) login.findViewById(R.id.titleTV)).getText().toString());
        // Nuonuo-number mode takes the number 100001; a wrong password is refused by the server.
        login(login, "100001", "654321");
        waitFor("refusal", () -> "密码错误".equals(lastToast()));

        login.findViewById(R.id.submitTV).performClick(); // 切换登录
        assertEquals("账号登录", ((TextView) login.findViewById(R.id.titleTV)).getText().toString());
        // Switching stores mode 2; 1 is the default used when nothing is stored.
        assertEquals(2, PlatformConfig.getInt("LoginMode", 1));
        login(login, "xiaoming", "123456");
        waitFor("home page", () -> shadowOf(login).peekNextStartedActivity() != null);
        follow(login, HomePageActivity.class);
        assertTrue(PlatformConfig.getBoolean("IS_LOGIN", false));
        assertEquals("100001", PlatformConfig.getString("USER_ID"));
        // The stored token must be one the server issued to a student, not just any non-empty
        // value.
        assertTrue(server.state().studentForToken(PlatformConfig.getString("USER_TOKEN")) != null);
    }

    @Test
    public void aRememberedNuonuoNumberPasswordIsFilledInAfterLoggingOut() {
        LoginActivity login = openFromStart(); // the first login on this phone
        // Tapping the remember image before the first login is what makes the number and password
        // come back after logout.
        login.findViewById(R.id.iv_remember).performClick(); // 记住密码
        login(login, "100001", "123456");
        waitFor("home page", () -> shadowOf(login).peekNextStartedActivity() != null);
        HomePageActivity home = follow(login, HomePageActivity.class);
        // getNextStartedActivity removes each intent it returns, so this empties the queue of
        // whatever the home page started. Only the settings screen started by the clicks below is
        // left for follow to find.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home page started for itself
        }
        home.findViewById(R.id.mineLayout).performClick();
        home.findViewById(R.id.systemSettingLayout).performClick();
        SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
        settings.findViewById(R.id.logoutLayout).performClick();
        // Logging out of the personal client returns to StartActivity, not straight to the login
        // screen.
        StartActivity start = follow(settings, StartActivity.class);
        start.findViewById(R.id.loginCBtn).performClick();
        LoginActivity again = follow(start, LoginActivity.class);
        assertEquals("100001", ((EditText) again.findViewById(R.id.userNameEdit)).getText().toString());
        assertEquals("123456", ((EditText) again.findViewById(R.id.passwordEdit)).getText().toString());
    }

    @Test
    public void accountModeFillsInTheNameLastUsedOnThisDevice() {
        deviceId("860000000000002"); // lili's device in the server's data
        // Account mode is set before the screen opens, so it starts in mode 2 and asks for the
        // device's last name.
        PlatformConfig.setValue("LoginMode", 2);
        LoginActivity login = openFromStart();
        EditText name = login.findViewById(R.id.userNameEdit);
        // The name arrives from the server after the screen opens, so the field is polled until it
        // matches.
        waitFor("name of the device's user", () -> "lili".equals(name.getText().toString()));
        login(login, "lili", "abc123");
        waitFor("login", () -> PlatformConfig.getBoolean("IS_LOGIN", false));
        assertEquals("李丽", PlatformConfig.getString("REAL_NAME"));
    }

    @Test
    public void startGoesHomeWhenLoggedIn() {
        // With IS_LOGIN already true, StartActivity must open the home page without showing the
        // login buttons.
        PlatformConfig.setValue("IS_LOGIN", true);
        StartActivity start = open(StartActivity.class);
        follow(start, HomePageActivity.class);
    }
}
