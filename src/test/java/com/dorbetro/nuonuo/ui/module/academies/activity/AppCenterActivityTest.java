/*
 * Drives the older app's app centre, its download service and its help pages. The first test waits
 * for the two-app list and starts the download service for the first app. It runs that service by
 * hand, then checks the saved file and the button's new label. It then uses the grid screen to
 * open the centre and to uninstall an app, first with a cancelled delete and then with an accepted
 * one. The second test expands the help list and checks that the chosen entry loads its page from
 * the assets.
 */
package com.dorbetro.nuonuo.ui.module.academies.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.AppInfo;
import com.dorbetro.nuonuo.db.dao.AppDao;
import com.dorbetro.nuonuo.service.DownloadService2;
import com.dorbetro.nuonuo.ui.OldAppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Older family (screens opened by their manifest entries): app centre with its download service, 应用汇, help pages. */
public class AppCenterActivityTest extends OldAppTest {

    /**
     * Builds a fresh row view from the adapter for the position and returns its action button, so
     * each call reflects the adapter's current data rather than a laid-out child.
     */
    private static TextView button(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return row.findViewById(R.id.tv_add);
    }

    @Test
    public void appCenterDownloadsAnAppThatAppchinaListsAndRemoves() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's SD card
        AppCenterActivity center = open(AppCenterActivity.class);
        ListView list = center.findViewById(R.id.lv_appcenter);
        // The list fills asynchronously, so the test polls until both rows are there instead of
        // reading at once.
        waitFor("top list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("拼拼英语", ((AppInfo) list.getAdapter().getItem(0)).appName);
        TextView add = button(list, 0);
        assertEquals("下载", add.getText().toString());
        add.performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService2.class.getName(), download.getComponent().getClassName());
        // A started service is only recorded, not run, so the test builds DownloadService2 from
        // the captured intent and sends it one start command (flags 0, start id 1).
        Robolectric.buildService(DownloadService2.class, download).create().startCommand(0, 1);
        // The DAO's flag for app id "11" turns "1" once the file is saved, and the same record
        // supplies the path that is read next.
        waitFor("downloaded", () -> "1".equals(AppDao.getInstanceDao().isDownload("11")));
        assertEquals("pinpin-english: stand-in install package of the app 拼拼英语 (text, not a real apk)\n",
                new String(Files.readAllBytes(Paths.get(AppDao.getInstanceDao().getApkPath("11"))), StandardCharsets.UTF_8));
        // The label is rebuilt through button() on each poll, because it changes from 下载 to 打开
        // only after the download is finished; the second app's row stays 下载.
        waitFor("open button", () -> "打开".equals(button(list, 0).getText().toString()));
        assertEquals("下载", button(list, 1).getText().toString());

        AppchinaActivity china = open(AppchinaActivity.class);
        GridView grid = china.findViewById(R.id.gridView_appcenter);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("拼拼英语", ((AppInfo) grid.getAdapter().getItem(0)).appName);
        grid.performItemClick(null, 1, 1); // 应用中心
        assertEquals(AppCenterActivity.class.getName(), shadowOf(china).getNextStartedActivity().getComponent().getClassName());
        // The long press puts the grid into remove mode, so the click at position 0 that follows
        // starts an ACTION_DELETE intent instead of opening the app.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 0, 0); // in remove mode: uninstall, then forget it
        Intent uninstall = shadowOf(china).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        shadowOf(china).receiveResult(uninstall, Activity.RESULT_CANCELED, null); // the user cancelled
        // After the cancelled uninstall the record is still downloaded and both tiles remain; only
        // the RESULT_OK pass, after a second long press, clears the flag and drops the grid to one
        // tile.
        assertEquals("1", AppDao.getInstanceDao().isDownload("11"));
        assertEquals(2, grid.getAdapter().getCount());
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        grid.performItemClick(null, 0, 0);
        shadowOf(china).receiveResult(shadowOf(china).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertFalse("1".equals(AppDao.getInstanceDao().isDownload("11")));
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void helpListOpensTheHelpPageOfAnEntryFromTheAssets() throws Exception {
        AcademyActivity academy = open(AcademyActivity.class);
        ExpandableListView list = academy.findViewById(R.id.elv_main);
        list.expandGroup(0);
        View child = list.getExpandableListAdapter().getChildView(0, 2, false, null, list);
        assertEquals("1.3 找回密码", ((TextView) child).getText().toString());
        // Flat positions count the group header first: group 0 sits at 0 and its children at 1, 2,
        // 3, so child index 2 ("1.3") is flat position 3, with id 2.
        list.performItemClick(child, 3, 2); // group 0 is at 0, its children follow
        AcademyInfoActivity info = follow(academy, AcademyInfoActivity.class);
        String url = shadowOf((WebView) info.findViewById(R.id.web_info)).getLastLoadedUrl();
        assertEquals("file:///android_asset/AcademyInfo1_3.html", url);
        // The asset is also opened to check that the loaded file exists and holds the entry's
        // title, not only that the URL was built.
        try (InputStream in = info.getAssets().open("AcademyInfo1_3.html")) {
            assertFalse(new String(in.readAllBytes(), StandardCharsets.UTF_8).indexOf("找回密码") < 0);
        }
    }
}
