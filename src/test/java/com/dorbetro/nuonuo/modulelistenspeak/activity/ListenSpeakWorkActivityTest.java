/*
 * Runs the whole listen-speak exam screen under Robolectric. The tests open a paper by id, let its
 * timed parts advance, pick a choice, record a spoken answer, then read the result screen and
 * submit. The media player is shadowed so each opened audio lasts 400 ms and is logged in played.
 * The microphone is a ShadowAudioRecord source that stays silent unless a test sets one. runClock
 * moves the screen forward by stepping the clock until a condition on the views holds. Extra
 * papers are put straight into the server's exams map, and the submitted detail is read back from
 * the server's record list.
 */
package com.dorbetro.nuonuo.modulelistenspeak.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.modulelistenspeak.util.ListenSpeakUtil;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ListenSpeakApi;

/** The listen-speak exam from the server's paper, its answers scored, packed and submitted. */
public class ListenSpeakWorkActivityTest extends StudentAppTest {

    /**
     * Every data source the shadowed player opened, in opening order; JUnit builds a new test
     * object per method, so each test starts with an empty list.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void deviceAllowsRecordingAndPlays() {
        // the student allowed the microphone and storage before
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // every audio the player opens plays for 0.4 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // Logs the source before reporting its length, so a test can check the order in which
            // the paper's audio was opened.
            played.add(source);
            // A duration of 400 ms and no preparation delay, so every clip ends after a few clock
            // steps.
            return new ShadowMediaPlayer.MediaInfo(400, 0);
        });
    }

    @After
    public void quietMicrophone() {
        // Removes any microphone source a test set, so the next test starts with the default
        // source again.
        ShadowAudioRecord.clearSource();
    }

    /** the text of the last toast (BasicActivity.showToast puts it in its own view) */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Reads the text through R.id.message inside the toast's own view, and returns null when
        // no toast has been shown yet.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.message)).getText().toString();
    }

    /** runs the exam's clock (prompts, look/ready/answer countdowns) until done, the SDK working meanwhile */
    private static void runClock(String what, BooleanSupplier done) {
        // A 30 s real-time limit, separate from the simulated clock that the loop advances.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out: " + what);
            }
            // Moves the clock 100 ms per pass. The short real sleep after it gives work on other
            // threads time to land between steps.
            idleFor(100);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // Turns an interrupt into a test failure instead of silently carrying on.
                throw new AssertionError(e);
            }
        }
    }

    /** opens the exam as ListenSpeakUtil does for a paper id (nothing passes the paper itself) */
    private ListenSpeakWorkActivity openExam(String versionId) {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        // getNextStartedActivity removes each intent it returns, so after this loop follow finds
        // the exam screen rather than anything the home page started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // what the home page started itself
        }
        // The cast picks the String overload when passing null as the first argument.
        ListenSpeakUtil.jumpToDoListenSpeak(home, (String) null, versionId);
        return follow(home, ListenSpeakWorkActivity.class);
    }

    /** takes the whole exam: picks the option (or none), lets the recording run out; returns the result screen */
    private ListenSpeakResultActivity takeExam(String option) {
        ListenSpeakWorkActivity work = openExam("ls1001");
        TextView bigStem = (TextView) work.findViewById(R.id.big_question_stem);
        // The first part's title comes from the fetched paper, so this wait also shows the paper
        // arrived.
        waitFor("the paper", () -> "一、听对话，选择正确的答案。".equals(bigStem.getText().toString()));
        LinearLayout options = (LinearLayout) work.findViewById(R.id.question_options);
        // The options appear only after the part's prompts and look time, hence runClock rather
        // than a plain wait. The first question has three options.
        runClock("the options", () -> options.getChildCount() == 3);
        // A null option skips the loop, so no choice is made; otherwise the row whose displayed
        // text matches is clicked.
        for (int i = 0; option != null && i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (option.equals(((TextView) row.findViewById(R.id.item_options_tv)).getText().toString())) {
                row.performClick();
            }
        }
        TextView timer = (TextView) work.findViewById(R.id.tv_timer);
        // Waits for the answer countdown, which follows the option rows appearing, so the clock is
        // in step before moving to the next part.
        runClock("answering the choice", () -> timer.getText().toString().startsWith("答题（倒计时"));

        runClock("the reading part", () -> "二、朗读句子。".equals(bigStem.getText().toString()));
        TextView stem = (TextView) work.findViewById(R.id.small_question_stem_tv);
        runClock("the sentence to read", () -> "I like playing football with my friends.".equals(stem.getText().toString()));
        View mic = work.findViewById(R.id.microRecord);
        runClock("recording", () -> mic.getVisibility() == View.VISIBLE);
        // The countdown reads 1 or 2 seconds, depending on how much of the 2 s answer time has
        // passed by the time the microphone shows.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("录音答题（倒计时[12]秒）"));
        // the answer time (2 s) ends the recording by itself
        runClock("the recording's end", () -> mic.getVisibility() != View.VISIBLE);
        // The exam's end starts the result screen; peek leaves that intent in place for follow to
        // take.
        runClock("the end of the exam", () -> shadowOf(work).peekNextStartedActivity() != null);
        // The exam screen closes itself when it hands over to the result screen.
        assertTrue(work.isFinishing());

        String shown = ((TextView) work.findViewById(R.id.tv_total_time)).getText().toString();
        // Parses the mm:ss total time, so 01:05 gives 1*60+5 = 65 seconds. The result screen must
        // then show 1分5秒.
        int seconds = Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3));
        ListenSpeakResultActivity result = follow(work, ListenSpeakResultActivity.class);
        assertEquals(seconds / 60 + "分" + seconds % 60 + "秒",
                ((TextView) result.findViewById(R.id.show_total_time)).getText().toString());
        return result;
    }

    private JSONObject submit(ListenSpeakResultActivity result) {
        result.findViewById(R.id.submit_btn).performClick();
        // Submission runs in the background, so the success toast is the signal that it finished.
        waitFor("submitted", () -> "提交作业成功！".equals(toast()));
        assertTrue(result.isFinishing());
        // Takes the student's record 0, which the test expects to be the one just submitted.
        ListenSpeakApi.StudyRecord rec = ListenSpeakApi.of(server.state()).records("100001").get(0);
        assertEquals(ListenSpeakApi.TYPE_LISTEN_SPEAK, rec.type);
        assertEquals("Unit 1 听说模拟测试", rec.title);
        return (JSONObject) rec.detail;
    }

    private static String score(ListenSpeakResultActivity result) {
        return ((TextView) result.findViewById(R.id.ls_result_score)).getText().toString();
    }

    @Test
    public void takesTheExamThenSubmitsTheScoredAnswers() throws Exception {
        ListenSpeakResultActivity result = takeExam("Football.");
        // the paper's audio came from the server, in order (between the app's own prompts)
        String audio = server.baseUrl() + "spoken/audio/ls1001/";
        // indexOf gives -1 for an audio that was never played, and the first check below rejects
        // that.
        int part1 = played.indexOf(DataSource.toDataSource(audio + "part1.wav"));
        int q1 = played.indexOf(DataSource.toDataSource(audio + "q1.wav"));
        int part2 = played.indexOf(DataSource.toDataSource(audio + "part2.wav"));
        // The whole played list is the failure message, so a wrong order is visible at once.
        assertTrue(played.toString(), 0 <= part1 && part1 < q1 && q1 < part2);
        // the right choice earns its 2 points; the recording (the test's silent microphone) scores 0
        assertEquals("得分：2分", score(result));

        JSONObject detail = submit(result);
        assertEquals(2, detail.getIntValue("actualScore"));
        JSONArray answers = detail.getJSONArray("workAnswers");
        assertEquals(2, answers.size());
        // The chosen option's id is sent as the answer's content.
        assertEquals("lso1b", answers.getJSONObject(0).getJSONArray("answers").getJSONObject(0).getString("content"));
        JSONObject spoken = answers.getJSONObject(1);
        assertEquals("lsq2", spoken.getString("versionId"));
        assertEquals(0, spoken.getIntValue("score"));
        assertEquals(2, spoken.getIntValue("assess"));
        // the recording travelled in the uploaded package and is served from it
        String url = spoken.getJSONArray("answers").getJSONObject(0).getString("url");
        // The url begins with a slash and baseUrl ends with one (paths are appended to it
        // directly), so the first character is dropped to join them.
        try (InputStream in = new URL(server.baseUrl() + url.substring(1)).openStream()) {
            // RIFF opens every WAV file, so the package carried real WAV audio for the spoken
            // answer.
            assertEquals("RIFF", new String(in.readAllBytes(), 0, 4, "US-ASCII"));
        }
    }

    @Test
    public void aSpokenAnswerIsScoredFromWhatTheMicrophoneHeard() {
        // a voice: 60 ms of sound, 40 ms of quiet, over and over
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            long sample;

            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills 16-bit PCM two bytes per sample. An odd trailing byte is left unwritten,
                // and sample carries over between reads so the pattern never restarts.
                for (int i = 0; i + 1 < size; i += 2, sample++) {
                    // At 16000 samples a second, 1600 samples is 100 ms, and the first 960 of them
                    // are 60 ms of sound.
                    boolean voiced = sample % 1600 < 960;
                    // A 220 Hz sine of amplitude 8000, well inside the short range, so the cast
                    // never overflows.
                    short s = (short) (voiced ? 8000 * Math.sin(sample * 2 * Math.PI * 220 / 16000) : 0);
                    // Low byte first, then high byte: little-endian order.
                    data[offset + i] = (byte) s;
                    data[offset + i + 1] = (byte) (s >> 8);
                }
                // Reports the whole requested size as read, so the recorder never sees a short
                // read.
                return size;
            }
        });
        ListenSpeakResultActivity result = takeExam("Football.");
        JSONObject detail = submit(result);
        JSONObject spoken = detail.getJSONArray("workAnswers").getJSONObject(1);
        float spokenScore = spoken.getFloatValue("score");
        // Any positive score up to 3 passes; the exact value depends on how the app scores the
        // tone.
        assertTrue("spoken score " + spokenScore, spokenScore > 0 && spokenScore <= 3);
        // The expected text is built with the app's own formatter, so a fractional spoken score
        // such as 1.5 is written the way the screen writes it.
        assertEquals("得分：" + ListenSpeakUtil.formatScore(2 + spokenScore) + "分", score(result));
        assertEquals(2 + spokenScore, detail.getFloatValue("actualScore"), 0.001);
    }

    @Test
    public void noChoiceMadeRecordsNothingForTheQuestion() {
        ListenSpeakResultActivity result = takeExam(null);
        assertEquals("得分：0分", score(result));
        JSONArray answers = submit(result).getJSONArray("workAnswers");
        // With no choice made, the choice question is left out entirely, and only the spoken
        // answer is sent.
        assertEquals(1, answers.size());
        assertEquals("lsq2", answers.getJSONObject(0).getString("versionId"));
    }

    @Test
    public void aPartWithoutQuestionsIsPassedAndAChoiceAfterAReadingShowsItsOptions() {
        // Each part gets 1 s to look, 1 s to get ready, 2 s to answer, and one play of its audio.
        String rule = "listeningAndSpeakingRule:{lookTime:1,readyTime:1,answerTime:2,audioViews:1}";
        // Part one has no questions. Part two puts a reading (type 8) before a choice (type 1)
        // with two options. The audio paths reuse files of paper ls1001.
        JSONObject exam = JSONObject.parseObject("{versionId:'ls1002',name:'Unit 2 听说',items:["
                + "{templateSettings:{content:'一、听一段录音。',audioUrl:'ls1001/part1.wav'," + rule + "}},"
                + "{templateSettings:{content:'二、朗读后选择。',audioUrl:'ls1001/part2.wav'," + rule + "},questions:["
                + "{versionId:'lsq3',type:8,trunk:{body:'I like apples.'},options:[]},"
                + "{versionId:'lsq4',type:1,trunk:{body:'What does he like?',attachments:[{url:'ls1001/q1.wav',fileType:2}]},"
                + "options:[{id:'lso4a',isAnswer:1,value:[{body:'Apples.'}]},{id:'lso4b',isAnswer:0,value:[{body:'Pears.'}]}]}],"
                + "scores:[{questionVersionId:'lsq3',score:3},{questionVersionId:'lsq4',score:2}]}]}");
        // Reads the server's private exams map by reflection and adds the paper under its id, so
        // openExam fetches it like any other.
        Map<String, JSONObject> exams = ReflectionHelpers.getField(ListenSpeakApi.of(server.state()), "exams");
        exams.put("ls1002", exam);
        ListenSpeakWorkActivity work = openExam("ls1002");
        TextView bigStem = (TextView) work.findViewById(R.id.big_question_stem);
        runClock("the second part", () -> "二、朗读后选择。".equals(bigStem.getText().toString()));
        TextView stem = (TextView) work.findViewById(R.id.small_question_stem_tv);
        runClock("the choice after the reading", () -> "What does he like?".equals(stem.getText().toString()));
        // Two option rows, one per option of lsq4, show the choice was built after the reading and
        // the empty first part was passed.
        assertEquals(2, ((LinearLayout) work.findViewById(R.id.question_options)).getChildCount());
    }

    @Test
    public void leavingWhileAReadingIsRecordedFreesTheMicrophone() {
        // A 30 s answer time keeps the recording running while the test leaves the screen.
        String rule = "listeningAndSpeakingRule:{lookTime:1,readyTime:1,answerTime:30,audioViews:1}";
        JSONObject exam = JSONObject.parseObject("{versionId:'ls1003',name:'Unit 3 听说',items:["
                + "{templateSettings:{content:'一、朗读短文。',audioUrl:'ls1001/part2.wav'," + rule + "},questions:["
                + "{versionId:'lsq5',type:5,trunk:{body:'My school is big.'},options:[]}],"
                + "scores:[{questionVersionId:'lsq5',score:3}]}]}");
        Map<String, JSONObject> exams = ReflectionHelpers.getField(ListenSpeakApi.of(server.state()), "exams");
        exams.put("ls1003", exam);
        ListenSpeakWorkActivity work = openExam("ls1003");
        View mic = work.findViewById(R.id.microRecord);
        runClock("recording", () -> mic.getVisibility() == View.VISIBLE);
        // The recorder is found by a live thread named Mp3Recorder, the only sign of it the test
        // can see.
        BooleanSupplier recording = () -> Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> "Mp3Recorder".equals(t.getName()));
        assertTrue(recording.getAsBoolean());
        work.onBackPressed();
        // Confirms leaving in the dialog that the back press brings up.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv__ok).performClick();
        destroyFinished();
        // The recorder thread may stop after the screen is gone rather than at once, so the test
        // waits for it instead of asserting.
        waitFor("the microphone freed", () -> !recording.getAsBoolean());
    }

    @Test
    public void aPaperTheServerDoesNotHaveIsReported() {
        // ls9999 is not among the server's papers.
        ListenSpeakWorkActivity work = openExam("ls9999");
        waitFor("the message", () -> {
            TextView tip = ShadowDialog.getLatestDialog() == null ? null : (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
            // LoadingDialog.requestFail puts its own words over the screen's
            return tip != null && "请求失败".equals(tip.getText().toString());
        });
        // No options were ever built, because no paper arrived.
        assertEquals(0, ((LinearLayout) work.findViewById(R.id.question_options)).getChildCount());
    }
}
