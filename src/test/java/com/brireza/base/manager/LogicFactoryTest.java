/*
 * Checks that LogicFactory returns the exact instance registered for an interface and null for one
 * never registered. It also checks that messages a BaseLogic sends reach a Handler added to
 * MessageCenter. EchoLogic sends a delayed message, then the result, then cancels the delayed one,
 * so exactly one message must arrive even after the clock passes the delay.
 */
package com.brireza.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brireza.base.logic.BaseLogic;
import com.brireza.base.logic.ILogic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LogicFactoryTest {

    /**
     * The interface is the lookup key passed to registerLogic and getLogicByClass.
     */
    interface IEchoLogic extends ILogic {
        void echo(String text);
    }

    /**
     * Never registered, so its lookup must return null.
     */
    interface IOtherLogic extends ILogic {
    }

    /** posts its result through MessageCenter as the app's logic classes do */
    static class EchoLogic extends BaseLogic implements IEchoLogic {
        EchoLogic(Context context) {
            super(context);
        }

        @Override
        public void echo(String text) {
            // A 10 s delayed message that is cancelled two lines below. If the removal failed, the
            // 20 s idle in the test would deliver it and the count would be 2.
            sendEmptyMessageDelay(0x20000003, 10000);
            sendMessages(0x20000001, text);
            removeMessage(0x20000003);
        }
    }

    @Test
    public void handsOutTheRegisteredLogicWhoseResultReachesHandlers() {
        EchoLogic logic = new EchoLogic(RuntimeEnvironment.getApplication());
        LogicFactory.registerLogic(IEchoLogic.class, logic);

        IEchoLogic found = LogicFactory.getLogicByClass(IEchoLogic.class);
        assertSame(logic, found);
        assertNull(LogicFactory.getLogicByClass(IOtherLogic.class));

        final List<Message> received = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original after
                // handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        MessageCenter.getInstance().addHandler(handler);
        try {
            found.echo("hello");
            // Advances the main looper clock by 20 s, well past the 10 s delay.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20000));
        } finally {
            // Removed in finally so the MessageCenter singleton keeps no handler from this test,
            // even when the test fails.
            MessageCenter.getInstance().removeHandler(handler);
        }
        assertEquals(1, received.size());
        assertEquals(0x20000001, received.get(0).what);
        assertEquals("hello", received.get(0).obj);
    }
}
