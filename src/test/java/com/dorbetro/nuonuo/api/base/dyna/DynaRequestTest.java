/*
 * Drives the older login and the feedback screen against the server to check how an expired token
 * is recovered. A main-looper Handler is added to MessageCenter in @Before and removed in @After,
 * and while registered it copies each message's obj into posted, keyed by message code. oldLogin
 * clears that map, starts a device-id login, and returns the code found in the reply. The expiry
 * test logs in, swaps in a token the server does not know, and sends feedback until it is refused.
 * It then waits for the automatic login and sends the feedback again.
 */
package com.dorbetro.nuonuo.api.base.dyna;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.module.setting.activity.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/** DynaRequest's expired-login path: an older-API reply 500 "登录过期！" logs in again by device id. */
public class DynaRequestTest extends AppTest {

    /** MessageCenter message -> its obj */
    private final Map<Integer, Object> posted = new HashMap<>();
    /**
     * Returning true marks the message as handled; a later message with the same what overwrites
     * the earlier obj in posted.
     */
    private final Handler listener = new Handler(Looper.getMainLooper(), m -> {
        posted.put(m.what, m.obj);
        return true;
    });

    @Before
    public void onXiaomingsPhone() {
        // Added before each test so that messages the app's logic posts through MessageCenter
        // reach posted.
        MessageCenter.getInstance().addHandler(listener);
        // Grants the phone-state permission and fixes the telephony device id, so every test runs
        // on the same phone, the one tied to student 100001.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
    }

    @After
    public void stopListening() {
        // Removed after each test so a finished test's handler stops filling its map.
        MessageCenter.getInstance().removeHandler(listener);
    }

    /** the older login (IUserModuleLogic of logic/), on this phone */
    private int oldLogin(String hnno, String pwd) {
        // Cleared so the wait below can only be ended by a message posted for this login.
        posted.clear();
        LogicFactory.getLogicByClass(IUserModuleLogic.class).loginByDevId(hnno, pwd, NuoApplication.getInstance().getPhoneDeviceId());
        // The wait ends when either message code arrives; the method does not check which one, and
        // reports the code inside the result instead.
        waitFor("login reply", () -> posted.containsKey(285212683) || posted.containsKey(285212684));
        // Reads the first value in posted, which is the login reply when nothing else has been
        // posted since the clear, and returns its code, for example 200 for a good login.
        return ((DynaCommonResult) posted.values().iterator().next()).data.getInt("code");
    }

    @Test
    public void expiredLoginLogsInAgainByDeviceIdAndTheNextRequestGoesThrough() {
        assertEquals(200, oldLogin("100001", "123456"));
        // kept as ui.LoginActivity keeps it
        User user = new User((ResultItem) ((DynaCommonResult) posted.get(285212683)).data.get("user"));
        assertEquals("0", user.role);
        // The logged-in user is kept in PlatformConfig before the expired token is planted, so the
        // automatic login below runs with a local user in place.
        PlatformConfig.setObject("LOCAL_USER_INFO", user);

        PlatformConfig.setValue("USER_TOKEN", "5f1e0c0ffee0expired"); // a token the server does not know
        FeedBackActivity feedback = open(FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_content)).setText("作业太少了");
        feedback.findViewById(R.id.tv_other).performClick();
        // The first submit carries the unknown token, and the server refuses it.
        waitFor("refusal", () -> "提交失败".equals(lastToast()));
        // The refusal triggers a login in the background; this message code is what the test waits
        // on as the sign that it has finished.
        waitFor("automatic login", () -> posted.containsKey(285212686));
        // The token now saved maps back to student 100001 on the server, so the new login replaced
        // the bad token with a valid one for the same user.
        assertEquals("100001", server.state().studentForToken(PlatformConfig.getString("USER_TOKEN")).id);

        // The same submit is repeated, this time with the fresh token.
        feedback.findViewById(R.id.tv_other).performClick();
        waitFor("sent", () -> "提交成功，感谢您的反馈".equals(lastToast()));
    }

    @Test
    public void oldLoginChecksThePasswordAndTheDevicesOwner() {
        // The right account with a wrong password gives code 500.
        assertEquals(500, oldLogin("100001", "000000"));
        assertEquals(501, oldLogin("100002", "abc123")); // this phone is activated by 100001
    }
}
