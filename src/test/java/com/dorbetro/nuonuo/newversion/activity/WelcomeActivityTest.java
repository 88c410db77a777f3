/*
 * Checks where WelcomeActivity sends the user: straight to BrandLoginActivity when the test stores
 * no login, to HomePageActivity on its first page after a delay when IS_LOGIN is true, and to
 * StartActivity when CLIENT_ID is 10001.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalConstants;

import org.junit.Test;

public class WelcomeActivityTest extends AppTest {

    @Test
    public void nobodyLoggedInGoesToBrandLogin() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Already finishing right after open, so the redirect happens during startup without
        // idling.
        assertTrue(welcome.isFinishing());
        BrandLoginActivity login = follow(welcome, BrandLoginActivity.class);
        assertEquals("现在注册", login.tv_register.getText().toString());
    }

    @Test
    public void loggedInShowsWelcomeThenHomePage() {
        PlatformConfig.setValue("IS_LOGIN", true);
        WelcomeActivity welcome = open(WelcomeActivity.class);
        // Nothing is started yet; the home page comes only after idleFor(1000), so the delay is at
        // most 1000 ms.
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        idleFor(1000);
        assertTrue(welcome.isFinishing());
        HomePageActivity home = follow(welcome, HomePageActivity.class);
        // The home pager starts on page 0.
        assertEquals(0, home.viewPager.getCurrentItem());
    }

    @Test
    public void personalClientGoesToStart() {
        GlobalConstants.CLIENT_ID = "10001"; // as brand.properties clientId=10001 would set it
        StartActivity start = follow(open(WelcomeActivity.class), StartActivity.class);
        start.findViewById(R.id.registerCBtn).performClick();
        // registerCBtn starts RegisterActivity; the intent is read from the start screen's queue.
        assertEquals(RegisterActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals("登录", ((Button) start.findViewById(R.id.loginCBtn)).getText().toString());
    }
}
