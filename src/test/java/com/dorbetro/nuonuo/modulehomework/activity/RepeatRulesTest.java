/*
 * Drives the unit's self-study screens through the UnitPaperTest helpers against the test server:
 * openChapter reaches the lesson's paper list, wordRepeat or tapPaper opens a paper, and play runs
 * the screen in real time while the microphone hears voiceMs of tone after 300 ms of silence. The
 * first test checks the score text and colour for a full voice and for silence, and that saving
 * mid-paper resumes on the same word. The second stops the server so a submit fails, restarts it
 * with the same port and state, and resends the cached answer. The third points the evaluation
 * client at the server through a settings file and drops the network.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

import standin.server.ListenSpeakApi;
import standin.server.StandInServer;
import standin.server.State;
import standin.server.WorkApi;

/** The repeat-reading rules: score bands, saved progress, the error cache and resubmitting. */
public class RepeatRulesTest extends UnitPaperTest {

    /** the score shown on word page i */
    private static TextView score(WordRepeatActivity repeat, int i) {
        // page finds the fragment whose "index" argument equals i, so this is word i's score even
        // while the pager keeps neighbouring pages alive.
        return page(repeat, i).findViewById(R.id.iv_score);
    }

    @Test
    public void scoresShowInTheirBandsAndUnfinishedWorkResumes() {
        ChapterActivity chapter = openChapter();
        // With 600 ms of tone after the 300 ms reaction delay, the first word is expected to score
        // the full 100.
        voiceMs = 600;
        WordRepeatActivity repeat = wordRepeat(chapter);
        // play advances the main looper by the wall-clock time that passes and polls until the
        // score is visible, failing after 30 s.
        play("score", () -> score(repeat, 0).getVisibility() == View.VISIBLE);
        assertEquals("100分", score(repeat, 0).getText().toString());
        // A full score is drawn in the green colour.
        assertEquals(Color.parseColor("#8fc31f"), score(repeat, 0).getCurrentTextColor());
        ViewPager pager = repeat.findViewById(R.id.view_pager);
        // The screen moves on to word 1 by itself after scoring, so word 0's score is already held
        // when the test backs out.
        play("second word", () -> pager.getCurrentItem() == 1);
        repeat.findViewById(R.id.tv_back).performClick(); // 保存进度
        // Confirming the dialog saves progress and finishes the screen; destroyFinished tears it
        // down so the next open builds a new activity.
        clickInDialog(R.id.tv__ok);
        assertTrue(repeat.isFinishing());
        destroyFinished();

        // With voiceMs at 0 the recorder reads only zero samples.
        voiceMs = 0; // silence
        WordRepeatActivity resumed = wordRepeat(chapter);
        // The reopened screen starts on the saved word 1 and has word 0's score of 100 back in
        // RepeatInstence.
        assertEquals(1, ((ViewPager) resumed.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals(100f, RepeatInstence.getInstance().getWordDetailsList().get(0).getScore(), 0.01);
        play("score", () -> score(resumed, 1).getVisibility() == View.VISIBLE);
        assertEquals("0分", score(resumed, 1).getText().toString());
        // A score of 0 is drawn in the red colour.
        assertEquals(Color.parseColor("#eb6877"), score(resumed, 1).getCurrentTextColor());
    }

    @Test
    public void aFailedSubmitIsCachedAndSentAgainFromTheErrorScreen() throws Exception {
        ChapterActivity chapter = openChapter();
        tapPaper(chapter, "全文朗读", "Unit 1 全文朗读");
        ArticleActivity article = next(chapter, ArticleActivity.class);
        View root = article.getWindow().getDecorView();
        // Waits until the article screen has created paper 6014's recordings folder before the
        // first tap.
        play("ready", () -> new File(recordings("6014"), ".").exists());
        root.findViewById(R.id.tv_stop).performClick();
        // The first tv_stop click starts recording; 2000 ms of tone and 2.5 s of real time then
        // pass before the second click stops it.
        voiceMs = 2000;
        play(2500);
        root.findViewById(R.id.tv_stop).performClick();
        play("recorded", () -> root.findViewById(R.id.rl_complete).getVisibility() == View.VISIBLE);

        // Port and state are kept so the same server, with the same data, can be started again
        // after the outage.
        State state = server.state();
        int port = server.getPort();
        server.stop(); // no network
        try {
            root.findViewById(R.id.tv_finish).performClick();
            clickInDialog(R.id.tv__ok);
            // The failed submit is written to the error cache; waitFor polls until that entry
            // exists.
            waitFor("cached", () -> CacheDao.getInstanceDao().getErrorRes("m6012_601_6014_100001") != null);
        } finally {
            // Restarted in finally so later steps and tests still find the server if the wait
            // fails.
            server = StandInServer.start(port, state);
        }
        // The failed request's dialog is still the latest one shown.
        assertEquals("请求失败", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip));
        article.finish();
        destroyFinished();

        // With a cached submit waiting, opening the paper again leads to ErrorAndCommitActivity
        // rather than the article screen.
        tapPaper(chapter, "全文朗读", "Unit 1 全文朗读"); // the cached submit waits here
        ErrorAndCommitActivity retry = next(chapter, ErrorAndCommitActivity.class);
        retry.findViewById(R.id.tv_commit).performClick();
        waitFor("sent", retry::isFinishing);
        // A successful resend removes the cache entry.
        assertNull(CacheDao.getInstanceDao().getErrorRes("m6012_601_6014_100001"));
        ListenSpeakApi.StudyRecord rec = lastRecord();
        JSONObject read = ((JSONObject) rec.detail).getJSONObject("article");
        // The record's userPronunciation URL is resolved on the server to the uploaded recording,
        // and the 2000 ms tone scores above 80.
        assertEquals("a6014.mp3", WorkApi.of(state).byUrl(read.getString("userPronunciation")).name);
        assertTrue(read.getFloatValue("score") > 80);
    }

    @Test
    public void offlineTheRecordingIsScoredByTheEvaluationServerTheSettingsName() throws Exception {
        ChapterActivity chapter = openChapter();
        // The settings file in paper 6012's recordings folder sends evaluation requests to this
        // server's port with a 5000 ms timeout.
        File cfg = new File(recordings("6012"), "cfg.txt");
        cfg.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(cfg)) {
            w.write("{\"online_ip\":\"127.0.0.1:" + server.getPort() + "\",\"socket_timeout\":5000}");
        }
        // Without an active network the app skips the scoring upload, so the score shown comes
        // from the evaluation client.
        shadowOf((android.net.ConnectivityManager) chapter.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null); // no upload for scoring: the evaluation SDK's result counts
        voiceMs = 600;
        WordRepeatActivity repeat = wordRepeat(chapter);
        play("score", () -> score(repeat, 0).getVisibility() == View.VISIBLE);
        assertEquals("100分", score(repeat, 0).getText().toString());
        // The server's evaluation log holds exactly one word, so the 100 came through it.
        assertEquals(java.util.Collections.singletonList("apple"), WorkApi.of(server.state()).evaluated);
    }
}
