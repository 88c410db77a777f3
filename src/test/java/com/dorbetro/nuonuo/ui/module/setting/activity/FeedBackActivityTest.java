/*
 * Submits feedback along the newer home's 我的 → 系统设置 → 意见反馈 path and checks that it reached the
 * server. An empty submit only toasts. A filled one toasts thanks, finishes the screen and leaves
 * that single text stored for the logged-in student, which is read back through feedbackOf.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;
import com.dorbetro.nuonuo.newversion.activity.SystemSettingActivity;

import org.junit.Test;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Feedback, from 系统设置; the server keeps it with the student. */
public class FeedBackActivityTest extends AppTest {

    /** what the server holds from the student (its read-only test door) */
    static List<String> feedbackOf(String studentId) throws Exception {
        // The URL is built by plain concatenation, so baseUrl must end with a slash, and the id
        // goes in unencoded; try-with-resources closes the stream even if parsing throws.
        try (InputStream in = new URL(server.baseUrl() + "_test/feedback?studentId=" + studentId).openStream()) {
            // The whole body is read as UTF-8, and the "data" array of the JSON object is returned
            // as a list of strings.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("data").toJavaList(String.class);
        }
    }

    @Test
    public void sendsTheTextAndRefusesAnEmptyOne() throws Exception {
        HomePageActivity home = loginToHome("lili", "abc123");
        home.findViewById(R.id.mineLayout).performClick();
        home.findViewById(R.id.systemSettingLayout).performClick();
        SystemSettingActivity settings = follow(home, SystemSettingActivity.class);
        settings.findViewById(R.id.feedbackLayout).performClick();
        FeedBackActivity feedback = follow(settings, FeedBackActivity.class);
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.tv_title)).getText().toString());

        feedback.findViewById(R.id.tv_other).performClick(); // 提交
        assertEquals("内容不能为空", lastToast());
        ((EditText) feedback.findViewById(R.id.et_content)).setText("希望增加英语听力练习");
        feedback.findViewById(R.id.tv_other).performClick();
        waitFor("thanks", () -> "提交成功，感谢您的反馈".equals(lastToast()));
        assertEquals(true, feedback.isFinishing());
        // List.of equality also proves that the refused empty submit stored nothing and that the
        // text was kept only once; 100002 is the id of the account logged in above.
        assertEquals(List.of("希望增加英语听力练习"), feedbackOf("100002"));
    }
}
