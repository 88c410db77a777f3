/*
 * Tests the MessageCenter singleton's delivery to Handlers on the main looper. It covers immediate
 * and delayed sends, sending one caller Message twice, cancelling a pending message by what, and
 * removing a handler. tearDown removes the handler because the singleton outlives each test.
 */
package com.brireza.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageCenterTest {

    /**
     * Holds copies, since the looper recycles each delivered Message.
     */
    private final List<Message> received = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            received.add(Message.obtain(msg));
        }
    };

    @After
    public void tearDown() {
        MessageCenter.getInstance().removeHandler(handler);
    }

    private void idle() {
        // idle runs only what is already due; delayed messages need idleFor to advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversImmediateAndDelayedMessagesToRegisteredHandler() {
        MessageCenter center = MessageCenter.getInstance();
        center.addHandler(handler);

        Object payload = new Object();
        center.sendMessage(0x10000001, payload);
        center.sendEmptyMessageDelay(0x10000002, 10000);
        idle();
        // After a plain idle only the immediate message has arrived; the 10 s one is still
        // pending.
        assertEquals(1, received.size());
        assertEquals(0x10000001, received.get(0).what);
        assertSame(payload, received.get(0).obj);

        // Advancing exactly 10000 ms makes the delayed message due, bringing the count to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(2, received.size());
        assertEquals(0x10000002, received.get(1).what);

        // a caller's Message is copied, so it can be sent twice
        Message msg = new Message();
        msg.what = 0x10000003;
        msg.arg1 = 7;
        center.sendMessage(msg);
        center.sendMessageDelay(msg, 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 2 earlier messages + 1 immediate + 1 after 500 ms = 4, and the copy keeps arg1 = 7.
        assertEquals(4, received.size());
        assertEquals(7, received.get(3).arg1);
    }

    @Test
    public void removeMessageCancelsPendingTimeoutAndRemovedHandlerGetsNothing() {
        MessageCenter center = MessageCenter.getInstance();
        center.addHandler(handler);

        center.sendEmptyMessageDelay(0x10000004, 10000);
        // Cancelled by what before it is due; the 20 s idle then proves nothing is delivered.
        center.removeMessage(0x10000004);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20000));
        assertEquals(0, received.size());

        center.removeHandler(handler);
        // After removeHandler, even an immediate message must not reach the handler.
        center.sendEmptyMessage(0x10000005);
        idle();
        assertEquals(0, received.size());
    }
}
