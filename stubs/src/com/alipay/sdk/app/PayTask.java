package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask (the real one hands the order to the Alipay app or Alipay's
 * web pay, which can't run here). payV2 plays the Alipay app while the buyer decides: it asks the
 * stand-in gateway named in the order string (gateway=...) about the trade until the trade is paid
 * ("9000") or closed ("6001", the buyer left); it never pays by itself — only a test's own call to
 * the stand-in server's payment door (_test/pay/paid) pays a trade. Result map as the real SDK's:
 * resultStatus, result, memo.
 */
public class PayTask {

    /** how long the buyer may take before the stand-in gives up as the Alipay app would (ms) */
    private static final long WAIT_MS = 30000;

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> params = new HashMap<>();
        try {
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            String gateway = params.get("gateway");
            String tradeNo = new JSONObject(params.get("biz_content")).getString("out_trade_no");
            if (gateway == null || tradeNo.isEmpty()) {
                return result("4000", "", "订单支付失败");
            }
            long end = System.currentTimeMillis() + WAIT_MS;
            while (System.currentTimeMillis() < end) {
                String reply = get(gateway + "trade/query?out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8"));
                JSONObject r = new JSONObject(reply).getJSONObject("alipay_trade_query_response");
                String status = r.optString("trade_status");
                if ("TRADE_SUCCESS".equals(status)) {
                    JSONObject res = new JSONObject();
                    res.put("alipay_trade_app_pay_response", r);
                    return result("9000", res.toString(), "");
                }
                if ("TRADE_CLOSED".equals(status)) {
                    return result("6001", "", "用户中途取消");
                }
                Thread.sleep(50);
            }
            return result("6001", "", "用户中途取消");
        } catch (Exception e) {
            return result("6002", "", "网络连接出错");
        }
    }

    private static Map<String, String> result(String status, String result, String memo) {
        Map<String, String> m = new HashMap<>();
        m.put("resultStatus", status);
        m.put("result", result);
        m.put("memo", memo);
        return m;
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setConnectTimeout(5000);
            c.setReadTimeout(5000);
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            c.disconnect();
        }
    }
}
