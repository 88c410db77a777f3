/*
 * Walks students through homework against the server. It opens a homework and plays the teacher's
 * voice note, then downloads the unit and answers its web-page questions. It also replies by
 * voice, photo and text, hands the work in, and keeps a failed upload for resubmission. answer
 * reaches the question WebView's JavaScript interface and calls getStudentAnswer with question i
 * serialised from HtmlQuestionInstence, as the page's script would. recordVoice taps through the
 * reply menu and the recorder, and can write given sound into the file the activity named. What
 * the server stored is read back with record(workId, studentId), and launched screens are followed
 * with HomeworkTest's started and follow.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulelistenspeak.activity.ListenSpeakWorkActivity;
import com.dorbetro.nuonuo.modulelistenspeak.util.LsIntentFlag;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyAlbumActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

/** Do a homework (its parts, its questions, a voice/photo/text answer), and its rules. */
public class DoHomeWorkActivityTest extends HomeworkTest {

    /** the question page of index i hands its answer to the app as the page's script does */
    static void answer(HomeworkHtmlDetailActivity detail, int i, String optionId) throws Exception {
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(i);
        // idle lets the pager create page i's fragment before the fragment list is searched.
        idle();
        for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
            // Pages are matched by their index argument, not by their position in the fragment
            // list.
            if (f.getArguments().getInt("index") == i) {
                // find returns the fragment's WebView, whose JavaScript interface registered as
                // "android" receives the answer.
                Object page = shadowOf((WebView) find(f.getView(), v -> v instanceof WebView)).getJavascriptInterface("android");
                // q is question i of the shared HtmlQuestionInstence list; its user answer id is
                // set and the whole question is sent as JSON.
                Questions q = HtmlQuestionInstence.getInstance().getList().get(i);
                q.setUserAnswerId(optionId);
                Method m = page.getClass().getMethod("getStudentAnswer", String.class);
                // setAccessible lets the reflective call go through whatever the interface class's
                // own access level.
                m.setAccessible(true);
                m.invoke(page, JSON.toJSONString(q));
                return;
            }
        }
        // Reached when no fragment with index i exists after idling, because a match returns
        // inside the loop.
        throw new AssertionError("no page " + i);
    }

    /** records a voice answer; the microphone's sound (if any) lands in the file the recorder named */
    @SuppressWarnings("unchecked")
    static void recordVoice(DoHomeWorkActivity work, int seconds, byte[] sound) throws Exception {
        // Opens the reply menu, chooses voice, then taps the record button twice, to start and to
        // stop.
        click(work, R.id.ll_kaocha);
        popupItem(R.id.menu_item1); // 回复语音
        click(work, R.id.ll_record);
        // The extra 100 ms puts the stop just past the whole seconds: 3 seconds gives 3100 ms,
        // which the screen shows as 3''.
        idleFor(seconds * 1000L + 100);
        click(work, R.id.ll_record);
        // voiceList is private; its last name is the file just recorded.
        Field f = DoHomeWorkActivity.class.getDeclaredField("voiceList");
        f.setAccessible(true);
        List<String> names = (List<String>) f.get(work);
        // With null sound the file is left as the recorder made it, which the failed-upload test
        // relies on.
        if (sound != null) {
            // Writes the bytes into that file under getDiskFielsDir, so the uploaded voice has
            // known content to compare later.
            Files.write(new File(work.getDiskFielsDir(work), names.get(names.size() - 1)).toPath(), sound);
        }
    }

    @Test
    public void showsTheHomeworkAndHandsInItsQuestionsAfterDownloadingTheUnit() throws Exception {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        DoHomeWorkActivity work = openWork(home, 0);
        assertEquals("共3道题目", text(work, R.id.tv_timu_num));
        assertEquals("12''", text(work, R.id.tv_voice_time1));
        // Opening the homework marks it as watched on the server.
        assertTrue(record("w101", "100001").getBooleanValue("watched"));
        // the teacher's voice note plays from the server; its 2 s of buffering do not hold up the screen
        String note = server.baseUrl() + "work/files/w101_note.wav";
        // MediaInfo(12000, 2000) describes a 12-second clip whose preparation takes 2 seconds of
        // looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(note), new ShadowMediaPlayer.MediaInfo(12000, 2000));
        long clicked = SystemClock.uptimeMillis();
        click(work, R.id.rl_teacher_voice);
        idle();
        // The clock has not moved, so the click and idle did not block on the 2-second
        // preparation.
        assertEquals(clicked, SystemClock.uptimeMillis());
        idleFor(2000);
        // After 2 seconds the player is prepared and the playing animation is running.
        assertTrue(((AnimationDrawable) work.findViewById(R.id.gif_voice_bo).getBackground()).isRunning());
        // the listen-speak paper opens the exam for this homework
        click(work, R.id.ll_speak_btn);
        // The listen-speak button starts ListenSpeakWorkActivity with this homework's id.
        Intent exam = shadowOf(work).getNextStartedActivity();
        assertEquals(ListenSpeakWorkActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("w101", exam.getStringExtra(LsIntentFlag.INTENT_FLAG_WORK_ID));

        // the unit's package is not on the device: it is downloaded and unpacked, then the questions open
        click(work, R.id.ll_answer_timu);
        // waitTicking moves the clock on so the download's delayed callbacks run; the wait ends
        // when the questions screen is launched.
        waitTicking("unit downloaded", () -> started(work) != null);
        assertTrue(new File(ZipUtil.getBaseUrl(work), "unit_601/paper_6011/paper.json").isFile());
        Intent next = started(work);
        assertTrue(next.getBooleanExtra("hasPower", false)); // b101 is bought
        assertEquals(2, next.getIntExtra("html_type", 0));
        HomeworkHtmlDetailActivity detail = follow(work, HomeworkHtmlDetailActivity.class);
        // One answer per page; the server marks the second one wrong, as the isRight check below
        // shows.
        answer(detail, 0, "o601111");
        answer(detail, 1, "o601121"); // the key is apple and banana
        answer(detail, 2, "o601131");
        click(detail, R.id.tv_other);
        AnswerCardActivity card = follow(detail, AnswerCardActivity.class);
        click(card, R.id.btn_commit);
        dialogYes();
        // The results screen is launched once the server has stored the marks.
        waitFor("results", () -> started(card) != null);
        // isRight maps each question to 1 for right and 0 for wrong; q60112 is the second answer.
        assertEquals(JSON.parseObject("{q60111:1,q60112:0,q60113:1}"), record("w101", "100001").getJSONObject("isRight"));

        // the homework reloads: its questions now open the marked results
        waitFor("reloaded", () -> {
            // The click is repeated on each poll because the homework reloads in the background;
            // until it does, the click launches the answering screen, which fails the check and
            // waits again.
            click(work, R.id.ll_answer_timu);
            Intent i = shadowOf(work).getNextStartedActivity();
            return i != null && QuestionHtmlListActivity.class.getName().equals(i.getComponent().getClassName());
        });
        // The reloaded list keeps the chosen answer for question 2 together with the server's
        // mark.
        assertEquals("o601121", HtmlQuestionInstence.getInstance().getList().get(1).getUserAnswerId());
        assertEquals(0, HtmlQuestionInstence.getInstance().getList().get(1).getIsRight());
    }

    @Test
    public void answersWithVoicePhotoAndTextThenSeesWhatWasHandedIn() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A PNG is put in the public pictures folder so the album has one picture to pick.
        pictures.mkdirs(); // a picture in the device's gallery
        Files.write(new File(pictures, "page3.png").toPath(), bytes("work/files/w102_page.png"));

        HomePageActivity home = loginToHome("xiaoming", "123456");
        DoHomeWorkActivity work = openWork(home, 1);
        assertEquals("1'15''", text(work, R.id.tv_voice_time1)); // the teacher's voice note

        byte[] sound = bytes("work/files/w102_note.wav");
        // Records 3 seconds and writes the note's bytes as the sound, so the upload carries known
        // content.
        recordVoice(work, 3, sound);
        assertEquals("3''", text(work, R.id.tv_voice_time_student));

        click(work, R.id.ll_kaocha);
        popupItem(R.id.menu_item2); // 回复图片
        // textView finds the option in the dialog by its text.
        textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中选择").performClick();
        MyAlbumActivity album = follow(work, MyAlbumActivity.class);
        GridView grid = album.findViewById(R.id.gv_album);
        // Picking the first album picture and confirming brings it back to the homework, which
        // then shows the photo area.
        grid.performItemClick(row(grid, 0), 0, 0);
        click(album, R.id.tv_album_confirm);
        idle();
        assertEquals(View.VISIBLE, work.findViewById(R.id.ll_photo_work).getVisibility());

        click(work, R.id.ll_kaocha);
        popupItem(R.id.menu_item3); // 回复文字
        Dialog text = ShadowDialog.getLatestDialog();
        ((TextView) text.findViewById(R.id.et_add_mark)).setText("第二自然段已经会背了。");
        // Confirming the text reply makes it the message stored with the hand-in.
        text.findViewById(R.id.tv_confirm).performClick();

        click(work, R.id.tv_commit_work);
        dialogYes();
        // The next screen, MyCommitWorkActivity, is launched once the server has accepted the
        // hand-in.
        waitFor("handed in", () -> started(work) != null);
        JSONObject held = record("w102", "100001");
        assertTrue(held.getBooleanValue("finished"));
        assertEquals("第二自然段已经会背了。", held.getString("message"));

        // what the server stored, the voice playing from its address
        MyCommitWorkActivity mine = follow(work, MyCommitWorkActivity.class);
        // Waits until the server's copy is loaded, which the description text shows.
        waitFor("submitted work", () -> text(mine, R.id.tv_ll_work_description).length() > 0);
        assertEquals("第二自然段已经会背了。", text(mine, R.id.tv_ll_work_description));
        assertEquals("3''", text(mine, R.id.tv_voice_time));
        click(mine, R.id.rl_other); // when: set, due, handed in (late)
        Dialog times = ShadowDialog.getLatestDialog();
        assertEquals("截止时间：2024-06-11·周二·20:00", ((TextView) times.findViewById(R.id.tv_end_time)).getText().toString());
        // A visible tv_outtime marks the hand-in as late.
        assertEquals(View.VISIBLE, times.findViewById(R.id.tv_outtime).getVisibility());
        click(mine, R.id.rl_voice_student);
        // The stored voice is fetched from its server url into a file named net_ plus the url's
        // last path segment: a url ending in /a.wav gives net_a.wav.
        String url = held.getJSONArray("videos").getJSONObject(0).getString("fileUrl");
        File fetched = new File(work.getDiskFielsDir(work), "net_" + url.substring(url.lastIndexOf('/') + 1));
        waitFor("voice fetched", fetched::isFile);
        // Identical bytes show the recording came through the upload and the fetch unchanged.
        assertArrayEquals(sound, Files.readAllBytes(fetched.toPath()));
    }

    @Test
    public void undoneQuestionsNeedTheStudentsConfirmationAndWithoutTheBookNoAnswersAreShown() throws Exception {
        HomePageActivity home = loginToHome("lili", "abc123");
        DoHomeWorkActivity work = openWork(home, 0);
        click(work, R.id.ll_answer_timu);
        waitTicking("unit downloaded", () -> started(work) != null);
        // lili does not hold b101, so the questions open with hasPower false and no answers are
        // shown.
        assertFalse(started(work).getBooleanExtra("hasPower", true)); // lili holds no b101
        // Cleared so that started(work) below reflects what the hand-in launches.
        shadowOf(work).clearNextStartedActivities();

        click(work, R.id.tv_commit_work);
        dialogYes();
        // For unfinished parts the server asks for a second confirmation, and the work is not yet
        // finished on the server.
        waitFor("server's question", () -> textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "作业里的题目、跟读、听说还没有完成，确定要提交吗？") != null);
        assertFalse(record("w101", "100002").getBooleanValue("finished"));
        // The second yes hands the work in anyway.
        dialogYes();
        waitFor("handed in", () -> started(work) != null);
        assertEquals(MyCommitWorkActivity.class.getName(), started(work).getComponent().getClassName());
        assertTrue(record("w101", "100002").getBooleanValue("finished"));
    }

    @Test
    public void aFailedUploadIsKeptForResubmitting() throws Exception {
        HomePageActivity home = loginToHome("lili", "abc123");
        DoHomeWorkActivity work = openWork(home, 1);
        recordVoice(work, 2, null); // the recording never landed
        click(work, R.id.tv_commit_work);
        dialogYes();
        // A failed upload is saved in CacheDao under workId_studentId, here w102_100002.
        waitFor("upload failed", () -> CacheDao.getInstanceDao().getErrorRes("w102_100002") != null);
        // The server's record of the work stays unfinished.
        assertFalse(record("w102", "100002").getBooleanValue("finished"));
        // the homework's row now opens the resubmit screen
        shadowOf(work).clearNextStartedActivities();
        ListView list = home.findViewById(R.id.lv_work);
        // Row 1 is the same homework, and tapping it now opens ErrorAndCommitActivity.
        click(row(list, 1), R.id.item_root);
        assertEquals(ErrorAndCommitActivity.class.getName(), started(home).getComponent().getClassName());
    }
}
