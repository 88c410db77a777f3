/*
 * Walks the forgotten-password flow from the login screen. openFromLogin waits until the question
 * spinner holds its three questions from the server. answer picks a question, fills the name and
 * answer, and asks for the next step. A correct answer leads to ForgetPasswordCompleteActivity,
 * where matching passwords replace the server's copy and return to login without logging in. A
 * wrong question, or passwords that differ, leave the stored password as it was.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;

import org.junit.Test;

/** Forgot password — security question, then a new password; the old one stops working. */
public class ForgetPasswordStepOneActivityTest extends AppTest {

    private ForgetPasswordStepOneActivity openFromLogin() {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        login.findViewById(R.id.tv_forget_password).performClick();
        ForgetPasswordStepOneActivity one = follow(login, ForgetPasswordStepOneActivity.class);
        Spinner questions = one.findViewById(R.id.questionSp);
        // The spinner starts empty and is filled from the server; a count of 3 means the question
        // list has arrived.
        waitFor("questions", () -> questions.getCount() == 3);
        return one;
    }

    private static void answer(ForgetPasswordStepOneActivity one, String name, int question, String answer) {
        ((Spinner) one.findViewById(R.id.questionSp)).setSelection(question);
        idle();
        ((EditText) one.findViewById(R.id.userNameEdit)).setText(name);
        ((EditText) one.findViewById(R.id.answerEdit)).setText(answer);
        one.findViewById(R.id.nextStepBtn).performClick();
    }

    @Test
    public void answerSetsANewPasswordThatLogsIn() {
        ForgetPasswordStepOneActivity one = openFromLogin();
        // Spinner position 2 selects the third question.
        answer(one, "zhangwei", 2, "株洲"); // 你出生在哪个城市？
        waitFor("next step", () -> shadowOf(one).peekNextStartedActivity() != null);
        ForgetPasswordCompleteActivity done = follow(one, ForgetPasswordCompleteActivity.class);
        ((EditText) done.findViewById(R.id.passwordEdit)).setText("panda888");
        ((EditText) done.findViewById(R.id.confirmPasswordEdit)).setText("panda888");
        done.findViewById(R.id.completeBtn).performClick();
        waitFor("back to login", () -> shadowOf(done).peekNextStartedActivity() != null);
        // Setting a new password does not log the student in; the flow ends back on login with
        // IS_LOGIN still false.
        assertFalse(PlatformConfig.getBoolean("IS_LOGIN", false));

        BrandLoginActivity login = follow(done, BrandLoginActivity.class);
        login.userNameEdit.setText("zhangwei");
        login.passwordEdit.setText("888888");
        login.tv_login.performClick();
        // The old password must now be refused by the server before the new one is tried through
        // loginToHome.
        waitFor("old password refused", () -> "密码错误".equals(lastToast()));
        loginToHome("zhangwei", "panda888");
    }

    @Test
    public void wrongAnswerOrUnequalPasswordsAreRefused() {
        ForgetPasswordStepOneActivity one = openFromLogin();
        // The answer is right but belongs to position 1, so position 0 must fail and start
        // nothing.
        answer(one, "lili", 0, "熊猫"); // the right answer, to another question
        waitFor("refusal", () -> "安全问题或答案错误".equals(lastToast()));
        assertNull(shadowOf(one).peekNextStartedActivity());

        answer(one, "lili", 1, "熊猫");
        waitFor("next step", () -> shadowOf(one).peekNextStartedActivity() != null);
        ForgetPasswordCompleteActivity done = follow(one, ForgetPasswordCompleteActivity.class);
        ((EditText) done.findViewById(R.id.passwordEdit)).setText("panda888");
        ((EditText) done.findViewById(R.id.confirmPasswordEdit)).setText("panda999");
        done.findViewById(R.id.completeBtn).performClick();
        // Checked at once, without waiting, so the mismatch is caught on the screen before any
        // request.
        assertEquals("请确保两次输入的密码一致", lastToast());
        // After the queued work runs, the server must still hold the original password, proving
        // nothing was sent.
        idle();
        assertEquals("abc123", server.state().studentByName("lili").password);
    }
}
