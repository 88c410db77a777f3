package com.dorbetro.nuonuo.ui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.IM.MQClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.manager.DeviceLockManager;
import com.dorbetro.nuonuo.ui.module.login.activity.AnimationActivity;
import com.dorbetro.nuonuo.ui.module.login.activity.LoginActivity;
import com.dorbetro.nuonuo.ui.module.login.activity.StartActivity;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Base of the older family's tests: the phone's device id, the older login, the server's test door. */
public abstract class OldAppTest extends AppTest {

    /** 王小明's phone (he activated it) */
    protected static final String XIAOMING_PHONE = "860000000000001";

    /** MqttAndroidClient (the home page's IM) binds MqttService: Robolectric hands it the real service's binder */
    @Before
    public void mqttServiceOnThePhone() {
        // the app's process-wide flags start as in a new process (the sandbox keeps statics between tests)
        NuoApplication.isDownloading = false;
        NuoApplication.count = 0;
        ReflectionHelpers.setStaticField(MQClient.class, "mqttAndroidClient", null); // no MQTT client yet
        ReflectionHelpers.setStaticField(DeviceLockManager.class, "instance", null); // nor the last test's application
        Application app = RuntimeEnvironment.getApplication();
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
    }

    /** the phone's device id, as TelephonyManager reports it with the phone permission granted */
    protected static void deviceId(String id) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(id);
    }

    /** types the number (where the field is open) and the password, and taps 登录 */
    protected static void login(LoginActivity login, String hnno, String pwd) {
        EditText account = login.findViewById(R.id.et_accounts);
        if (account.isEnabled()) {
            account.setText(hnno);
        }
        ((EditText) login.findViewById(R.id.et_password)).setText(pwd);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** on 王小明's phone: the start screen finds his number, he logs in, the animation leads home */
    protected HomePageActivity loginToOldHome() {
        return loginToOldHome(() -> { });
    }

    /** as loginToOldHome(); beforeHome runs while the animation plays */
    protected HomePageActivity loginToOldHome(Runnable beforeHome) {
        deviceId(XIAOMING_PHONE);
        StartActivity start = open(StartActivity.class);
        waitFor("login screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        LoginActivity login = follow(start, LoginActivity.class);
        login(login, "100001", "123456");
        waitFor("animation", () -> shadowOf(login).peekNextStartedActivity() != null);
        AnimationActivity animation = follow(login, AnimationActivity.class);
        destroyFinished();
        beforeHome.run();
        idleFor(4100);
        HomePageActivity home = follow(animation, HomePageActivity.class);
        destroyFinished();
        return home;
    }

    /** GET _test/<path> of the stand-in server -> its data */
    protected static Object testDoor(String path) {
        try (InputStream in = new URL(server.baseUrl() + "_test/" + path).openStream()) {
            JSONObject reply = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            return reply.get("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
