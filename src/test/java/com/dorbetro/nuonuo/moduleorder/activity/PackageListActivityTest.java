/*
 * Drives a logged-in student from the home page through the resource store into the package list,
 * opens the only listed package, adds its second book to the shelf and then presses buy. The add
 * is checked against the test server's shelf set for user 100002 rather than on screen. That set
 * is emptied in a finally block whether or not the wait succeeds. The buy step is checked only by
 * the intent it starts.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.modulehomework.activity.ResourcesCenterActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;

import java.util.Set;

import standin.server.EbookApi;

public class PackageListActivityTest extends StudentAppTest {

    @Test
    public void opensAPackageAddsItsBookAndBuysIt() {
        Set<String> shelf = EbookApi.of(server.state()).shelf("100002");
        HomePageActivity home = loginToHome("lili", "abc123");
        home.findViewById(R.id.tv_other).performClick();
        ResourcesCenterActivity store = follow(home, ResourcesCenterActivity.class);
        store.findViewById(R.id.tv_other).performClick(); // 套餐商城
        PackageListActivity packages = follow(store, PackageListActivity.class);
        ListView list = packages.findViewById(R.id.lv_package_list);
        waitFor("packages", () -> list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount()); // the fourth-grade package is off the shelf
        idle();
        // getChildAt returns only rows the list has already laid out, so idle() runs first; row 0
        // is the single package.
        list.performItemClick(list.getChildAt(0), 0, 0);
        PackageDetailActivity detail = follow(packages, PackageDetailActivity.class);
        waitFor("package", () -> "三年级上册全科套餐".equals(text(detail, R.id.tv_package_name)));
        ListView books = detail.findViewById(R.id.lv_ques_bank_res);
        assertEquals(3, books.getAdapter().getCount());
        idle();
        // Row 1 is the second of the three books, and its add button is what should put b102 on
        // the shelf read at the start.
        books.getChildAt(1).findViewById(R.id.tv_add_book).performClick();
        try {
            waitFor("on the shelf", () -> shelf.contains("b102"));
        } finally {
            shelf.clear();
        }
        detail.findViewById(R.id.tv_buy_now).performClick();
        // The purchase screen is not run; the test reads the next started intent and checks its
        // target class and its type extra, 1 here.
        Intent buy = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyResourceActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("type", -1));
    }
}
