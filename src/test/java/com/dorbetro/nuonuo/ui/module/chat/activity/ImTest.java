package com.dorbetro.nuonuo.ui.module.chat.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.IM.MQClient;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.ImMessage;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.SaveMessage;
import com.dorbetro.nuonuo.logic.inf.IInitModuleLogic;
import com.google.gson.Gson;

import org.eclipse.paho.android.service.MqttService;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the chat tests: a student of the older family signed in, the IM wired to the stand-in's MQTT
 * broker (the real Paho MqttAndroidClient and MqttService), and the other student as a plain MQTT client
 * plus HTTP calls with its own token.
 */
public abstract class ImTest extends AppTest {

    private Handler imHandler;
    private final List<MqttClient> peers = new CopyOnWriteArrayList<>();

    @Before
    public void freshChatStore() {
        // the DAOs keep the first database of the run: start each test from an empty chat store
        UserDao.getInstanceDao().delete();
        GroupDao.getInstanceDao().delete();
        MessageDao dao = MessageDao.getInstanceDao();
        for (com.dorbetro.nuonuo.model.RecentMsg m : dao.getRecentMsg()) {
            dao.deleteRecentMsg(m.getNNID());
            dao.dropChatMsg(m.getNNID());
            dao.dropGroupChatMsg(m.getNNID());
        }
        for (com.dorbetro.nuonuo.model.ApplyFriend a : dao.getApplyFriend()) {
            dao.deleteApplyFriend(a.applyId);
        }
    }

    @After
    public void stopIm() throws Exception {
        if (imHandler != null) {
            MessageCenter.getInstance().removeHandler(imHandler);
        }
        MQClient.Instance().disconnectMQ();
        for (MqttClient c : peers) {
            c.disconnectForcibly(500);
            c.close();
        }
    }

    /** signs in as ui.LoginActivity does (v1/user/login_by_devId; token, user id and user kept) */
    protected User loginOld(String hnno, String pwd) throws Exception {
        JSONObject r = post(null, "ac/v1/user/login_by_devId", "user.HNNO", hnno, "user.pwd", pwd);
        User user = new User(new ResultItem(new org.json.JSONObject(r.getJSONObject("user").toJSONString())));
        PlatformConfig.setValue("USER_TOKEN", r.getString("token"));
        PlatformConfig.setValue("USER_ID", user.HNNO);
        PlatformConfig.setObject("LOCAL_USER_INFO", user);
        return user;
    }

    /** the other student's token (to call the server as that student) */
    protected static String tokenOf(String hnno, String pwd) throws Exception {
        return post(null, "ac/v1/user/login_by_devId", "user.HNNO", hnno, "user.pwd", pwd).getString("token");
    }

    /**
     * What ui.HomePageActivity does for the IM (it is not in the build yet: Fresco): v1/other/init, keep
     * imConfig's mqServer/mqUsername/mqPassword, MQClient.connectService, on 553648168 subscribe to
     * hn-users-<USER_ID>, and hand each 553648178 message to SaveMessage.saveRPVMessage.
     */
    protected void startIm() {
        Application app = RuntimeEnvironment.getApplication();
        // MqttAndroidClient binds MqttService: Robolectric hands it the real service's binder
        MqttService service = Robolectric.buildService(MqttService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                service.onBind(new Intent()));
        final boolean[] subscribed = {false};
        imHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 536870983: {
                    ResultItem data = (ResultItem) ((DynaCommonResult) msg.obj).data.get("data");
                    ResultItem im = (ResultItem) data.get("imConfig");
                    PlatformConfig.setValue("mqServer", im.getString("mqServer"));
                    PlatformConfig.setValue("mqPassword", im.getString("mqPassword"));
                    PlatformConfig.setValue("mqUsername", im.getString("mqUsername"));
                    MQClient.Instance().connectService(NuoApplication.getInstance().getApplicationContext());
                    break;
                }
                case 553648168:
                    MQClient.Instance().subscribeToTopic("hn-users-" + PlatformConfig.getString("USER_ID"));
                    subscribed[0] = true;
                    break;
                case 553648178: {
                    JSONObject m = JSON.parseObject(msg.getData().getString("msg")).getJSONObject("msg");
                    SaveMessage.getInstance(NuoApplication.getInstance()).saveRPVMessage(
                            new Gson().fromJson(m.toJSONString(), ImMessage.class));
                    break;
                }
                default:
                    break;
                }
            }
        };
        MessageCenter.getInstance().addHandler(imHandler);
        LogicFactory.getLogicByClass(IInitModuleLogic.class).init("1");
        waitFor("IM connected", () -> subscribed[0]);
        settle(300); // the subscription's round trip
    }

    /**
     * What ContactsTabFragment does when the home page has loaded (it is hosted by ui.HomePageActivity, not
     * in the build yet): v1/userfriend/get_my_friends, each accepted friend kept in UserDao under its 诺诺号.
     */
    protected void syncContacts() {
        final boolean[] done = {false};
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 335544361) {
                    for (ResultItem item : ((DynaCommonResult) msg.obj).data.getItems("userfriends")) {
                        User user = new User(item);
                        if ("1".equals(user.isPass)) {
                            user.HNNO = user.friendHnno;
                            UserDao.getInstanceDao().addUser(user);
                        }
                    }
                    done[0] = true;
                }
            }
        };
        MessageCenter.getInstance().addHandler(h);
        LogicFactory.getLogicByClass(com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic.class).getMyFriends();
        waitFor("contacts", () -> done[0]);
        MessageCenter.getInstance().removeHandler(h);
    }

    /** the other student listening on its own topic; returns the payloads it gets */
    protected List<JSONObject> listenAs(String hnno) throws Exception {
        JSONObject im = JSON.parseObject(server.state().imConfig.toJSONString());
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

    /** POST a form to the stand-in (token null: none) and returns its JSON reply, whatever the status */
    protected static JSONObject post(String token, String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (token != null) {
            c.setRequestProperty("access_token", token);
        }
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(kv[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }

    /** the server's record of a student: friends, tags, groups, unread messages */
    protected static JSONObject chatState(String hnno) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "_test/chat?hnno=" + hnno).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
    }

    /** idles the main looper for ms of real time (replies and MQTT callbacks arrive meanwhile) */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

}
