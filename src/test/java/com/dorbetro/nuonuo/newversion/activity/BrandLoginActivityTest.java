/*
 * Drives the brand login screen against the test server. Each test opens BrandLoginActivity, fills
 * the name and password fields, clicks the login button, then checks the screen started next, the
 * latest toast and what PlatformConfig holds. A good login must start HomePageActivity and store
 * IS_LOGIN, USER_ID, REAL_NAME and a non-empty USER_TOKEN. A refused one starts nothing and leaves
 * IS_LOGIN false. One test goes home, into settings and back out, to check that a remembered
 * password is filled in again.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BrandLoginActivityTest extends AppTest {

    @Test
    public void logsInWithNameAndPassword() {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        login.userNameEdit.setText("xiaoming");
        login.passwordEdit.setText("123456");
        login.tv_login.performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line can still take it.
        waitFor("home page", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(PlatformConfig.getBoolean("IS_LOGIN", false));
        assertEquals("100001", PlatformConfig.getString("USER_ID"));
        assertEquals("王小明", PlatformConfig.getString("REAL_NAME"));
        // Only the token's presence is checked, because its value comes from the server.
        assertTrue(PlatformConfig.getString("USER_TOKEN").length() > 0);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        login.userNameEdit.setText("xiaoming");
        login.passwordEdit.setText("654321");
        login.tv_login.performClick();
        // The refusal text is the server's own message, so the wait lasts until the request has
        // come back.
        waitFor("toast", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No started activity means the screen stayed on login after the refusal.
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
        assertEquals(false, PlatformConfig.getBoolean("IS_LOGIN", false));
    }

    @Test
    public void rememberedPasswordIsFilledInAfterLoggingOut() {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        // The remember row must be clicked before logging in, and its check image must turn
        // selected; otherwise the logout below would return to empty fields.
        login.findViewById(R.id.ll_remember_password).performClick();
        assertTrue(login.findViewById(R.id.iv_remember).isSelected());
        login.userNameEdit.setText("xiaoming");
        login.passwordEdit.setText("123456");
        login.tv_login.performClick();
        waitFor("home page", () -> shadowOf(login).peekNextStartedActivity() != null);
        HomePageActivity home = follow(login, HomePageActivity.class);
        home.findViewById(R.id.mineLayout).performClick();
        home.findViewById(R.id.systemSettingLayout).performClick();
        SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
        settings.findViewById(R.id.logoutLayout).performClick();

        BrandLoginActivity again = follow(settings, BrandLoginActivity.class);
        // The name field comes back holding the user id 100001, not the typed login name
        // "xiaoming", so the remembered login is kept by id.
        assertEquals("100001", again.userNameEdit.getText().toString());
        assertEquals("123456", again.passwordEdit.getText().toString());
        // Logs in again with only the filled-in values; reaching IS_LOGIN proves they are
        // accepted.
        again.tv_login.performClick();
        waitFor("login", () -> PlatformConfig.getBoolean("IS_LOGIN", false));
    }

    @Test
    public void emptyNameIsRefusedBeforeAnyRequest() {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        login.passwordEdit.setText("123456");
        login.tv_login.performClick();
        // idle runs the queued looper work first, so an empty started-activity queue afterwards
        // shows that the blank name was stopped before any screen change.
        idle();
        assertEquals(null, shadowOf(login).peekNextStartedActivity());
    }
}
