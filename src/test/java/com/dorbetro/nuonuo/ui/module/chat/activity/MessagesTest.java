/*
 * Checks the delivery rules under the chat: messages sent while the student was away are fetched
 * at start and reported read, unread counts are kept, and do-not-disturb stops a sender's messages
 * from counting. Two tests send a card and a location out of the chat, and one checks that a class
 * action notice opens its screen. Messages from 100002 are sent with liliSends; results are read
 * from MessageDao counts, the server's unread list, the chat's rows and 100002's MQTT
 * subscription. followForResult saves the intent of each screen started for a result in
 * cardIntent, and the test passes that intent back with receiveResult so the chat handles the
 * reply.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.CardActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The rules under the chat: offline messages and unread counts, cards, do-not-disturb, location. */
public class MessagesTest extends ImTest {

    /**
     * Looks only at rows that are laid out on screen, so rows further down must first be scrolled
     * into view.
     */
    static boolean rowShows(ListView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.equals(t.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void messagesSentWhileAwayArriveAtStartWithTheirUnreadCount() throws Exception {
        liliSends(0, "在吗？");
        liliSends(0, "作业写完了吗");
        liliSends(4, "", "jsonContent", "{\"userName\":\"张伟\",\"userHNNO\":\"100003\",\"userPhoto\":\"\"}");
        liliSends(5, "", "jsonContent", "{\"name\":\"三年级英语上册 点读与练习\",\"img\":\"\",\"author\":\"人教版\",\"price\":\"19.90\","
                + "\"area\":\"\",\"schoolName\":\"实验小学\",\"buynum\":\"12\",\"productid\":\"5001\"}");
        // All four messages sent before login wait on the server's unread list for 100001.
        assertEquals(4, chatState("100001").getJSONArray("unread").size());

        HomePageActivity home = home(); // v1/im/getUnReadMessage at start
        MessageDao dao = MessageDao.getInstanceDao();
        // Fetched at start, the four count as unread from 100002, and since there is no other
        // sender they are also the whole total.
        waitFor("four unread from 李丽", () -> dao.getNewNum("100002") == 4);
        assertEquals(4, dao.getNewNumAll());
        // After storing them, the app reports them read, so the server's list empties.
        waitFor("reported read", () -> chatState("100001").getJSONArray("unread").isEmpty());

        ChatMainActivity chat = openChatWith(home, "李丽");
        ListView list = chat.findViewById(R.id.msg_listView);
        // Card and resource rows have no text, so they show as "them:" with nothing after it.
        assertEquals(List.of("them:在吗？", "them:作业写完了吗", "them:", "them:"), ChatMainActivityTest.shown(chat));
        assertTrue(rowShows(list, R.id.card_name, "张伟")); // type 4 is a card
        // The resource is the fourth row (index 3); scrolling to it lays it out so that tapRow can
        // find it.
        list.setSelection(3); // scrolls to it
        idleFor(100);
        tapRow(list, R.id.collect_title, "三年级英语上册 点读与练习", R.id.relativeLayout1); // type 5 a shared resource
        MyResDetailActivity res = follow(chat, MyResDetailActivity.class);
        assertEquals("三年级英语上册 点读与练习", ((TextView) res.findViewById(R.id.collect_title)).getText().toString());
        assertEquals("12人购买", ((TextView) res.findViewById(R.id.collect_buy_num)).getText().toString());
        // Opening the chat clears the sender's unread count.
        assertEquals(0, dao.getNewNum("100002"));
        chat.finish();
        // Destroying the closed chat keeps it from clearing counts for the messages that come
        // later.
        destroyFinished(); // the closed chat no longer clears the count

        // 消息免打扰 for 李丽 (资料设置): new messages no longer count
        DetailedInfoUI info = openDetails(home, "李丽");
        popup(info, R.id.tv_other, R.id.one_set_ll);
        follow(info, InfoSetUI.class).findViewById(R.id.tb_msg_no_disturbing).performClick();
        assertTrue(dao.isQueit("100002"));
        liliSends(0, "晚安");
        // For a sender set to do-not-disturb, getNewNum returns -1 and his messages leave the
        // total at 0.
        waitFor("quiet message kept", () -> dao.getNewNum("100002") == -1);
        assertEquals(0, dao.getNewNumAll());
    }

    @Test
    public void aPictureThatCannotBeFetchedStaysUnreadOnTheServer() throws Exception {
        liliSends(0, "看图");
        liliSends(1, server.baseUrl() + "user/files/gone.jpg");
        home();
        // The text is reported read, but the picture, whose file the server cannot serve, is not.
        waitFor("the text reported read", () -> chatState("100001").getJSONArray("unread").size() == 1);
        // The short wait shows that the picture is not reported read later either.
        settle(500);
        assertEquals(1, chatState("100001").getJSONArray("unread").size());
    }

    @Test
    public void aCardAndAPlaceGoOutFromTheChat() throws Exception {
        List<JSONObject> lili = listenAs("100002");
        ChatMainActivity chat = openChatWith(home(), "李丽");

        chat.findViewById(R.id.picture_bt).performClick();
        chat.findViewById(R.id.tv_chatmain_card).performClick(); // 名片
        // The card picker is started for a result, so its intent is saved and checked in
        // followForResult.
        SendCardActivity cards = followForResult(chat, SendCardActivity.class);
        ListView people = cards.findViewById(R.id.lv_contacts_user);
        waitFor("contacts", () -> rowShows(people, R.id.tv_child_Name, "王大明"));
        tapRow(people, R.id.tv_child_Name, "王大明", R.id.ll_group_child);
        idle();
        // Confirms the card in the dialog, which finishes the picker.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv__ok).performClick();
        assertTrue(cards.isFinishing());
        // The picker's result is handed back by hand; the chat then sends the card as type 4.
        shadowOf(chat).receiveResult(cardIntent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        waitFor("李丽 gets the card", () -> !lili.isEmpty());
        assertEquals(4, lili.get(0).getIntValue("type"));
        // jsonContent arrives Base64-encoded; decoded, it is JSON that names the chosen contact.
        String card = new String(java.util.Base64.getDecoder().decode(lili.get(0).getString("jsonContent")), "UTF-8");
        assertEquals("200001", JSONObject.parseObject(card).getString("userHNNO"));

        // 位置: the phone's location (Robolectric's LocationManager), a drawn map picture
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9042);
        here.setLongitude(116.4074);
        here.setTime(System.currentTimeMillis());
        // Robolectric's LocationManager reports this fix as the phone's position.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .simulateLocation(here);
        chat.findViewById(R.id.picture_bt).performClick();
        chat.findViewById(R.id.tv_chatmain_pos).performClick();
        MyPosActivity pos = followForResult(chat, MyPosActivity.class);
        pos.findViewById(R.id.tv_other).performClick(); // 发送
        assertEquals(Activity.RESULT_OK, shadowOf(pos).getResultCode());
        shadowOf(chat).receiveResult(cardIntent, Activity.RESULT_OK, shadowOf(pos).getResultIntent());
        waitFor("李丽 gets the place", () -> lili.size() == 2);
        // A place goes out as type 3, with the latitude as a string under locationLad.
        assertEquals(3, lili.get(1).getIntValue("type"));
        String place = new String(java.util.Base64.getDecoder().decode(lili.get(1).getString("jsonContent")), "UTF-8");
        assertEquals("39.9042", JSONObject.parseObject(place).getString("locationLad"));

        // tapped in the chat, the place opens with its name and map
        ListView list = chat.findViewById(R.id.msg_listView);
        // The sent place shows in the chat with the label of the sender's own position.
        waitFor("the place in the chat", () -> rowShows(list, R.id.tv_location1, "我的位置"));
        tapRow(list, R.id.tv_location1, "我的位置", R.id.relativeLayout1);
        MyLocActivity loc = await(chat, MyLocActivity.class);
        assertEquals("我的位置", ((TextView) loc.findViewById(R.id.tv_location1)).getText().toString());
        assertTrue(((android.widget.ImageView) loc.findViewById(R.id.iv_map)).getDrawable() != null);
    }

    /** the teacher starts a class action: its notice opens the questions (key 22) or the answer card (key 25) */
    @Test
    public void aStartedActionsNoticeOpensItsQuestionsOrItsCard() {
        HomePageActivity home = home();
        // Empties the queue of screens the home page started, so the next peek sees only the
        // action's screen.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home page started for itself
        }
        // The server starts action 7001, and its notice makes the home page open the questions
        // screen with displayType 1.
        testDoor("oldlearning/startAction?actionId=7001");
        waitFor("the questions", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent questions = shadowOf(home).getNextStartedActivity();
        assertEquals(QuestionsActivity.class.getName(), questions.getComponent().getClassName());
        assertEquals("7001", questions.getStringExtra("actionId"));
        assertEquals(1, questions.getIntExtra("displayType", 0));

        // Action 7101 opens the answer card screen instead.
        testDoor("oldlearning/startAction?actionId=7101");
        waitFor("the card", () -> shadowOf(home).peekNextStartedActivity() != null);
        Intent card = shadowOf(home).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("7101", card.getStringExtra("actionId"));
    }

    /**
     * The intent of the last screen started for a result; each call to followForResult overwrites
     * it.
     */
    private Intent cardIntent;

    /** opens the screen the chat started for a result, remembering that intent */
    private <T extends Activity> T followForResult(Activity from, Class<T> screen) {
        // Takes the intent from the chat's queue and checks that it starts the expected screen.
        cardIntent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), cardIntent.getComponent().getClassName());
        return open(screen, cardIntent);
    }
}
