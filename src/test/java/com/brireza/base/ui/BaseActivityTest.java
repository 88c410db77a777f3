/*
 * Checks that BaseActivity calls initLogics during setup and passes MessageCenter messages to
 * handleStateMessage while alive, and not after destroy. StateActivity records both so the test
 * can assert on them.
 */
package com.brireza.base.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import com.brireza.base.manager.BaseApplication;
import com.brireza.base.manager.MessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BaseActivityTest {

    public static class StateActivity extends BaseActivity {
        /**
         * Set only by initLogics, so a true value proves setup called it.
         */
        boolean logicsReady;
        final List<Integer> states = new ArrayList<Integer>();

        @Override
        protected void initLogics() {
            logicsReady = true;
        }

        @Override
        protected void handleStateMessage(Message message) {
            states.add(message.what);
        }
    }

    @Test
    public void receivesMessageCenterMessagesFromCreateUntilDestroy() {
        // setup drives create, start and resume, as when the system opens the screen.
        ActivityController<StateActivity> controller = Robolectric.buildActivity(StateActivity.class).setup();
        StateActivity activity = controller.get();
        assertTrue(activity.logicsReady);

        MessageCenter.getInstance().sendEmptyMessage(268435460);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry, so the activity received the message once.
        assertEquals(1, activity.states.size());
        assertEquals(268435460, (int) activity.states.get(0));

        controller.pause().stop().destroy();
        // Sent after destroy, the same message must not be recorded, so the size stays 1; the test
        // expects destroy to unregister the activity from MessageCenter.
        MessageCenter.getInstance().sendEmptyMessage(268435460);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.states.size());
    }
}
