/*
 * Each test opens a downloaded unit's chapter, taps a paper by section and title, and follows the
 * screen that tap starts. Audio progress comes from idleFor and play, so the asserted counters
 * depend on the timing sums in the comments. The phonogram test reads the marking the server
 * stored through lastRecord and then reopens the marked card.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulelistenspeak.activity.ListenSpeakWorkActivity;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;

import org.junit.Test;

import standin.server.ListenSpeakApi;

/** Dictation, reading, phonogram practice and a listen-speak paper of a downloaded unit. */
public class PaperJobsTest extends UnitPaperTest {

    @Test
    public void dictationPlaysEachWordThreeTimesThenListsTheWords() {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "报听写", "Unit 1 单词跟读");
        DictationActivity dictation = next(chapter, DictationActivity.class);
        // Before playback the counter already shows word 1 of the 2 in the unit.
        assertEquals("1", text(dictation, R.id.tv_complete));
        assertEquals("/2", text(dictation, R.id.tv_sum));
        dictation.findViewById(R.id.rl_btn).performClick();
        // 3 × 600 ms of audio, two 1.5 s gaps and a 100 ms margin end just after the third play,
        // so the counter still shows 1.
        idleFor(3 * 600 + 2 * 1500 + 100); // apple.wav three times, 1.5 s apart
        assertEquals("1", text(dictation, R.id.tv_complete));
        // One more 1.5 s gap after the third play starts the second word, and the counter moves to
        // 2.
        idleFor(1500);
        assertEquals("2", text(dictation, R.id.tv_complete));
        // This time there are three gaps, because one follows the last play before the list opens.
        idleFor(3 * 800 + 3 * 1500 + 100); // banana.wav three times, then the list
        WordRepeatListActivity list = next(dictation, WordRepeatListActivity.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_word)).getAdapter().getCount());
        // The list reached from dictation hides the submit button, unlike the word-repeat list in
        // RepeatJobsTest.
        assertEquals(View.GONE, list.findViewById(R.id.tv_commit_repeat).getVisibility());
    }

    @Test
    public void readingShowsTheTextAndPlaysItsAudio() {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "美文阅读", "Unit 1 课文点读");
        ReadActivity read = next(chapter, ReadActivity.class);
        assertEquals("The sun is up. The birds sing in the tree.", text(read, R.id.tv_content).trim());
        // The total is shown in whole seconds while the bar counts milliseconds, so 1500 ms shows
        // as 00:01.
        assertEquals("/00:01", text(read, R.id.tv_sum));
        android.widget.ProgressBar bar = read.findViewById(R.id.progressBar);
        assertEquals(1500, bar.getMax());
        read.findViewById(R.id.iv_pause).performClick();
        play("read aloud", () -> bar.getProgress() == 1500);
        assertEquals("00:01", text(read, R.id.tv_complete));
    }

    /** taps option row of phonogram question page i */
    private static void choose(PhonogramDetailActivity detail, int i, int row) {
        // Checks the pager is already on page i, so each choice also proves the previous answer
        // advanced the pager.
        assertEquals(i, ((ViewPager) detail.findViewById(R.id.view_pager)).getCurrentItem());
        ListView options = page(detail, i).findViewById(R.id.lv_opt);
        // The option row is built fresh from the adapter; idle lets the click's posted work move
        // the pager on.
        options.getAdapter().getView(row, null, options).findViewById(R.id.ll_select).performClick();
        idle();
    }

    @Test
    public void phonogramAnswersAreMarkedByTheServer() throws Exception {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "实战演练", "Unit 1 音标练习");
        PhonogramDetailActivity detail = next(chapter, PhonogramDetailActivity.class);
        choose(detail, 0, 0); // /æ/: right
        choose(detail, 1, 1); // 错误: wrong, the statement is true
        PhonogramListActivity card = next(detail, PhonogramListActivity.class);
        WebView web = card.findViewById(R.id.webView);
        js(web, "startFunction"); // phonogramAnCard.html loaded
        assertEquals(View.VISIBLE, card.findViewById(R.id.ll_commit).getVisibility());
        card.findViewById(R.id.tv_buy_now).performClick();
        // Confirms the submission in the dialog; the questions screen then finishes once the
        // server's marking comes back.
        clickInDialog(R.id.tv__ok);
        waitFor("marked", detail::isFinishing); // the card, now marked, replaces the questions

        ListenSpeakApi.StudyRecord rec = lastRecord();
        assertEquals(ListenSpeakApi.TYPE_PHONOGRAM, rec.type);
        JSONArray marked = ((JSONObject) rec.detail).getJSONArray("questions");
        // The server sets isRight: 1 for the first answer and 0 for the second.
        assertEquals(1, marked.getJSONObject(0).getJSONObject("question").getIntValue("isRight"));
        assertEquals(0, marked.getJSONObject(1).getJSONObject("question").getIntValue("isRight"));

        // the marked card: a question tapped on the page opens it with its mark
        destroyFinished();
        assertEquals(View.GONE, card.findViewById(R.id.ll_commit).getVisibility());
        // Tapping question 1 on the page opens the detail at page 1, showing it answered wrongly
        // and the correct answer 正确.
        js(web, "questionDetailClick", 1);
        PhonogramDetailActivity result = next(card, PhonogramDetailActivity.class);
        assertEquals(1, ((ViewPager) result.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("答错", text(page(result, 1), R.id.tv_answer_state));
        assertEquals("正确", text(page(result, 1), R.id.tv_answer));
    }

    @Test
    public void aListenSpeakPaperOpensTheExamWithTheDownloadedPaper() {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "听说模考", "Unit 1 听说训练");
        // The exam screen belongs to another module, so the intent is checked directly, together
        // with its serialized paper, instead of being followed.
        Intent exam = shadowOf(chapter).getNextStartedActivity();
        assertEquals(ListenSpeakWorkActivity.class.getName(), exam.getComponent().getClassName());
        ListenspeakExam paper = (ListenspeakExam) exam.getSerializableExtra("INTENT_FLAG_OBJ");
        assertEquals("ls1001", paper.getVersionId());
        assertEquals(2, paper.getItems().size());
        // The audio path is relative to ZipUtil's base directory, and the file must exist there,
        // which proves the paper was unpacked.
        assertTrue(new java.io.File(com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil.getBaseUrl(chapter),
                paper.getItems().get(0).getTemplateSettings().getAudioUrl()).isFile());
    }
}
