/*
 * Calls login on the IUserModuleLogic obtained from LogicFactory and checks what it posts to
 * MessageCenter. A right password posts the User, a wrong one posts the server's message, and a
 * stopped server posts a network-error text. A main-looper Handler registered before each test
 * records the what and obj of every message, and waitFor holds each test until one arrives.
 */
package com.dorbetro.nuonuo.newversion.logic;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.newversion.model.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class UserModuleLogicTest extends AppTest {

    /** what and obj of each MessageCenter message */
    private final List<Object[]> posted = new ArrayList<>();
    /**
     * Bound to the main looper, so a message is recorded only when that looper runs its queue.
     */
    private final Handler listener = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            posted.add(new Object[]{msg.what, msg.obj});
        }
    };

    @Before
    public void listen() {
        MessageCenter.getInstance().addHandler(listener);
    }

    @After
    public void stopListening() {
        // Removing the handler keeps MessageCenter from holding this test's handler into later
        // tests.
        MessageCenter.getInstance().removeHandler(listener);
    }

    private IUserModuleLogic logic() {
        return LogicFactory.getLogicByClass(IUserModuleLogic.class);
    }

    @Test
    public void loginPostsTheUserForTheRightPassword() {
        logic().login("xiaoming", "123456", 1);
        waitFor("a reply", () -> !posted.isEmpty());
        // Both failure tests expect the other code, 687865874, so only obj tells a wrong password
        // from a network error.
        assertEquals(687865873, posted.get(0)[0]);
        User user = (User) posted.get(0)[1];
        assertEquals("100001", user.getId());
        assertEquals("王小明", user.getRealname());
    }

    @Test
    public void loginPostsTheServersMessageForAWrongPassword() {
        logic().login("xiaoming", "000000", 1);
        waitFor("a reply", () -> !posted.isEmpty());
        assertEquals(687865874, posted.get(0)[0]);
        assertEquals("密码错误", posted.get(0)[1]);
    }

    @Test
    public void loginPostsTheNetworkErrorWhenTheServerIsDown() throws Exception {
        // Stopped before login, so the request cannot connect.
        server.stop();
        try {
            logic().login("xiaoming", "123456", 1);
            waitFor("a reply", () -> !posted.isEmpty());
            assertEquals(687865874, posted.get(0)[0]);
            assertEquals("网络异常，请检查网络设置", posted.get(0)[1]);
        } finally {
            startServer(); // the next tests of this class get a server again
        }
    }
}
