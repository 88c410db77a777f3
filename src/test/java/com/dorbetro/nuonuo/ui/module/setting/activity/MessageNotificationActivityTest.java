/*
 * Opens the older notification screen directly and checks that both a ToggleButton and its whole
 * row flip the matching PlatformConfig boolean. The work-shake flag is set to false before the
 * screen opens so that its toggle starts off, while the voice toggle is expected to start on
 * without being set here.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Test;

/** The older 消息通知 screen (opened by its manifest entry; its opener is in the older family). */
public class MessageNotificationActivityTest extends AppTest {

    @Test
    public void togglesAndRowsSwitchTheStoredReminders() {
        PlatformConfig.setValue("SHAKE_REMIND_STATE_WORK", false);
        MessageNotificationActivity screen = open(MessageNotificationActivity.class);
        assertEquals("消息通知", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        ToggleButton voice = screen.findViewById(R.id.tb_voice_remind);
        ToggleButton shakeWork = screen.findViewById(R.id.tb_shake_remind_work);
        assertTrue(voice.isToggleOn());
        assertFalse(shakeWork.isToggleOn());

        voice.performClick();
        // The default of true means this passes only if a false value was actually written.
        assertFalse(PlatformConfig.getBoolean("VOICE_REMIND_STATE", true));
        screen.findViewById(R.id.rl_shake_remind_work).performClick(); // the whole row switches too
        assertTrue(shakeWork.isToggleOn());
        // The default of false here, and at the voice check below, means the assertion proves that
        // true was written rather than read as a fallback.
        assertTrue(PlatformConfig.getBoolean("SHAKE_REMIND_STATE_WORK", false));
        screen.findViewById(R.id.rl_voice_remind).performClick();
        assertTrue(voice.isToggleOn());
        assertTrue(PlatformConfig.getBoolean("VOICE_REMIND_STATE", false));

        // The back button finishes the screen.
        screen.findViewById(R.id.tv_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
