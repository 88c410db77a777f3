/*
 * Checks that sending the expired-token message through the shared MessageCenter, while a
 * logged-in user has the brand login screen open, shows the re-login dialog. It then checks that
 * confirming the dialog clears the stored login flag and token, finishes the screen and starts the
 * brand login again.
 */
package com.dorbetro.nuonuo.ui.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.activity.BrandLoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class BasicActivityTest extends AppTest {

    /** an expired token (message 268435460) asks to log in again and goes back to the brand login */
    @Test
    public void expiredTokenSendsTheUserBackToLogIn() {
        // The flag and token are stored before the screen opens, so the later checks can show that
        // the confirm step removes them.
        PlatformConfig.setValue("IS_LOGIN", true);
        PlatformConfig.setValue("USER_TOKEN", "t-1");
        BrandLoginActivity screen = open(BrandLoginActivity.class);

        MessageCenter.getInstance().sendEmptyMessage(268435460);
        // The message is handled on the main looper, so the test idles before it looks for the
        // dialog.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("token已过期,请重新登录~", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());

        dialog.findViewById(R.id.tv__ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The default here is true, so this passes only if the flag was stored as false; a key
        // that was simply removed would return true and fail.
        assertFalse(PlatformConfig.getBoolean("IS_LOGIN", true));
        assertNull(PlatformConfig.getString("USER_TOKEN"));
        assertTrue(screen.isFinishing());
        assertEquals(BrandLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
