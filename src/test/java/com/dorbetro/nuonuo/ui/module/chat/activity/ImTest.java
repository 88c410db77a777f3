package com.dorbetro.nuonuo.ui.module.chat.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.IM.MQClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brireza.base.manager.MessageCenter;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.model.ApplyFriend;
import com.dorbetro.nuonuo.model.RecentMsg;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.OldAppTest;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the chat tests: 王小明 on the older family's home page, whose IM (the real Paho MqttAndroidClient and
 * MqttService) is connected to the stand-in's MQTT broker; the other students are plain MQTT clients and HTTP
 * calls with their own tokens.
 */
public abstract class ImTest extends OldAppTest {

    private Handler imHandler;
    private final List<MqttClient> peers = new CopyOnWriteArrayList<>();

    @Before
    public void freshChatStore() {
        // the DAOs keep the first database of the run: each test starts from an empty chat store
        UserDao.getInstanceDao().delete();
        GroupDao.getInstanceDao().delete();
        MessageDao dao = MessageDao.getInstanceDao();
        for (RecentMsg m : dao.getRecentMsg()) {
            dao.deleteRecentMsg(m.getNNID());
            dao.dropChatMsg(m.getNNID());
            dao.dropGroupChatMsg(m.getNNID());
        }
        for (ApplyFriend a : dao.getApplyFriend()) {
            dao.deleteApplyFriend(a.applyId);
        }
    }

    @After
    public void stopIm() throws Exception {
        MessageCenter.getInstance().removeHandler(imHandler);
        MQClient.Instance().disconnectMQ();
        for (MqttClient c : peers) {
            c.disconnectForcibly(500);
            c.close();
        }
    }

    /** 王小明 logs in on his phone (ui.StartActivity → LoginActivity → HomePageActivity); waits for the IM */
    protected HomePageActivity home() {
        final boolean[] connected = {false};
        imHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                connected[0] |= msg.what == 553648168; // connected: the home page subscribes hn-users-100001
            }
        };
        MessageCenter.getInstance().addHandler(imHandler);
        HomePageActivity home = loginToOldHome();
        waitFor("IM connected", () -> connected[0]);
        settle(500); // the subscription's round trip
        return home;
    }

    /** the 联系人 tab once the friends are loaded */
    protected static ListView contacts(HomePageActivity home) {
        home.findViewById(R.id.ll_growth_record).performClick();
        ListView list = home.findViewById(R.id.lv_contacts_user);
        waitFor("contacts", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1); // head + friends
        return list;
    }

    /** taps the view tap of the row whose TextView id shows text */
    protected static void tapRow(ListView list, int id, String text, int tap) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                list.getChildAt(i).findViewById(tap).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** the contact's DetailedInfoUI, from the 联系人 tab */
    protected DetailedInfoUI openDetails(HomePageActivity home, String name) {
        tapRow(contacts(home), R.id.tv_child_Name, name, R.id.ll_group_child);
        DetailedInfoUI info = follow(home, DetailedInfoUI.class);
        waitFor("profile", () -> info.findViewById(R.id.btn_send_message).isShown());
        return info;
    }

    /** the contact's DetailedInfoUI, then 发消息 */
    protected ChatMainActivity openChatWith(HomePageActivity home, String name) {
        DetailedInfoUI info = openDetails(home, name);
        info.findViewById(R.id.btn_send_message).performClick();
        return follow(info, ChatMainActivity.class);
    }

    /** a popup's row: ＋ on the contacts tab (添加朋友 / 新建群组 / 扫一扫), 设置 on a friend's details */
    protected static void popup(Activity screen, int button, int row) {
        screen.findViewById(button).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    /** waits until from starts a screen (passing over the system's permission dialog) and opens it */
    protected <T extends Activity> T await(Activity from, Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(from).peekNextStartedActivity()) != null && i.getComponent() == null) {
                shadowOf(from).getNextStartedActivity();
            }
            return i != null;
        });
        return follow(from, screen);
    }

    /** a student listening on its own topic; returns the ImMessages it gets */
    protected List<JSONObject> listenAs(String hnno) throws Exception {
        JSONObject im = server.state().imConfig;
        MqttClient c = new MqttClient(im.getString("mqServer"), "hn-users-" + hnno, new MemoryPersistence());
        MqttConnectOptions o = new MqttConnectOptions();
        o.setUserName(im.getString("mqUsername"));
        o.setPassword(im.getString("mqPassword").toCharArray());
        c.connect(o);
        List<JSONObject> got = new CopyOnWriteArrayList<>();
        c.subscribe("hn-users-" + hnno, 1, (t, m) -> got.add(JSON.parseObject(new String(m.getPayload(), StandardCharsets.UTF_8)).getJSONObject("msg")));
        peers.add(c);
        return got;
    }

    protected static String tokenOf(String hnno, String pwd) throws Exception {
        return post(null, "ac/v1/user/login_by_devId", "user.HNNO", hnno, "user.pwd", pwd).getString("token");
    }

    /** POSTs a form to the stand-in as the token's student and returns its JSON reply, whatever the status */
    protected static JSONObject post(String token, String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("access_token", token);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JSON.parseObject(new String((c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream()).readAllBytes(), StandardCharsets.UTF_8));
    }

    /** 李丽 sends a message of the type to 王小明 */
    protected static JSONObject liliSends(int type, String content, String... more) throws Exception {
        String[] kv = {"isGroup", "0", "sendToUserID", "100001", "strContent", content, "type", String.valueOf(type)};
        String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length);
        System.arraycopy(more, 0, all, kv.length, more.length);
        return post(tokenOf("100002", "abc123"), "ac/v1/im/sendMessage", all);
    }

    /** the server's record of a student: friends, tags, groups, unread */
    protected static JSONObject chatState(String hnno) {
        return (JSONObject) testDoor("chat?hnno=" + hnno);
    }
}
