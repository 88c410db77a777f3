/*
 * Logs the older app's student in and checks the two rows of home-tab tiles built from the
 * server's map config. In the bottom row, the test covers the tile outcomes one by one. A missing
 * app gives a toast until its package is installed, and after that the tile launches it. A tile
 * with nothing to download shows its coming-soon note. A tile with a server file queues a
 * DownloadManager request for that file's URL.
 */
package com.dorbetro.nuonuo.ui.module.academies.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.OldAppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Older family: the home tab's tiles from v1/other/getMapConfig open an installed app, download one, or say why not. */
public class HomeTabFragmentTest extends OldAppTest {

    /**
     * findViewHolderForAdapterPosition only finds holders that are bound and laid out, which is
     * why the test idles after the adapters fill.
     */
    private static View tile(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) tile(grid, position).findViewById(R.id.tv_app_name)).getText().toString();
    }

    @Test
    public void tilesOpenAnInstalledAppDownloadAMissingOneOrShowTheirNote() {
        HomePageActivity home = loginToOldHome();
        RecyclerView top = home.findViewById(R.id.rv_app_list_top);
        RecyclerView bottom = home.findViewById(R.id.rv_app_list_bottom);
        // Both rows come from one asynchronous reply and are polled together; the bottom row has
        // three tiles because one configured entry is switched off.
        waitFor("tiles", () -> top.getAdapter() != null && top.getAdapter().getItemCount() == 2
                && bottom.getAdapter().getItemCount() == 3); // 收音机 is switched off
        idle();
        assertEquals("在线课堂", name(top, 0));
        assertEquals("拼拼英语", name(bottom, 0));

        assertEquals("计算器", name(bottom, 1));
        tile(bottom, 1).performClick();
        assertEquals("未安装应用", lastToast());
        PackageInfo calculator = new PackageInfo();
        calculator.packageName = "com.android.calculator2";
        // Once the package is known to the shadow package manager, the same tile starts the
        // calculator's activity on the next tap instead of showing the toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(calculator);
        tile(bottom, 1).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.calculator2.Calculator", opened.getComponent().getClassName());

        tile(bottom, 2).performClick(); // 课文随身听: not on the phone, nothing to download
        assertEquals("课文随身听即将上线", lastToast());

        tile(bottom, 0).performClick(); // 拼拼英语: downloaded from the server
        assertEquals("拼拼英语开始下载", lastToast());
        DownloadManager dm = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        // The cursor is closed by try-with-resources; its first row must be the queued request,
        // whose URI is the server's base URL plus the apk path.
        try (Cursor c = dm.query(new DownloadManager.Query())) {
            assertTrue(c.moveToFirst());
            assertEquals(server.baseUrl() + "ac/apk/pinpin-english.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        }
    }
}
