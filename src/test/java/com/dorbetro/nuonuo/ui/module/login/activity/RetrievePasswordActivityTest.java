/*
 * Follows password retrieval from the login screen. A badly formatted mobile is refused, a mobile
 * bound to no account is refused by the server, and a bound mobile gets an SMS code. A wrong code
 * leaves the password unchanged, and the right code changes it and returns to login with the
 * account number passed along. The issued code is read back from the server through the test door
 * so it can be typed.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorbetro.nuonuo.ui.OldAppTest;
import com.dorbetro.nuonuo.R;

import org.junit.Test;


/** Older family: retrieve the password with the SMS code the server keeps for the student's mobile. */
public class RetrievePasswordActivityTest extends OldAppTest {

    private static void type(RetrievePasswordActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void resetsThePasswordWithTheSmsCodeAndReturnsToLogin() {
        deviceId(XIAOMING_PHONE); // 王小明's phone, mobile 13800000001
        StartActivity start = open(StartActivity.class);
        // On this phone the start screen moves on to login by itself, so the test waits for a
        // started screen instead of tapping a button.
        waitFor("login screen", () -> shadowOf(start).peekNextStartedActivity() != null);
        LoginActivity login = follow(start, LoginActivity.class);
        destroyFinished();
        login.findViewById(R.id.tv_retrieve_password).performClick();
        RetrievePasswordActivity retrieve = follow(login, RetrievePasswordActivity.class);

        // Ten digits, one short of a mobile number; the format message is asserted at once,
        // without waiting.
        type(retrieve, R.id.et_phone_number, "1380000000");
        retrieve.findViewById(R.id.btn_obtain_securitycode).performClick();
        assertEquals("手机号码格式不正确！", lastToast());
        type(retrieve, R.id.et_phone_number, "13900000009");
        retrieve.findViewById(R.id.btn_obtain_securitycode).performClick();
        waitFor("unknown mobile", () -> "该手机号没有绑定帐号".equals(lastToast()));

        type(retrieve, R.id.et_phone_number, "13800000001");
        retrieve.findViewById(R.id.btn_obtain_securitycode).performClick();
        waitFor("code sent", () -> "我们已发送一条验证短信到您的手机，请注意查收!".equals(lastToast()));
        String code = (String) testDoor("mobilecode?mobile=13800000001");
        type(retrieve, R.id.et_password, "newpass1");
        type(retrieve, R.id.et_confirm_password, "newpass1");
        // Types a code sure to differ from the issued one: "111111" if the issued code is
        // "000000", otherwise "000000".
        type(retrieve, R.id.et_security_code, code.equals("000000") ? "111111" : "000000");
        retrieve.findViewById(R.id.btn_submit).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(lastToast()));
        // After the wrong code the server still holds the old password.
        assertEquals("123456", server.state().studentByHnno("100001").password);

        type(retrieve, R.id.et_security_code, code);
        retrieve.findViewById(R.id.btn_submit).performClick();
        waitFor("login screen", () -> shadowOf(retrieve).peekNextStartedActivity() != null);
        Intent next = shadowOf(retrieve).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started with the account number in the start_accounts extra.
        assertEquals("100001", next.getStringExtra("start_accounts"));
        assertEquals("newpass1", server.state().studentByHnno("100001").password);
    }
}
