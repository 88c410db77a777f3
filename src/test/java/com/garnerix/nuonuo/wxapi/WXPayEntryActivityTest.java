/*
 * Feeds WXPayEntryActivity a WeChat pay response built the way the opensdk channel sends one,
 * using the pay codes 0 (paid), -1 (failed) and -2 (cancelled). A successful payment keeps the
 * screen open and leads to the orders list at tab 0. Failure and cancel each show a toast and
 * finish the screen.
 */
package com.garnerix.nuonuo.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.moduleorder.activity.MyOrderActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The WeChat app's pay response (sent the way the opensdk's channel sends it) on WXPayEntryActivity. */
public class WXPayEntryActivityTest extends AppTest {

    /** WeChat answers the pay request with errCode */
    private WXPayEntryActivity payResponse(int errCode) {
        // The response is written into a bundle through PayResp.toBundle, so the activity parses
        // exactly the fields the SDK writes.
        Application app = RuntimeEnvironment.getApplication();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = "wx20240601";
        Bundle b = new Bundle();
        resp.toBundle(b);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.token = "com.tencent.mm.openapi.token";
        args.content = "weixin://sendresp?appid=wx5a1b2c3d4e5f6a7b";
        args.bundle = b;
        // Under Robolectric the started activity is recorded rather than launched, so the next
        // line collects the intent that send built.
        assertTrue(MMessageActV2.send(app, args));
        Intent sent = shadowOf(app).getNextStartedActivity();
        // the WeChat app marks its own messages so
        sent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // The screen is opened with that intent so that its SDK handler receives the response.
        return open(WXPayEntryActivity.class, sent);
    }

    @Test
    public void paidShowsSuccessAndLeadsToMyOrders() {
        // Success shows a status text instead of a toast and does not finish the screen.
        WXPayEntryActivity screen = payResponse(0);
        assertEquals("支付成功", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        assertFalse(screen.isFinishing());
        assertEquals(null, lastToast());
        screen.findViewById(R.id.tv_look).performClick();
        // The orders button must open MyOrderActivity with position 0; -1 would mean the extra is
        // missing.
        assertEquals(0, follow(screen, MyOrderActivity.class).getIntent().getIntExtra("position", -1));
    }

    @Test
    public void failureAndCancelCloseTheScreen() {
        // A failure code shows a toast and finishes the screen.
        WXPayEntryActivity failed = payResponse(-1);
        assertEquals("支付失败", lastToast());
        assertTrue(failed.isFinishing());
        // Cancel goes through the same path as failure, with a different toast.
        WXPayEntryActivity cancelled = payResponse(-2);
        assertEquals("取消支付", lastToast());
        assertTrue(cancelled.isFinishing());
    }
}
