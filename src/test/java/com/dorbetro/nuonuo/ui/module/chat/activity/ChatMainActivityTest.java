package com.dorbetro.nuonuo.ui.module.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.model.MessageItem;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetro.nuonuo.utils.SoundUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import java.util.ArrayList;
import java.util.List;

/** Job 70: chat between two students through the server and the MQTT broker. */
public class ChatMainActivityTest extends ImTest {

    /** the messages the chat list shows, as "me:" / "them:" + text */
    static List<String> shown(ChatMainActivity chat) {
        ListAdapter a = ((ListView) chat.findViewById(R.id.msg_listView)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof MessageItem) {
                MessageItem m = (MessageItem) a.getItem(i);
                out.add((m.isComMeg() ? "them:" : "me:") + m.getMessage());
            }
        }
        return out;
    }

    /** opens the friend's details as the contact list does, then 发消息 */
    ChatMainActivity openChatWith(String hnno) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), DetailedInfoUI.class).putExtra("user_hnno", hnno);
        DetailedInfoUI info = open(DetailedInfoUI.class, i);
        waitFor("profile", () -> info.findViewById(R.id.btn_send_message).isShown()
                && !((android.widget.TextView) info.findViewById(R.id.tv_nuo_id)).getText().toString().isEmpty());
        info.findViewById(R.id.btn_send_message).performClick();
        return follow(info, ChatMainActivity.class);
    }

    @Test
    public void textGoesOutThroughTheServerAndComesBackOverMqtt() throws Exception {
        loginOld("100001", "123456");
        startIm();
        syncContacts();
        List<JSONObject> lili = listenAs("100002");

        ChatMainActivity chat = openChatWith("100002");
        assertEquals("李丽", ((android.widget.TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.msg_et)).setText("明天一起去图书馆吗？");
        chat.findViewById(R.id.send_btn).performClick();
        assertEquals(List.of("me:明天一起去图书馆吗？"), shown(chat));
        waitFor("lili gets it", () -> !lili.isEmpty());
        assertEquals("明天一起去图书馆吗？", lili.get(0).getString("strContent"));
        assertEquals("100001", lili.get(0).getString("fromUserId"));

        JSONObject r = post(tokenOf("100002", "abc123"), "ac/v1/im/sendMessage", "isGroup", "0",
                "sendToUserID", "100001", "strContent", "好的，九点见", "strVoiceTime", "0", "type", "0");
        assertEquals(200, r.getIntValue("code"));
        waitFor("the reply on screen", () -> shown(chat).contains("them:好的，九点见"));
        // the open chat reports it read
        waitFor("read on the server", () -> {
            try {
                return chatState("100001").getJSONArray("unread").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void imageIsUploadedSentAndReceived() throws Exception {
        loginOld("100001", "123456");
        startIm();
        syncContacts();
        List<JSONObject> lili = listenAs("100002");
        ChatMainActivity chat = openChatWith("100002");

        // 相册 returns a picture's path
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.picture_bt).performClick();
        chat.findViewById(R.id.tv_chatmain_affix_album).performClick();
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MyAlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        waitFor("lili gets the picture", () -> !lili.isEmpty());
        assertEquals(1, lili.get(0).getIntValue("type"));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), download(lili.get(0).getString("strContent"))));
        assertEquals(List.of("me:" + photo.getPath()), shown(chat));

        post(tokenOf("100002", "abc123"), "ac/v1/im/sendMessage", "isGroup", "0", "sendToUserID", "100001",
                "strContent", lili.get(0).getString("strContent"), "strVoiceTime", "0", "type", "1");
        waitFor("the picture on screen", () -> shown(chat).size() == 2);
        String saved = shown(chat).get(1).substring("them:".length());
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(saved).toPath())));
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void voiceIsRecordedUploadedSentReceivedAndPlayed() throws Exception {
        loginOld("100001", "123456");
        startIm();
        syncContacts();
        List<JSONObject> lili = listenAs("100002");
        ChatMainActivity chat = openChatWith("100002");

        chat.findViewById(R.id.record_voice).performClick();
        View hold = chat.findViewById(R.id.ll_chatmain_voice);
        assertTrue(hold.isShown());
        touch(hold, MotionEvent.ACTION_DOWN);
        // the microphone is a device: the test writes what it recorded into the recorder's file
        Object recorder = ReflectionHelpers.getField(SoundUtil.getInstance(), "mRecorder");
        String path = ((ShadowMediaRecorder) org.robolectric.shadow.api.Shadow.extract(recorder)).getOutputPath();
        byte[] voice = "ADTS-AAC voice bytes".getBytes("UTF-8");
        Files.write(new File(path).toPath(), voice);
        Thread.sleep(1100);
        touch(hold, MotionEvent.ACTION_UP);
        waitFor("lili gets the voice", () -> !lili.isEmpty());
        assertEquals(2, lili.get(0).getIntValue("type"));
        assertEquals("1", lili.get(0).getString("strVoiceTime"));
        assertTrue(java.util.Arrays.equals(voice, download(lili.get(0).getString("strContent"))));

        post(tokenOf("100002", "abc123"), "ac/v1/im/sendMessage", "isGroup", "0", "sendToUserID", "100001",
                "strContent", lili.get(0).getString("strContent"), "strVoiceTime", "3", "type", "2");
        waitFor("the voice on screen", () -> shown(chat).size() == 2);
        String name = shown(chat).get(1).substring("them:".length());
        String file = SoundUtil.getInstance().getFilePath(chat, name).toString();
        assertTrue(java.util.Arrays.equals(voice, Files.readAllBytes(new File(file).toPath())));

        // tap the received bubble: it plays (the speaker is Robolectric's)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ListView list = chat.findViewById(R.id.msg_listView);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView time = list.getChildAt(i).findViewById(R.id.tv_voice_time);
            if (time != null && "3s".equals(time.getText().toString())) {
                row = list.getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_news).getVisibility());
        row.findViewById(R.id.relativeLayout1).performClick();
        assertTrue(row.findViewById(R.id.textView2).isSelected()); // playing
        assertEquals(View.GONE, row.findViewById(R.id.unread_news).getVisibility());
    }
}
