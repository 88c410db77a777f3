/*
 * Exercises the student home page after login: tab switching, permission requests, the first-run
 * guide, leaving with two back presses, crash log upload and cleanup, and the app update dialog.
 * crashAndLogIn writes a crash file before login, then waits for the server's log list to grow by
 * one. publishAndLogIn adds a version entry to the server, logs in until an AlertDialog appears,
 * then removes that entry again. finishDownload sets the shadowed DownloadManager request's status
 * and sends the completion broadcast, which the home page reacts to by installing or closing its
 * progress dialog.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import standin.server.EbookApi;

public class HomePageActivityTest extends StudentAppTest {

    @Test
    public void tabsPermissionsAndTheFirstRunGuide() {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        // Three pages; the tab clicks below expect pages 1 and 2.
        assertEquals(3, home.viewPager.getAdapter().getCount()); // 书包, 作业, 我的
        home.findViewById(R.id.homeWorkLayout).performClick();
        idle();
        assertEquals(1, home.viewPager.getCurrentItem());
        home.findViewById(R.id.mineLayout).performClick();
        idle();
        assertEquals(2, home.viewPager.getCurrentItem());
        // The last permission request must include both camera and microphone; other permissions
        // may be in it too.
        List<String> asked = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.CAMERA) && asked.contains(Manifest.permission.RECORD_AUDIO));

        // the bookbag loaded, and this student never finished the guide
        View guide = home.findViewById(R.id.rl_guide);
        waitFor("guide", () -> guide.getVisibility() == View.VISIBLE);
        // Four clicks, for steps 2 to 5, take the guide from its first step to hidden.
        for (int step = 2; step <= 5; step++) {
            guide.performClick();
        }
        assertEquals(View.GONE, guide.getVisibility());
        // Finishing the guide stores true under the student's id 100001, so the guide is kept per
        // student.
        assertTrue(PlatformConfig.getBoolean("100001", false));
    }

    @Test
    public void backTwiceLeavesTheApp() {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only warns and leaves the screen open.
        assertEquals("再按一次退出程序", lastToast());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
        // Leaving the app this way also removes the stored token.
        assertNull(PlatformConfig.getString("USER_TOKEN"));
    }

    /** a crash log of size bytes in the app's crash folder; the upload the home page makes of it */
    private EbookApi.CrashLog crashAndLogIn(int size) throws IOException {
        // The crash folder for this client is crash/student under external storage; the upload
        // entry is named relative to crash.
        File logs = new File(Environment.getExternalStorageDirectory(), "crash/student");
        logs.mkdirs();
        Files.write(new File(logs, "crash-1.log").toPath(), new byte[size]);
        // The wait below reads this same list object, so it relies on uploads being added to it;
        // before marks where the new one goes.
        List<EbookApi.CrashLog> kept = EbookApi.of(server.state()).logs();
        int before = kept.size();
        loginToHome("xiaoming", "123456");
        waitFor("log upload", () -> kept.size() == before + 1);
        return kept.get(before);
    }

    @Test
    public void aCrashLogIsZippedAndSent() throws IOException {
        EbookApi.CrashLog log = crashAndLogIn(100);
        // The fields are joined into one string so that a single assertion shows all three.
        assertEquals("100001 debug Android_Student", log.studentId + " " + log.level + " " + log.deviceType);
        assertEquals(Arrays.asList("student/crash-1.log"), log.entries);
    }

    @Test
    public void aCrashFolderOverTwoMegabytesIsClearedAfterTheUpload() throws IOException {
        // 3 * 1024 * 1024 + 1 = 3145729 bytes, just over the size that makes the page delete the
        // crash folder after sending.
        crashAndLogIn(3 * 1024 * 1024 + 1);
        // The whole crash directory, not just the student subfolder, is gone afterwards.
        waitFor("cleanup", () -> !new File(Environment.getExternalStorageDirectory(), "crash").exists());
    }

    /** the server publishes a newer version; a student logs in and gets the update dialog */
    private HomePageActivity publishAndLogIn(String version) {
        JSONObject v = JSONObject.parseObject(version);
        // Appending to the server's list makes the new version visible to the version check that
        // runs after login.
        EbookApi.of(server.state()).appVersions().add(v);
        try {
            HomePageActivity home = loginToHome("lili", "abc123");
            waitFor("update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            return home;
        } finally {
            // In finally, so the published version is removed even when the wait fails, leaving
            // other logins with no update on offer.
            EbookApi.of(server.state()).appVersions().remove(v);
        }
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndDownloadsIt() {
        // type 0 is the optional update, so a cancel button is expected; versionCode 2 is taken to
        // be newer than the installed build.
        HomePageActivity home = publishAndLogIn("{versionCode:2,versionName:'1.1.0',file:'nuonuo-1.1.0.apk',introduction:'书包可离线查看',type:0}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("书包可离线查看", text(dialog.getWindow().getDecorView(), android.R.id.message));
        // The negative button is the cancel; it is shown only when the update is not forced.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // home.downloadId is the id the page got when it queued the download; the shadow request
        // stores the URI built from the server base, ac/apk/ and the file name.
        String apk = shadowOf(shadowOf(dm).getRequest(home.downloadId)).getUri().toString();
        assertEquals(server.baseUrl() + "ac/apk/nuonuo-1.1.0.apk", apk);
        // Only the progress dialog has progressBar2, so this proves the update dialog was replaced
        // by it.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.progressBar2) != null); // the progress dialog
        // the download ends: the installer gets the download's content uri (a file uri would throw from Android 7)
        finishDownload(home, DownloadManager.STATUS_SUCCESSFUL);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    /** the system's download manager ends the update's download with status */
    private static void finishDownload(HomePageActivity home, int status) {
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The status must be set before the broadcast, because the page reads it when the
        // broadcast arrives.
        shadowOf(shadowOf(dm).getRequest(home.downloadId)).setStatus(status);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // idle lets the broadcast receiver and its dialog and toast work run before the test
        // checks them.
        idle();
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgress() {
        HomePageActivity home = publishAndLogIn("{versionCode:2,versionName:'1.1.0',file:'nuonuo-1.1.0.apk',introduction:'书包可离线查看',type:0}");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Kept before the download ends, since the failure handling must close this exact dialog.
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        finishDownload(home, DownloadManager.STATUS_FAILED);
        assertEquals("下载失败", lastToast());
        assertTrue(!progress.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeCancelled() {
        // type 1 makes the update forced; versionCode 3 is higher than the optional update's 2.
        publishAndLogIn("{versionCode:3,versionName:'1.2.0',file:'nuonuo-1.1.0.apk',introduction:'必须更新',type:1}");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }
}
