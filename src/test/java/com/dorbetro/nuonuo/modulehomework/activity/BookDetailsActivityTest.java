/*
 * Exercises the book detail screen, reached from the bookbag or from the recommendations. It
 * covers downloading and unpacking a unit, opening its papers, clearing the cache, a failed
 * download, and the buy and trial rules. openFromBookbag taps a bookbag cell and waits until the
 * chapter tree is filled. startDownloadService runs the FileDownloader service that Robolectric
 * only records as started, and is called before a download is tapped. Downloads are awaited with
 * waitTicking, and their results are read from disk, from CacheDao and from the tree's
 * download_status views.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.dao.DownloadedInfoDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.moduleorder.activity.BuyResourceActivity;
import com.dorbetro.nuonuo.moduleorder.beans.ResourceOrderInfo;
import com.dorbetro.nuonuo.newversion.activity.ClearCacheActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.newversion.activity.SystemSettingActivity;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Uses StudentAppTest's bookbag, text and waitTicking helpers on top of AppTest's login and screen
 * helpers.
 */
public class BookDetailsActivityTest extends StudentAppTest {

    /** the bookbag's book at position, tapped; its detail screen opened with its chapters */
    private BookDetailsActivity openFromBookbag(HomePageActivity home, int position) {
        GridView grid = bookbag(home);
        // The cell view, position and id are all passed as position, which is what the grid
        // reports for a tap on that cell.
        grid.performItemClick(grid.getChildAt(position), position, position);
        BookDetailsActivity details = follow(home, BookDetailsActivity.class);
        ListView tree = details.findViewById(R.id.id_tree);
        // The tree fills after the detail request returns; while its adapter is null or empty the
        // wait goes on.
        waitFor("chapters", () -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
        // idle lets the tree lay out its rows, so getChildAt returns them afterwards.
        idle();
        return details;
    }

    /** the system starts the download service FileDownloader asked for */
    private static void startDownloadService() {
        // Robolectric records startService calls instead of running them; the next recorded intent
        // is the service start to run.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // When nothing has been started yet, the method does nothing.
        if (i != null) {
            // Creates the service and delivers one start command with that intent (flags 0,
            // startId 1), then idles so the service can finish starting.
            Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, i).create().startCommand(0, 1);
            idle();
        }
    }

    @Test
    public void downloadsAUnitOpensItsPapersAndClearsThem() {
        CacheDao.getInstanceDao().deleteAllData(); // a fresh install: CacheDao keeps one database for the whole run
        HomePageActivity home = loginToHome("xiaoming", "123456");
        // Position 3 of xiaoming's bookbag is book b101, the one whose name is checked next.
        BookDetailsActivity details = openFromBookbag(home, 3);
        assertEquals("小学英语三年级上册", text(details, R.id.tv_bookname));
        startDownloadService();
        ListView tree = details.findViewById(R.id.id_tree);
        tree.getChildAt(0).findViewById(R.id.download_status).performClick();
        // The unit is unpacked into a unit_601 folder under ZipUtil's base folder for this screen.
        File unit = new File(ZipUtil.getBaseUrl(details), "unit_601");
        // A non-empty zip model list for b101 is used as the sign that the download and unzip have
        // both completed.
        waitTicking("unit unzipped", () -> !CacheDao.getInstanceDao().getZipModelListByBookId("b101").isEmpty());
        assertTrue(new File(unit, "paper_6011/paper.json").isFile());
        idle();
        // Once the unit is on disk, its row hides the download button.
        assertEquals(View.GONE, tree.getChildAt(0).findViewById(R.id.download_status).getVisibility());

        // Tapping the first row expands the unit, so the tree then has 4 rows: the unit and three
        // children.
        tree.performItemClick(tree.getChildAt(0), 0, 0); // open the unit
        idle();
        assertEquals(4, tree.getAdapter().getCount());
        // getView with a null convertView builds row 1 directly, without depending on the newly
        // expanded rows being attached yet.
        tree.getAdapter().getView(1, null, tree).findViewById(R.id.state_have_modul).performClick();
        ChapterActivity chapter = follow(details, ChapterActivity.class);
        ListView papers = chapter.findViewById(R.id.ep_listView);
        assertEquals(8, papers.getAdapter().getCount()); // 7 papers and the word list again for dictation

        // 我的 > 系统设置 > 清理缓存
        home.findViewById(R.id.mineLayout).performClick();
        idle();
        home.findViewById(R.id.systemSettingLayout).performClick();
        SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
        settings.findViewById(R.id.clearCacheLayout).performClick();
        ClearCacheActivity clear = follow(settings, ClearCacheActivity.class);
        ListView cached = clear.findViewById(R.id.lv_cache);
        // One cached book is listed: b101, with its single downloaded unit.
        waitFor("cached books", () -> cached.getAdapter().getCount() == 1);
        idle();
        assertEquals("1个离线资源", text(cached.getChildAt(0), R.id.tv_num));
        clear.findViewById(R.id.rl_clear).performClick();
        // Confirming deletes the unit's files and the cache records during the click, so the
        // checks below do not wait.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv__ok).performClick();
        assertFalse(unit.exists());
        // Both the screen's list and CacheDao's resource data are empty afterwards.
        assertTrue(cached.getAdapter().getCount() == 0 && CacheDao.getInstanceDao().getResData().isEmpty());
    }

    @Test
    public void aFailedDownloadLeavesTheUnitToDownloadAgain() {
        BookDetailsActivity details = openFromBookbag(loginToHome("xiaoming", "123456"), 2); // its package is missing on the server
        startDownloadService();
        ListView tree = details.findViewById(R.id.id_tree);
        // The download address for the unit; together with the local path below it identifies the
        // task to FileDownloader.
        String url = server.baseUrl() + "ebook/units/unit_201.zip";
        tree.getChildAt(0).findViewById(R.id.download_status).performClick();
        // createLocalPath gives the path under /Zip used for this url, so getStatus looks up the
        // same task the tap started.
        String path = MyFileUtils.createLocalPath(details, url, "/Zip");
        waitTicking("download error", () -> FileDownloader.getImpl().getStatus(url, path) == FileDownloadStatus.error);
        // A full second of looper time lets delayed error callbacks run before anything is
        // checked.
        idleFor(1000);
        // After the error nothing is kept: no unit files, no downloaded info for the url and no
        // zip model for b102, and the download button is still visible.
        assertFalse(ZipUtil.haveFile("201", details));
        assertNull(DownloadedInfoDao.getInstance(details).getInfos(url));
        assertTrue(CacheDao.getInstanceDao().getZipModelListByBookId("b102").isEmpty());
        assertEquals(View.VISIBLE, tree.getChildAt(0).findViewById(R.id.download_status).getVisibility());
    }

    @Test
    public void pricesAndTrialGoToTheBuyScreen() {
        HomePageActivity home = loginToHome("lili", "abc123");
        // lili's bookbag is empty: she opens a recommended book
        RecyclerView hot = home.findViewById(R.id.rv_hot_book);
        waitFor("recommendations", () -> hot.getAdapter() != null && hot.getAdapter().getItemCount() > 0);
        idle();
        // The first recommended book opens the details of b101.
        hot.getChildAt(0).performClick();
        BookDetailsActivity details = follow(home, BookDetailsActivity.class);
        waitFor("details", () -> "小学英语三年级上册".equals(text(details, R.id.tv_bookname)));
        // A book she does not hold shows 购买资源, and tapping it starts BuyResourceActivity with a
        // ResourceOrderInfo extra.
        assertEquals("购买资源", text(details, R.id.tv_add_book));
        details.findViewById(R.id.tv_add_book).performClick();
        Intent buy = shadowOf(details).getNextStartedActivity();
        assertEquals(BuyResourceActivity.class.getName(), buy.getComponent().getClassName());
        ResourceOrderInfo info = (ResourceOrderInfo) buy.getSerializableExtra("ResourceOrderInfo");
        // The order names b101 and carries a list of two entries.
        assertTrue("b101".equals(info.getId()) && info.getList().size() == 2);
        assertTrue(info.getCanTrail()); // never held: the book offers her a trial

        // unit 1 is free, unit 2 needs the book
        ListView tree = details.findViewById(R.id.id_tree);
        // Expanding row 1 puts its first child at position 2.
        tree.performItemClick(tree.getChildAt(1), 1, 1);
        idle();
        // Opening that child without owning the book shows the no-permission toast instead of a
        // new screen.
        tree.getAdapter().getView(2, null, tree).findViewById(R.id.state_have_modul).performClick();
        assertEquals("你暂无权限查看", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBookHeldOrOffTheShelfOffersNoTrialOrPurchase() {
        // xiaoming already holds b101, so the order built for it does not allow a trial.
        BookDetailsActivity held = openFromBookbag(loginToHome("xiaoming", "123456"), 3);
        held.findViewById(R.id.tv_add_book).performClick();
        ResourceOrderInfo info = (ResourceOrderInfo) shadowOf(held).getNextStartedActivity().getSerializableExtra("ResourceOrderInfo");
        assertFalse(info.getCanTrail());

        // zhangwei's first book is off the shelf: its button reads 资源已下架 and a tap on it starts
        // nothing.
        BookDetailsActivity off = openFromBookbag(loginToHome("zhangwei", "888888"), 0);
        assertEquals("小学英语四年级上册", text(off, R.id.tv_bookname));
        assertEquals("资源已下架", text(off, R.id.tv_add_book));
        off.findViewById(R.id.tv_add_book).performClick();
        // A null next started activity means the tap launched no screen.
        assertNull(shadowOf(off).getNextStartedActivity());
    }
}
