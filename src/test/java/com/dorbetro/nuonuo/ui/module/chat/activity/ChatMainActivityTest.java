/*
 * Tests the chat screen between two students through the server and an MQTT listener subscribed as
 * the other student. Helpers read what the message list shows and fetch the bytes behind a URL.
 * Each test opens a chat from the home screen and sends text, a picture or a voice note. It checks
 * the payload the listener received: its type (0, 1 or 2), the sender and the uploaded file. The
 * other side then replies, and the test checks that the incoming item appears and can be used.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.manager.ChatManager;
import com.dorbetro.nuonuo.model.MessageItem;
import com.dorbetro.nuonuo.utils.SoundUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Text, picture and voice between two students, through the server and the MQTT broker. */
public class ChatMainActivityTest extends ImTest {

    /** the messages the chat list shows, as "me:" / "them:" + content */
    static List<String> shown(ChatMainActivity chat) {
        // Only MessageItem entries are collected and other adapter items are skipped; isComMeg()
        // picks the prefix, so a sent "hi" reads "me:hi".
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

    static byte[] download(String url) throws Exception {
        // Reads the whole stream into memory and closes it; the result is compared with the bytes
        // that were sent.
        try (java.io.InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void textGoesOutThroughTheServerAndComesBackOverMqtt() throws Exception {
        // The listener subscribes before the chat opens, so the first message cannot arrive before
        // it listens.
        List<JSONObject> lili = listenAs("100002");
        ChatMainActivity chat = openChatWith(home(), "李丽");
        assertEquals("李丽", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) chat.findViewById(R.id.msg_et)).setText("明天一起去图书馆吗？");
        chat.findViewById(R.id.send_btn).performClick();
        // The sent text shows at once, with no wait; only the delivery to the listener is awaited.
        assertEquals(List.of("me:明天一起去图书馆吗？"), shown(chat));
        waitFor("李丽 gets it", () -> !lili.isEmpty());
        assertEquals("明天一起去图书馆吗？", lili.get(0).getString("strContent"));
        assertEquals("100001", lili.get(0).getString("fromUserId"));

        assertEquals(200, liliSends(0, "好的，九点见").getIntValue("code"));
        waitFor("the reply on screen", () -> shown(chat).contains("them:好的，九点见"));
        waitFor("read on the server (the open chat reports it)", () -> chatState("100001").getJSONArray("unread").isEmpty());
    }

    @Test
    public void theFacesDeleteKeyTakesOneCharacterAfterABracketThatClosesNoFace() throws Exception {
        ChatMainActivity chat = openChatWith(home(), "李丽");
        EditText text = chat.findViewById(R.id.msg_et);
        // With the cursor after the bracket at index 2, no face tag ends there, so the delete cell
        // must remove just "]" and leave "a".
        text.setText("a]");
        text.setSelection(2);
        ViewPager pages = chat.findViewById(R.id.face_pager);
        // The face pager's page 0 is built by hand through its adapter; its cell at index
        // ChatManager.NUM is the delete key.
        GridView faces = (GridView) pages.getAdapter().instantiateItem(pages, 0);
        faces.performItemClick(null, ChatManager.NUM, ChatManager.NUM); // the delete cell after the faces
        assertEquals("a", text.getText().toString());
    }

    @Test
    public void pictureIsUploadedSentAndReceived() throws Exception {
        List<JSONObject> lili = listenAs("100002");
        // The second student's avatar points at a file on the server, so her details screen loads
        // a 48-pixel-wide picture over HTTP.
        server.state().studentByHnno("100002").avatar = server.baseUrl() + "ac/oldres/files/autumn_rain.png";
        DetailedInfoUI info = openDetails(home(), "李丽");
        info.findViewById(R.id.iv_user_photo).performClick(); // her photo, big
        ImageView avatar = follow(info, SpaceImageDetailActivity.class).findViewById(R.id.iv_image);
        waitFor("her photo", () -> avatar.getDrawable() instanceof BitmapDrawable);
        assertEquals(48, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());
        info.findViewById(R.id.btn_send_message).performClick();
        ChatMainActivity chat = follow(info, ChatMainActivity.class);
        // A 40×30 PNG is written to the cache directory and returned as the album's result; its
        // width of 40 tells it apart from the 48-wide avatar in the final check.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.picture_bt).performClick();
        chat.findViewById(R.id.tv_chatmain_affix_album).performClick(); // 相册 returns a picture's path
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(MyAlbumActivity.class.getName(), album.getComponent().getClassName());
        // The result carries only a "path" extra; the chat uploads that file, and the listener's
        // strContent is the upload's URL, whose bytes must equal the file's.
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        waitFor("李丽 gets the picture", () -> !lili.isEmpty());
        assertEquals(1, lili.get(0).getIntValue("type"));
        byte[] sent = Files.readAllBytes(photo.toPath());
        assertArrayEquals(sent, download(lili.get(0).getString("strContent")));
        // The sender's own row shows the local path, not the uploaded URL.
        assertEquals(List.of("me:" + photo.getPath()), shown(chat));

        liliSends(1, lili.get(0).getString("strContent"));
        waitFor("the picture on screen", () -> shown(chat).size() == 2);
        // substring(5) strips "them:" (5 characters) and leaves the local path where the received
        // picture was saved.
        assertArrayEquals(sent, Files.readAllBytes(new File(shown(chat).get(1).substring(5)).toPath()));
        ((ListView) chat.findViewById(R.id.msg_listView)).getChildAt(1).findViewById(R.id.iv_chart_item_photo).performClick();
        ImageView big = follow(chat, MessageSpaceImageDetailActivity.class).findViewById(R.id.iv_image);
        assertEquals(40, ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Builds a touch at (10, 10) with the down time and event time set to now; the hold-to-talk
     * view reacts to down and up events, not to clicks.
     */
    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void voiceIsRecordedUploadedSentReceivedAndPlayed() throws Exception {
        List<JSONObject> lili = listenAs("100002");
        ChatMainActivity chat = openChatWith(home(), "李丽");
        chat.findViewById(R.id.record_voice).performClick();
        View hold = chat.findViewById(R.id.ll_chatmain_voice); // 长按说话
        touch(hold, MotionEvent.ACTION_DOWN);
        // the microphone is a device: the test writes what it heard into the recorder's file
        ShadowMediaRecorder recorder = Shadow.extract(ReflectionHelpers.getField(SoundUtil.getInstance(), "mRecorder"));
        byte[] voice = "ADTS-AAC voice bytes".getBytes("UTF-8");
        Files.write(new File(recorder.getOutputPath()).toPath(), voice);
        // The hold lasts just over one second, which the sender reports as strVoiceTime "1".
        Thread.sleep(1100);
        touch(hold, MotionEvent.ACTION_UP);
        waitFor("李丽 gets the voice", () -> !lili.isEmpty());
        assertEquals(2, lili.get(0).getIntValue("type"));
        assertEquals("1", lili.get(0).getString("strVoiceTime"));
        assertArrayEquals(voice, download(lili.get(0).getString("strContent")));

        // The reply carries strVoiceTime "3", which the row shows as "3s".
        liliSends(2, lili.get(0).getString("strContent"), "strVoiceTime", "3");
        waitFor("the voice on screen", () -> shown(chat).size() == 2);
        // The text after "them:" is the voice's name; getFilePath gives the local file it was
        // saved to, whose bytes must equal the ones sent.
        String file = SoundUtil.getInstance().getFilePath(chat, shown(chat).get(1).substring(5)).toString();
        assertArrayEquals(voice, Files.readAllBytes(new File(file).toPath()));
        // tap the unheard bubble: it plays (Robolectric's speaker) and counts as heard
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ListView list = chat.findViewById(R.id.msg_listView);
        View row = list.getChildAt(1);
        assertEquals("3s", ((TextView) row.findViewById(R.id.tv_voice_time)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_news).getVisibility());
        row.findViewById(R.id.relativeLayout1).performClick();
        // Playing marks the bubble as selected and hides its unread dot.
        assertTrue(row.findViewById(R.id.textView2).isSelected());
        assertEquals(View.GONE, row.findViewById(R.id.unread_news).getVisibility());
    }
}
