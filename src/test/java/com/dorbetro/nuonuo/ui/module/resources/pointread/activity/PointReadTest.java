/*
 * Tests point reading, word and sentence read-along, stars, listening and the score setting, with
 * sound and microphone supplied by Robolectric shadows. Every media file lasts 500 ms, and the
 * microphone yields a sine tone for toneLeft samples and silence after that. practice() downloads
 * the unit's package and lets the app's ReadManager unpack and store it, giving the four practice
 * records that open each screen. The tests move playback, recording and scoring on with idleFor
 * and polling waits. They then check the page counters, scores, stars, the listening answers kept
 * on the server and the score flag.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.ResourcesDao;
import com.dorbetro.nuonuo.ui.module.LearningTest;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.ReadManager;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice.ListeningPracticeUI;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice.ListteningAnswerUI;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice.StartWorkUI;
import com.dorbetro.nuonuo.utils.DirTraversal;
import com.brireza.base.config.PlatformConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** Point-read: a unit's package, point reading, word read-along scored from the microphone, stars, listening. */
public class PointReadTest extends LearningTest {

    /** samples of a loud tone the microphone still hears; silence after them */
    private static volatile int toneLeft;

    @Before
    public void sounds() {
        // Each data source reports a 500 ms duration and no preparation delay, so a sound ends
        // after 500 ms of idling; the tests idle 600 ms to get past one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each read fills the buffer with tone while toneLeft stays positive, counting it down per
        // sample, then writes zeros. It always reports the full size as read. For example,
        // toneLeft = 9600 gives 9600 tone samples, 0.6 s at 16000 a second, and silence after
        // them.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Amplitude 8000 within the short range, with the phase stepping 0.2 radians
                    // per sample; the phase starts again at each read because it uses i.
                    data[offset + i] = toneLeft-- > 0 ? (short) (8000 * Math.sin(i * 0.2)) : 0;
                }
                return size;
            }
        });
    }

    /** the unit's package downloaded as the student (no screen downloads it), unpacked and stored by the app */
    private PracticeData practice(String type) throws Exception {
        login();
        // The package is fetched over HTTP with the student's token in the access_token header and
        // written to the app's download directory, where checkData looks for it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "ac/res/u1_hello.zip").openConnection();
        c.setRequestProperty("access_token", PlatformConfig.getString("USER_TOKEN"));
        File zip = new File(DirTraversal.getBaseDownloadUrl(), "u1_hello.zip");
        zip.getParentFile().mkdirs();
        try (InputStream in = c.getInputStream()) {
            Files.write(zip.toPath(), in.readAllBytes());
        }
        // checkData must succeed and store the unit's four practices under resource 5101, which
        // are then read back from the DAO.
        assertTrue(ReadManager.getInstance(RuntimeEnvironment.getApplication()).checkData("5101", "u1_hello", "", 0));
        List<PracticeData> all = ResourcesDao.getInstanceDao().getPractices("5101");
        assertEquals(4, all.size());
        // Types run from "1" to "4" in list order, so type "2" maps to index 1.
        return all.get(Integer.parseInt(type) - 1); // types 1 point read, 2 words, 3 sentences, 4 listening
    }

    private <T extends Activity> T openWith(Class<T> screen, PracticeData data) {
        Intent intent = intent(screen);
        // Every practice screen in these tests takes its data from the practiceData extra.
        intent.putExtra("practiceData", data);
        return open(screen, intent);
    }

    /** the unit's sound file the point-read player plays */
    private static boolean playing(String file) {
        // True when the point-read player's data source is the named file in the unit's unpacked
        // u1_hello folder under the resources directory.
        return DataSource.toDataSource(DirTraversal.getBaseResouresUrl() + "/u1_hello/" + file)
                .equals(shadowOf(MediaHelper.getInstance(RuntimeEnvironment.getApplication()).getmPlayer()).getDataSource());
    }

    @Test
    public void readsAPageOutLoud() throws Exception {
        PointReadActivity read = openWith(PointReadActivity.class, practice("1"));
        assertEquals("1/2", text(read, R.id.tv_other));
        read.findViewById(R.id.btn_even_read).performClick(); // 连读
        assertEquals(View.VISIBLE, read.findViewById(R.id.rl_read_doing).getVisibility());
        assertTrue(playing("hello.wav"));
        // After 600 ms the first 500 ms sound has ended and the player has moved to the page's
        // next point.
        idleFor(600);
        assertTrue(playing("hi.wav")); // the page's next point
        // the sentences (as their results screen hands them back, none read yet): 再来一次
        Intent again = intent(ToReadResultsActivity.class, "flag", "sentence");
        // Index 2 is the sentence practice (type 3); getSounds is called with the record itself
        // before it goes into the intent.
        PracticeData sentence = ResourcesDao.getInstanceDao().getPractices("5101").get(2);
        sentence.getSounds(sentence);
        again.putExtra("practiceData", sentence);
        ToReadResultsActivity results = open(ToReadResultsActivity.class, again);
        assertEquals("0.0分", text(results, R.id.tv_score));
        results.findViewById(R.id.btn_again_doing).performClick();
        SentenceReadActivity sentences = follow(results, SentenceReadActivity.class);
        assertEquals("1/2", text(sentences, R.id.tv_other));
        // 16000 * 24 / 10 = 38400 samples, 2.4 s of tone at 16000 a second; the integer arithmetic
        // is exact.
        toneLeft = 16000 * 24 / 10; // "Good morning, Miss Li.": 2.4 s of voice
        sentences.findViewById(R.id.btn_to_read).performClick(); // 跟读
        // The sentence's sound ends and recording starts; the score is then polled rather than
        // asserted at once.
        idleFor(600);
        waitFor("scored", () -> text(sentences, R.id.tv_read_state).equals("100分"));
    }

    @Test
    public void scoresTheWordsReadAlongAndShowsTheirStars() throws Exception {
        WordReadActivity read = openWith(WordReadActivity.class, practice("2"));
        assertEquals("1/2", text(read, R.id.tv_other));
        // 16000 * 6 / 10 = 9600 samples, which are all used up while this first word is read.
        toneLeft = 16000 * 6 / 10; // "hello": 0.6 s of voice
        read.findViewById(R.id.btn_to_read).performClick(); // 跟读
        idleFor(600); // the word's sound ends, the recording starts
        waitFor("scored", () -> text(read, R.id.tv_read_state).equals("100分"));
        idleFor(5800); // the recording plays back; then the next word, "goodbye", not read (silence)
        assertEquals("2/2", text(read, R.id.tv_other));
        idleFor(600);
        // The second word gets only silence, since toneLeft is spent, so the low-volume message is
        // expected.
        waitFor("too quiet", () -> ShadowToast.showedToast("读音音量过小！"));
        idleFor(5800);
        ToReadResultsActivity results = follow(read, ToReadResultsActivity.class);
        // 50.0 matches the mean of the two words' scores, 100 and 0; the stars are expected to be
        // 3 for the first word and 0 for the second.
        assertEquals("50.0分", text(results, R.id.tv_score));
        ListView scores = results.findViewById(R.id.lv_read_score);
        assertEquals(3f, ((RatingBar) scores.getAdapter().getView(0, null, scores).findViewById(R.id.rb_read_star)).getRating(), 0);
        assertEquals(0f, ((RatingBar) scores.getAdapter().getView(1, null, scores).findViewById(R.id.rb_read_star)).getRating(), 0);
    }

    @Test
    public void startsTheListeningPractice() throws Exception {
        ListeningPracticeUI intro = openWith(ListeningPracticeUI.class, practice("4"));
        assertEquals("2题", text(intro, R.id.topic_size));
        intro.findViewById(R.id.btn_start_work).performClick();
        waitFor("practice created", () -> shadowOf(intro).peekNextStartedActivity() != null);
        StartWorkUI work = follow(intro, StartWorkUI.class);
        assertEquals("1/2", text(work, R.id.tv_other));
        // The to_key extra holds the id of the practice the server created; the same id later
        // finds its answer sheet.
        assertTrue(work.getIntent().getStringExtra("to_key").startsWith("p")); // the practice the server created
        String practiceId = work.getIntent().getStringExtra("to_key");
        pick(work, 0, 1); // question 9002: B (right)
        // each question's sound twice, then ten seconds (real time) to answer
        waitFor("question 2", () -> {
            idleFor(100);
            return "2/2".equals(text(work, R.id.tv_other));
        });
        pick(work, 1, 0); // question 9006: A (wrong)
        waitFor("answers", () -> {
            idleFor(100);
            return shadowOf(work).peekNextStartedActivity() != null;
        });
        ListteningAnswerUI answers = follow(work, ListteningAnswerUI.class);
        // One of the two answers is right.
        assertEquals("5.0", text(answers, R.id.person_fen));
        GridView grid = answers.findViewById(R.id.gv_answer_results);
        assertEquals("B", rowText(grid, 0, R.id.tv_option));
        assertEquals("A", rowText(grid, 1, R.id.tv_option));
        // each answer kept under its own question, the last one before the practice was handed in
        waitFor("handed in", () -> sheet("P", practiceId).getBooleanValue("submitted"));
        // The sheet must keep each answer under its question id, in this exact JSON, and count one
        // right.
        assertEquals("{\"9002\":\"B\",\"9006\":\"A\"}", sheet("P", practiceId).getJSONObject("answers").toJSONString());
        assertEquals(1, sheet("P", practiceId).getIntValue("right"));
        assertTrue(work.isFinishing());
    }

    /** taps option n (0 = A) on the listening practice's page */
    private static void pick(StartWorkUI work, int page, int n) {
        // Each page is a fragment at index page in the support fragment manager. The option's row
        // view is built from the adapter and clicked, so the click reaches a listener on the row
        // itself, not the list's item click. idle() then lets the click's work run.
        ListView options = work.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.choose_content);
        options.getAdapter().getView(n, null, options).performClick();
        idle();
    }

    @Test
    public void theSettingsTurnTheScoreOff() {
        ToReadSettingActivity settings = open(ToReadSettingActivity.class);
        // Tapping the row must switch the score flag off; it is read with true as fallback, so a
        // flag never written would fail the check.
        settings.findViewById(R.id.rl_score).performClick();
        assertFalse(PlatformConfig.getBoolean("TO_READ_SCORE", true));
    }
}
