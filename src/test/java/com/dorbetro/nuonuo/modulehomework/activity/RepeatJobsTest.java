/*
 * Each test opens the chapter and sets voiceMs before the recording it should affect. It lets
 * playback and recording run with play and idleFor, then submits from the list screen and confirms
 * the dialog. It then checks the StudyRecord the server stored: its type, a repeatType of 0 for
 * words, 1 for sentences and 2 for full text, the per-item scores, and which uploaded file each
 * recording URL names through WorkApi.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.SentenceWord;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.server.ListenSpeakApi;
import standin.server.WorkApi;

/** Word, sentence and full-text reading: recorded, scored, uploaded and submitted. */
public class RepeatJobsTest extends UnitPaperTest {

    @Test
    public void wordRepeatScoresEachWordAndSubmitsTheRecordings() throws Exception {
        ChapterActivity chapter = openChapter();
        voiceMs = 600;
        WordRepeatActivity repeat = wordRepeat(chapter);
        // play advances until the first word page shows its score.
        play("first word's score", () -> page(repeat, 0).findViewById(R.id.iv_score).getVisibility() == View.VISIBLE);
        assertEquals("100分", text(page(repeat, 0), R.id.iv_score));
        // peekNextStartedActivity leaves the intent queued, so next can still follow it to the
        // list.
        play("word list", () -> shadowOf(repeat).peekNextStartedActivity() != null);
        WordRepeatListActivity list = next(repeat, WordRepeatListActivity.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_word)).getAdapter().getCount());
        list.findViewById(R.id.tv_commit_repeat).performClick();
        clickInDialog(R.id.tv__ok);
        waitFor("submitted", list::isFinishing);

        ListenSpeakApi.StudyRecord rec = lastRecord();
        assertEquals(ListenSpeakApi.TYPE_REPEAT, rec.type);
        assertEquals(0, rec.repeatType);
        JSONArray words = ((JSONObject) rec.detail).getJSONArray("wordDetails");
        assertEquals("apple", words.getJSONObject(0).getString("content"));
        assertTrue(words.getJSONObject(0).getFloatValue("score") > 90);
        String url = words.getJSONObject(0).getString("userPronunciation");
        // byUrl maps the uploaded recording's URL back to the file the server stored.
        assertEquals("w60121.mp3", WorkApi.of(server.state()).byUrl(url).name);
    }

    @Test
    public void sentenceRepeatScoresEachSentenceAndSubmitsTheRecordings() throws Exception {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "句子跟读", "Unit 1 句子跟读");
        // tv_repeat_follow picks follow-along mode; the next test picks read mode with
        // tv_repeat_read.
        clickInDialog(R.id.tv_repeat_follow);
        SentenceRepeatActivity repeat = next(chapter, SentenceRepeatActivity.class);
        assertEquals("Good morning, Miss Li.", text(repeat, R.id.tv_now));
        // a word's colour follows its score (of 10) as the sentence's does: green, yellow, red
        List<SentenceWord> words = new ArrayList<>();
        // Scores 9, 7 and 3 must produce green, yellow and red; every word is wrapped in its own
        // font tag and followed by a space, including the last.
        for (float wordScore : new float[] {9, 7, 3}) {
            SentenceWord w = new SentenceWord();
            // Empty start and end leave only the content inside each tag.
            w.setStart("");
            w.setContent("w");
            w.setEnd("");
            w.setIsMatching(true);
            w.setScore(wordScore);
            words.add(w);
        }
        assertEquals("<font color='#8fc31f'>w</font> <font color='#ffd700'>w</font> <font color='#eb6877'>w</font> ",
                repeat.handleSentence(words));
        voiceMs = 1200;
        // After 4 s of idling, play runs until the list screen is started.
        idleFor(4000);
        play("sentence list", () -> shadowOf(repeat).peekNextStartedActivity() != null);
        SentenceRepeatListActivity list = next(repeat, SentenceRepeatListActivity.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_word)).getAdapter().getCount());
        list.findViewById(R.id.tv_commit_repeat).performClick();
        clickInDialog(R.id.tv__ok);
        waitFor("submitted", list::isFinishing);

        ListenSpeakApi.StudyRecord rec = lastRecord();
        assertEquals(1, rec.repeatType);
        JSONObject second = ((JSONObject) rec.detail).getJSONArray("sentences").getJSONObject(1);
        assertEquals("Nice to meet you.", second.getString("content"));
        // The second sentence must have scored above 80 and have its own uploaded recording.
        assertTrue(second.getFloatValue("score") > 80);
        assertEquals("s60132.mp3", WorkApi.of(server.state()).byUrl(second.getString("userPronunciation")).name);
    }

    @Test
    public void sentencesReadAloudAreRecordedOneAfterAnotherWithoutTheModel() throws Exception {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "句子跟读", "Unit 1 句子跟读");
        clickInDialog(R.id.tv_repeat_read); // 朗读: the ding, then the recording, sentence after sentence
        SentenceRepeatActivity repeat = next(chapter, SentenceRepeatActivity.class);
        voiceMs = 1200;
        idleFor(4000);
        play("sentence list", () -> shadowOf(repeat).peekNextStartedActivity() != null);
        SentenceRepeatListActivity list = next(repeat, SentenceRepeatListActivity.class);
        assertEquals(2, ((ListView) list.findViewById(R.id.lv_word)).getAdapter().getCount());
        list.findViewById(R.id.tv_commit_repeat).performClick();
        clickInDialog(R.id.tv__ok);
        waitFor("submitted", list::isFinishing);
        JSONArray sentences = ((JSONObject) lastRecord().detail).getJSONArray("sentences");
        // Without the model audio, the second sentence's recording is still uploaded and submitted
        // in the same shape.
        assertEquals("s60132.mp3", WorkApi.of(server.state()).byUrl(sentences.getJSONObject(1).getString("userPronunciation")).name);
    }

    @Test
    public void fullTextIsRecordedSubmittedAndScoredByTheServer() throws Exception {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "全文朗读", "Unit 1 全文朗读");
        ArticleActivity article = next(chapter, ArticleActivity.class);
        // The checks search the decor view, the window's root.
        View root = article.getWindow().getDecorView();
        assertTrue(text(root, R.id.tv_content).contains("This is my friend Tom. He likes apples."));
        assertEquals("/00:02", text(root, R.id.tv_sum));
        root.findViewById(R.id.iv_pause).performClick(); // the text read aloud, then the ding
        // Recording is ready once the record button shows and rl_bo is hidden.
        play("record button", () -> root.findViewById(R.id.tv_stop).getVisibility() == View.VISIBLE
                && root.findViewById(R.id.rl_bo).getVisibility() == View.GONE);
        voiceMs = 2500;
        // The first click starts recording and the second stops it after 3000 ms, longer than the
        // 2500 ms voiceMs.
        root.findViewById(R.id.tv_stop).performClick();
        play(3000);
        root.findViewById(R.id.tv_stop).performClick();
        play("recorded", () -> root.findViewById(R.id.rl_complete).getVisibility() == View.VISIBLE);
        root.findViewById(R.id.tv_finish).performClick();
        clickInDialog(R.id.tv__ok);
        waitFor("submitted", article::isFinishing);

        ListenSpeakApi.StudyRecord rec = lastRecord();
        assertEquals(2, rec.repeatType);
        JSONObject read = ((JSONObject) rec.detail).getJSONObject("article");
        // The message includes the stored record so a failing score shows what the server
        // returned.
        assertTrue("server's score " + read, read.getFloatValue("score") > 80);

        // the record opened from the study list: the text and the student's own recording
        destroyFinished();
        // Reopened from the stored record with recordId, type 4 and the title, the screen shows
        // the text with tv_play visible and tv_stop hidden.
        Intent again = new Intent(article, ArticleActivity.class);
        again.putExtra("recordId", rec.recordId);
        again.putExtra("type", 4);
        again.putExtra("title", rec.title);
        ArticleActivity view = open(ArticleActivity.class, again);
        View r2 = view.getWindow().getDecorView();
        waitFor("record", () -> text(r2, R.id.tv_content).contains("We go to school together."));
        assertEquals(View.VISIBLE, r2.findViewById(R.id.tv_play).getVisibility());
        assertEquals(View.GONE, r2.findViewById(R.id.tv_stop).getVisibility());
    }
}
