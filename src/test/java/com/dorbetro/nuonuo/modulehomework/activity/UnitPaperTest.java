package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.db.dao.WorkProgressDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

import standin.server.ListenSpeakApi;

/**
 * Self-study on a downloaded unit (see openChapter). Media: each file plays for the length its wav
 * header gives (other sources 300 ms, the length of the app's raw sounds); the microphone hears the
 * student start to speak 300 ms in and go on for voiceMs.
 */
public abstract class UnitPaperTest extends StudentAppTest {

    /** what the microphone hears, in ms: silence for REACTION_MS, a tone for voiceMs, then silence */
    protected static volatile int voiceMs = 0;
    private static final int REACTION_MS = 300;

    @Before
    public void mediaAndMicrophone() {
        ShadowMediaPlayer.setMediaInfoProvider(UnitPaperTest::mediaInfo);
        voiceMs = 0;
        // the shadow asks for the source on every read: one source (and position) per recording
        java.util.Map<Object, ShadowAudioRecord.AudioRecordSource> mics = new java.util.WeakHashMap<>();
        ShadowAudioRecord.setSourceProvider(record -> mics.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
            long read = 0; // bytes heard

            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                for (int i = 0; i + 1 < len; i += 2, read += 2) {
                    long ms = read / 32;
                    boolean voice = ms >= REACTION_MS && ms < REACTION_MS + voiceMs;
                    int s = voice ? (int) (8000 * Math.sin(read / 2 * 2 * Math.PI * 220 / 16000)) : 0;
                    b[off + i] = (byte) s;
                    b[off + i + 1] = (byte) (s >> 8);
                }
                return len;
            }
        }));
    }

    /**
     * The paper list of unit 601's first lesson, reached as the student does: home, the bookbag's
     * 小学英语三年级上册, its unit package downloaded, the unit opened, the lesson's papers.
     */
    protected ChapterActivity openChapter() {
        CacheDao.getInstanceDao().deleteAllData(); // one database for the whole run: a fresh install
        HomePageActivity home = loginToHome("xiaoming", "123456");
        for (String paper : new String[]{"6012", "6013", "6014"}) { // nothing cached from other tests
            CacheDao.getInstanceDao().deleteErrorData("m6012_601_" + paper);
            WorkProgressDao.getInstanceDao().deleteData("m6012_601_" + paper);
        }
        GridView grid = bookbag(home);
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        BookDetailsActivity details = follow(home, BookDetailsActivity.class);
        ListView tree = details.findViewById(R.id.id_tree);
        waitFor("chapters", () -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
        idle();
        assertEquals("小学英语三年级上册", text(details, R.id.tv_bookname));
        // the system starts the download service FileDownloader asks for
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, service).create().startCommand(0, 1);
            idle();
        }
        if (!ZipUtil.haveFile("601", details)) {
            tree.getChildAt(0).findViewById(R.id.download_status).performClick();
            waitTicking("unit unzipped", () -> !CacheDao.getInstanceDao().getZipModelListByBookId("b101").isEmpty());
            idle();
        }
        for (int i = 0; i < 2 && tree.getAdapter().getCount() != 4; i++) { // the unit opened: its 3 lessons under it
            tree.performItemClick(tree.getChildAt(0), 0, 0);
            idle();
        }
        tree.getAdapter().getView(1, null, tree).findViewById(R.id.state_have_modul).performClick();
        return follow(details, ChapterActivity.class);
    }

    /** taps the paper row titled title (type label shown beside it), as the user does */
    protected static void tapPaper(ChapterActivity chapter, String type, String title) {
        ListView list = chapter.findViewById(R.id.ep_listView);
        waitFor("paper " + type + " " + title, () -> paper(list, type, title) != null); // the list may still be loading
        paper(list, type, title).performClick();
        idle();
    }

    private static View paper(ListView list, String type, String title) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (type.equals(text(row, R.id.tv_type)) && title.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        return null;
    }

    /** the lesson's word repeat, started in repeat-after mode, past its countdown */
    protected WordRepeatActivity wordRepeat(ChapterActivity chapter) {
        tapPaper(chapter, "单词跟读", "Unit 1 单词跟读");
        clickInDialog(R.id.tv_repeat_follow);
        WordRepeatActivity repeat = next(chapter, WordRepeatActivity.class);
        idleFor(3500);
        return repeat;
    }

    /** clicks the view id in the dialog shown last */
    protected static void clickInDialog(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        d.findViewById(id).performClick();
        idle();
    }

    /** waits for from to start screen (the server's answer may come first), then opens it */
    protected <T extends Activity> T next(Activity from, Class<T> screen) {
        waitFor(screen.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, screen);
    }

    /** the view of the pager's page i (its fragment's argument "index") */
    protected static View page(FragmentActivity screen, int i) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("index") == i && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + i);
    }

    /** the page in web calls the app's JavaScript interface "android" */
    protected static void js(WebView web, String method, Object... args) throws Exception {
        Object android = shadowOf(web).getJavascriptInterface("android");
        for (Method m : android.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(android, args);
            }
        }
        idle();
    }

    protected static File recordings(String paperId) {
        return new File(Environment.getExternalStorageDirectory(), "Android_mp3/" + paperId);
    }

    protected static ListenSpeakApi.StudyRecord lastRecord() {
        return ListenSpeakApi.of(server.state()).records("100001").get(0);
    }

    /**
     * Lets the screen run in real time until done: the main looper's clock follows the wall clock, as the
     * screens' java.util.Timer progress rings and the recorder do.
     */
    protected static void play(String what, java.util.function.BooleanSupplier done) {
        long start = System.currentTimeMillis();
        long last = start;
        while (!done.getAsBoolean()) {
            long now = System.currentTimeMillis();
            idleFor(now - last);
            last = now;
            if (now - start > 30_000) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** lets the screen run for ms of real time */
    protected static void play(long ms) {
        long end = System.currentTimeMillis() + ms;
        play(ms + " ms", () -> System.currentTimeMillis() >= end);
    }

    /** a wav file plays for the length its header gives, anything else 300 ms */
    private static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        int ms = 300;
        try {
            java.lang.reflect.Field name = DataSource.class.getDeclaredField("dataSource");
            name.setAccessible(true);
            File f = new File((String) name.get(source));
            if (f.isFile()) {
                try (RandomAccessFile r = new RandomAccessFile(f, "r")) {
                    r.seek(28); // byte rate
                    ms = (int) ((f.length() - 44) * 1000 / Integer.reverseBytes(r.readInt()));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return new ShadowMediaPlayer.MediaInfo(ms, 0);
    }
}
