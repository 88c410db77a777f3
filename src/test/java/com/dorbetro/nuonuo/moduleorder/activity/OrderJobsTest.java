/*
 * Covers the order and purchase screens end to end against the test server. The tests list orders
 * and parent applications, open their detail screens, show the resource list and a trial, renew
 * and buy, pay, and ask a parent to pay. Helpers log in through the real login screen, open rows
 * of the mine tab, wait for lists to fill and read row views built by the adapter. door calls the
 * server's _test endpoints, both to read an order's trade state and to act as the payer, so tests
 * can check what the server recorded after each tap. The expiry field connects buy and renew to
 * later checks of the same resource row.
 */
package com.dorbetro.nuonuo.moduleorder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.activity.BookDetailsActivity;
import com.dorbetro.nuonuo.newversion.activity.BrandLoginActivity;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.newversion.activity.MyQRCodeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;

/** My orders, order detail, applications, buy, confirm and pay, ask a parent, my resources. */
public class OrderJobsTest extends AppTest {

    /** logs in on the app's login screen and opens the home page it goes to */
    private HomePageActivity login(String name, String pwd) {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        ((EditText) login.findViewById(R.id.userNameEdit)).setText(name);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(pwd);
        login.findViewById(R.id.tv_login).performClick();
        // Login goes over the network, so the test waits until the login screen has started its
        // next activity.
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        HomePageActivity home = follow(login, HomePageActivity.class);
        // the home page's permission request is not one of ours
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /** the "mine" tab's row opens its screen */
    private <T extends Activity> T mine(HomePageActivity home, int row, Class<T> screen) {
        home.findViewById(R.id.mineLayout).performClick();
        // Lets the tab switch finish before the row inside it is clicked.
        idle();
        home.findViewById(row).performClick();
        return follow(home, screen);
    }

    /** waits for the list to show n rows */
    private static ListView rows(Activity a, int listId, int n) {
        ListView list = a.findViewById(listId);
        // Waits for an exact count, so extra rows keep the wait failing rather than passing.
        waitFor(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    static View row(ListView list, int i) {
        // Builds a new row view from the adapter with no view to reuse, so it reflects the
        // adapter's data even if the list never laid out.
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** waits for a shown dialog saying message (its tv_title) */
    private static View dialog(String message) {
        // A one-element array lets the lambda pass the found view back out.
        View[] found = new View[1];
        waitFor("dialog " + message, () -> {
            // Checks every dialog shown so far, and keeps the last one still showing whose title
            // matches.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView t = d.getWindow().getDecorView().findViewById(R.id.tv_title);
                if (d.isShowing() && t != null && message.equals(t.getText().toString())) {
                    found[0] = d.getWindow().getDecorView();
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void clickRow(ListView list, int i) {
        // Passes the position as the id too. performItemClick runs the list's item listener, and
        // idle lets whatever it started run.
        list.performItemClick(row(list, i), i, i);
        idle();
    }

    /** the stand-in server's test door (the payment stand-in and its records) */
    static JSONObject door(String method, String pathAndQuery) throws Exception {
        // The test endpoints live under _test/ on the same server the app talks to.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "_test/" + pathAndQuery).openConnection();
        c.setRequestMethod(method);
        // On status 400 or above the body comes from the error stream, so a refused call still
        // yields its JSON instead of throwing.
        InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return JSON.parseObject(out.toString("UTF-8"));
    }

    static JSONObject order(String id) throws Exception {
        // The order's fields sit under data in the endpoint's reply.
        return door("GET", "order?id=" + id).getJSONObject("data");
    }

    /** the resource's expiry as my resources showed it when buy() opened it */
    private String expiry;

    /** my resources -> renew the row's product -> choose the price -> buy: the confirm screen of the new order */
    private ComfirmOrderActivity buy(HomePageActivity home, int resourceRow, int price) {
        // Prices are chosen by row position, where 0 is the first duration offered.
        BuyResourceActivity buy = renew(home, resourceRow);
        clickRow(buy.findViewById(R.id.lv_price), price);
        buy.findViewById(R.id.tv_pay_now).performClick();
        // The order is created on the server before the confirm screen starts, so the test waits
        // for that start.
        waitFor("confirm screen", () -> shadowOf(buy).peekNextStartedActivity() != null);
        return follow(buy, ComfirmOrderActivity.class);
    }

    private BuyResourceActivity renew(HomePageActivity home, int resourceRow) {
        MyResurceActivity mine = mine(home, R.id.myResource, MyResurceActivity.class);
        ListView list = mine.findViewById(R.id.lv_resource);
        // Waits for more than resourceRow rows, so the row to read surely exists.
        waitFor("resources", () -> list.getAdapter().getCount() > resourceRow);
        // Stores the expiry before anything is bought, so later checks can compare the row against
        // it.
        expiry = text(row(list, resourceRow), R.id.tv_time);
        row(list, resourceRow).findViewById(R.id.tv_buy).performClick();
        return follow(mine, BuyResourceActivity.class);
    }

    /** my resources as they show now: the row's expiry */
    private String expiryNow(HomePageActivity home, int resourceRow) {
        MyResurceActivity mine = mine(home, R.id.myResource, MyResurceActivity.class);
        ListView list = mine.findViewById(R.id.lv_resource);
        waitFor("resources", () -> list.getAdapter().getCount() > resourceRow);
        return text(row(list, resourceRow), R.id.tv_time);
    }

    private static void waitForTrade(String orderId, String status) {
        waitFor("trade " + status, () -> {
            try {
                // Polls the server's order until its trade status matches. A failed call ends the
                // test at once instead of being retried.
                return status.equals(order(orderId).getString("tradeStatus"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void myOrdersListsThePaidOrdersAndTheApplications() {
        MyOrderActivity screen = mine(login("xiaoming", "123456"), R.id.myOrderLayout, MyOrderActivity.class);
        ListView orders = rows(screen, R.id.lv_order_list, 3);
        View first = row(orders, 0);
        assertEquals("小学英语三年级上册", text(first, R.id.tv_title));
        assertEquals("一年", text(first, R.id.tv_price));
        assertEquals("王小明", text(first, R.id.tv_child_name));
        assertEquals("初一英语上册", text(row(orders, 2), R.id.tv_title));

        // The apply tab fills a second list on the same screen.
        screen.findViewById(R.id.fl_apply).performClick();
        ListView applies = rows(screen, R.id.lv_apply_list, 2);
        assertEquals("三年级上册全科套餐", text(row(applies, 0), R.id.tv_title));
        assertEquals("待付款", text(row(applies, 0), R.id.tv_child_name));
        assertEquals("已付款", text(row(applies, 1), R.id.tv_child_name));
    }

    @Test
    public void orderDetailShowsTheOrderAndBuysAgain() {
        MyOrderActivity screen = mine(login("xiaoming", "123456"), R.id.myOrderLayout, MyOrderActivity.class);
        clickRow(rows(screen, R.id.lv_order_list, 3), 0);
        OrderDetailActivity detail = follow(screen, OrderDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.tv_book_title).length() > 0);
        assertEquals("小学英语三年级上册", text(detail, R.id.tv_book_title));
        assertEquals("一年", text(detail, R.id.tv_price));
        assertEquals("王小明", text(detail, R.id.tv_child_name));

        detail.findViewById(R.id.tv_bottom_btn).performClick();
        BuyResourceActivity buy = follow(detail, BuyResourceActivity.class);
        ListView prices = rows(buy, R.id.lv_price, 2);
        assertEquals("半年", text(row(prices, 0), R.id.tv_duration));
        // Prices show a currency sign and two decimals.
        assertEquals("¥50.00", text(row(prices, 1), R.id.tv_price));
    }

    @Test
    public void anOrderOfAProductTakenOffTheShelfCannotBeBoughtAgain() {
        MyOrderActivity screen = mine(login("zhangwei", "888888"), R.id.myOrderLayout, MyOrderActivity.class);
        clickRow(rows(screen, R.id.lv_order_list, 2), 1);
        OrderDetailActivity detail = follow(screen, OrderDetailActivity.class);
        waitFor("detail", () -> "小学英语四年级上册".equals(text(detail, R.id.tv_book_title)));
        // An order of a product taken off the shelf shows the off-shelf text on its button.
        assertEquals("资源已下架", text(detail, R.id.tv_bottom_btn));
        detail.findViewById(R.id.tv_bottom_btn).performClick();
        // peek returns null: the off-shelf button starts no screen.
        assertNull(shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void applicationDetailShowsWhetherTheParentPaid() {
        MyOrderActivity screen = mine(login("xiaoming", "123456"), R.id.myOrderLayout, MyOrderActivity.class);
        screen.findViewById(R.id.fl_apply).performClick();
        clickRow(rows(screen, R.id.lv_apply_list, 2), 0);
        ApplyDetailActivity detail = follow(screen, ApplyDetailActivity.class);
        waitFor("detail", () -> text(detail, R.id.tv_product_name).length() > 0);
        assertEquals("三年级上册全科套餐", text(detail, R.id.tv_product_name));
        assertEquals("类型:套餐", text(detail, R.id.tv_type));
        assertEquals("等待家长付款", text(detail, R.id.tv_status));
    }

    @Test
    public void myResourcesShowTheirStates() {
        MyResurceActivity mine = mine(login("xiaoming", "123456"), R.id.myResource, MyResurceActivity.class);
        ListView list = rows(mine, R.id.lv_resource, 4);
        StringBuilder seen = new StringBuilder();
        // Joins title, status and button text for each row, so one comparison checks all four rows
        // and their order.
        for (int i = 0; i < 4; i++) {
            View r = row(list, i);
            seen.append(text(r, R.id.tv_title)).append(':').append(text(r, R.id.tv_status)).append(':')
                    .append(text(r, R.id.tv_buy)).append('\n');
        }
        assertEquals("小学数学三年级上册:试用中:购买\n初一英语上册:即将过期:续费\n"
                + "小学语文三年级上册:已过期:续费\n小学英语三年级上册:使用中:续费\n", seen.toString());
        // Clicking the row itself, not its buy button, opens the book detail with the resource's
        // book id.
        row(list, 3).performClick();
        Intent book = shadowOf(mine).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("b101", book.getStringExtra("bookId"));
    }

    @Test
    public void aBookThatOffersATrialCanBeTriedOnce() {
        HomePageActivity home = login("zhangwei", "888888");
        // the book as the resource centre opens it
        BookDetailsActivity book = open(BookDetailsActivity.class,
                new Intent(home, BookDetailsActivity.class).putExtra("bookId", "b101"));
        waitFor("book", () -> "小学英语三年级上册".equals(text(book, R.id.tv_bookname)));
        book.findViewById(R.id.tv_add_book).performClick();
        BuyResourceActivity buy = follow(book, BuyResourceActivity.class);
        View free = buy.findViewById(R.id.tv_free_use);
        assertEquals(View.VISIBLE, free.getVisibility());
        free.performClick();
        // The server grants the trial, the toast confirms it, and the trial button hides
        // afterwards.
        waitFor("trial", () -> "试用已开通".equals(lastToast()));
        assertEquals(View.GONE, free.getVisibility());
        // once tried, the server offers the book no trial any more
        BookDetailsActivity again = open(BookDetailsActivity.class,
                new Intent(home, BookDetailsActivity.class).putExtra("bookId", "b101"));
        waitFor("book", () -> "小学英语三年级上册".equals(text(again, R.id.tv_bookname)));
        again.findViewById(R.id.tv_add_book).performClick();
        assertEquals(View.GONE, follow(again, BuyResourceActivity.class).findViewById(R.id.tv_free_use).getVisibility());

        MyResurceActivity mine = mine(home, R.id.myResource, MyResurceActivity.class);
        // This student now has two resources, with the trial in row 0.
        View trial = row(rows(mine, R.id.lv_resource, 2), 0);
        assertEquals("小学英语三年级上册", text(trial, R.id.tv_title));
        assertEquals("试用中", text(trial, R.id.tv_status));
    }

    @Test
    public void alipayPaidOpensSuccessAndTheOrderIsPaid() throws Exception {
        HomePageActivity home = login("lili", "abc123");
        // Renews resource row 0 at price row 0, which the confirm screen shows as the half-year
        // price.
        ComfirmOrderActivity confirm = buy(home, 0, 0);
        // The confirm screen receives the new order's id in its intent extra OrderId.
        String orderId = confirm.getIntent().getStringExtra("OrderId");
        assertEquals("价格:¥30.00 半年", text(confirm, R.id.tv_price));
        confirm.findViewById(R.id.rl_alipay).performClick();
        confirm.findViewById(R.id.tv_buy_now).performClick();
        // Paying opens a trade on the server that waits for the buyer, and only then can the
        // endpoint pay it.
        waitForTrade(orderId, "WAIT_BUYER_PAY");
        assertFalse(order(orderId).getBooleanValue("paid"));
        // the buyer pays in "Alipay": the payment stand-in's test door
        assertEquals(0, door("POST", "pay/paid?orderId=" + orderId).getIntValue("ret"));
        // The app notices the payment by itself and moves on to the success screen.
        waitFor("success screen", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        SuccessActivity success = follow(confirm, SuccessActivity.class);
        assertEquals("支付成功", text(success, R.id.tv_type));
        assertTrue(order(orderId).getBooleanValue("paid"));

        success.findViewById(R.id.tv_look).performClick();
        MyOrderActivity orders = follow(success, MyOrderActivity.class);
        ListView list = orders.findViewById(R.id.lv_order_list);
        waitFor("orders", () -> list.getAdapter().getCount() >= 2);
        assertEquals("小学数学三年级上册", text(row(list, 0), R.id.tv_title));
        // LocalDate.toString gives yyyy-MM-dd, and replacing the dashes gives the list's
        // yyyy/MM/dd form.
        assertEquals("创建时间：" + LocalDate.now().toString().replace("-", "/"), text(row(list, 0), R.id.tv_time));
        // the resource now runs half a year longer
        assertFalse(expiry.equals(expiryNow(home, 0)));
    }

    @Test
    public void alipayNotPaidLeavesTheOrderUnpaidAndGrantsNothing() throws Exception {
        HomePageActivity home = login("lili", "abc123");
        ComfirmOrderActivity confirm = buy(home, 0, 0);
        String orderId = confirm.getIntent().getStringExtra("OrderId");
        confirm.findViewById(R.id.rl_alipay).performClick();
        confirm.findViewById(R.id.tv_buy_now).performClick();
        waitForTrade(orderId, "WAIT_BUYER_PAY");
        // the buyer leaves "Alipay" without paying
        door("POST", "pay/closed?orderId=" + orderId);
        waitFor("failure", () -> "支付失败".equals(lastToast()));
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        assertFalse(order(orderId).getBooleanValue("paid"));
        // The expiry stored before buying must be unchanged, because nothing was granted.
        assertEquals(expiry, expiryNow(home, 0));
        // nothing but the test's call pays: an order without an open trade can't be paid
        assertEquals(1, door("POST", "pay/paid?orderId=" + orderId).getIntValue("ret"));
        assertFalse(order(orderId).getBooleanValue("paid"));
    }

    @Test
    public void wechatPayNeedsTheWeChatAppAndTheOrderStaysUnpaid() throws Exception {
        ComfirmOrderActivity confirm = buy(login("lili", "abc123"), 0, 0);
        String orderId = confirm.getIntent().getStringExtra("OrderId");
        // With no payment channel chosen, the tap only shows a toast.
        confirm.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("请选择支付的方式", lastToast());
        confirm.findViewById(R.id.rl_weixin).performClick();
        confirm.findViewById(R.id.tv_buy_now).performClick();
        // Without that payment app on the test device, the attempt ends in a toast and no screen
        // opens.
        waitFor("not installed", () -> "微信未安装或版本不支持".equals(lastToast()));
        assertNull(shadowOf(confirm).peekNextStartedActivity());
        // The order was still created, and its trade is left waiting.
        assertEquals("WAIT_BUYER_PAY", order(orderId).getString("tradeStatus"));
        assertFalse(order(orderId).getBooleanValue("paid"));
    }

    @Test
    public void askingAParentSendsOneApplication() throws Exception {
        BuyResourceActivity buy = renew(login("lili", "abc123"), 0);
        // Asking before a duration is chosen only shows a toast.
        buy.findViewById(R.id.tv_apply_parent).performClick();
        assertEquals("请选择使用时长", lastToast());
        clickRow(buy.findViewById(R.id.lv_price), 0);
        buy.findViewById(R.id.tv_apply_parent).performClick();
        ComfirmOrderActivity confirm = follow(buy, ComfirmOrderActivity.class);
        // This student has exactly one bound parent.
        ListView parents = rows(confirm, R.id.lv_parent, 1);
        assertEquals("爸爸", text(row(parents, 0), R.id.tv_name));
        confirm.findViewById(R.id.tv_buy_now).performClick();
        assertEquals("请选择申请对象", lastToast());
        row(parents, 0).performClick();
        confirm.findViewById(R.id.tv_buy_now).performClick();
        waitFor("success screen", () -> shadowOf(confirm).peekNextStartedActivity() != null);
        SuccessActivity success = follow(confirm, SuccessActivity.class);
        assertEquals("申请成功", text(success, R.id.tv_type));

        // the same application again: the server's errcode 510 message
        confirm.findViewById(R.id.tv_buy_now).performClick();
        // The confirm screen still lives under the success screen, so this second tap reaches the
        // server again, which refuses it; dialog waits for that refusal to be shown.
        dialog("你已向这位家长申请过该资源，请等待家长付款");

        success.findViewById(R.id.tv_look).performClick();
        MyOrderActivity orders = follow(success, MyOrderActivity.class);
        ListView applies = rows(orders, R.id.lv_apply_list, 1);
        assertEquals("小学数学三年级上册", text(row(applies, 0), R.id.tv_title));
        assertEquals("待付款", text(row(applies, 0), R.id.tv_child_name));

        clickRow(applies, 0);
        ApplyDetailActivity detail = follow(orders, ApplyDetailActivity.class);
        waitFor("detail", () -> "等待家长付款".equals(text(detail, R.id.tv_status)));
        // the parent pays it (in the parents' app): the payment stand-in's test door
        assertEquals(0, door("POST", "apply/paid?applyId=" + detail.getIntent().getStringExtra("applyId")).getIntValue("ret"));
        // A new detail screen opened with the same intent loads the status from the server again.
        ApplyDetailActivity paid = open(ApplyDetailActivity.class, detail.getIntent());
        waitFor("paid", () -> "家长已付款".equals(text(paid, R.id.tv_status)));
    }

    @Test
    public void withoutABoundParentTheAppShowsTheStudentsQrCode() {
        BuyResourceActivity buy = renew(login("zhangwei", "888888"), 0);
        clickRow(buy.findViewById(R.id.lv_price), 0);
        buy.findViewById(R.id.tv_apply_parent).performClick();
        ComfirmOrderActivity confirm = follow(buy, ComfirmOrderActivity.class);
        // Confirming the dialog leads to the student's QR code screen.
        dialog("你还未绑定家长,请先绑定家长！").findViewById(R.id.tv__ok).performClick();
        MyQRCodeActivity qr = follow(confirm, MyQRCodeActivity.class);
        assertEquals("诺诺号：100003", text(qr, R.id.tv_nuonuo_id));
        // A drawable is set on the image view, so a code image was made.
        assertTrue(((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable() != null);
    }
}
