/*
 * Tests registration from the brand login screen. captchaShown reads the screen's private uuid
 * field by reflection and asks the test server for the captcha it issued under that uuid, standing
 * in for reading the image. fill types the name, the code and the password, and clicks next. A
 * good registration leads to RegisterCompleteActivity, where the chosen question and answer are
 * saved before the home page opens logged in. Bad input stops on the first screen, and no student
 * is created.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;

import org.junit.Test;

import java.lang.reflect.Field;

import standin.server.Student;

/** Register (captcha, name, password) and choose the security question. */
public class RegisterActivityTest extends AppTest {

    /** the code drawn in the captcha image the screen shows (the user reads it off the image) */
    static String captchaShown(RegisterActivity reg) throws Exception {
        // uuid is private to RegisterActivity, so reflection is the only way this test can learn
        // which captcha the screen requested.
        Field f = RegisterActivity.class.getDeclaredField("uuid");
        f.setAccessible(true);
        String uuid = (String) f.get(reg);
        // The captcha exists on the server only once the screen's image request has been handled.
        waitFor("captcha", () -> server.state().captcha(uuid) != null);
        return server.state().captcha(uuid);
    }

    static void fill(RegisterActivity reg, String name, String code, String pwd) {
        ((EditText) reg.findViewById(R.id.userNameEdit)).setText(name);
        ((EditText) reg.findViewById(R.id.securityCodeEdit)).setText(code);
        ((EditText) reg.findViewById(R.id.passwordEdit)).setText(pwd);
        reg.findViewById(R.id.nextStepBtn).performClick();
    }

    private RegisterActivity openFromLogin() {
        BrandLoginActivity login = open(BrandLoginActivity.class);
        login.tv_register.performClick();
        return follow(login, RegisterActivity.class);
    }

    @Test
    public void registersThenSetsTheSecurityQuestionAndIsLoggedIn() throws Exception {
        RegisterActivity reg = openFromLogin();
        fill(reg, "xiaohong", captchaShown(reg), "hong1234");
        waitFor("security question step", () -> shadowOf(reg).peekNextStartedActivity() != null);
        RegisterCompleteActivity complete = follow(reg, RegisterCompleteActivity.class);
        Spinner questions = complete.findViewById(R.id.questionSp);
        waitFor("questions", () -> questions.getCount() == 3);
        // Spinner position 1 is saved as question id "2", checked below.
        questions.setSelection(1);
        idle();
        ((EditText) complete.findViewById(R.id.answerEdit)).setText("熊猫");
        complete.findViewById(R.id.completeBtn).performClick();
        waitFor("home page", () -> shadowOf(complete).peekNextStartedActivity() != null);
        follow(complete, HomePageActivity.class);

        Student s = server.state().studentByName("xiaohong");
        assertEquals("hong1234", s.password);
        // Question ids count from 1, so position 1 becomes "2".
        assertEquals("2", s.qId);
        assertEquals("熊猫", s.answer);
        assertTrue(PlatformConfig.getBoolean("IS_LOGIN", false));
        assertEquals(s.id, PlatformConfig.getString("USER_ID"));
        // The stored token must belong to the newly created student, which ties the session to the
        // registration.
        assertEquals(s, server.state().studentForToken(PlatformConfig.getString("USER_TOKEN")));
    }

    @Test
    public void takenNameWrongCodeAndShortNameAreRefused() throws Exception {
        RegisterActivity reg = openFromLogin();
        String code = captchaShown(reg);
        // A one-character name breaks the 2 to 16 character rule and is refused at once with a
        // toast, before any request.
        fill(reg, "x", code, "hong1234");
        assertEquals("用户名长度为2-16字符", lastToast());
        // Picks a code sure to differ from the real one: "1111" when the real code is "0000",
        // otherwise "0000".
        fill(reg, "xiaogang", code.equals("0000") ? "1111" : "0000", "gang1234");
        waitFor("wrong code", () -> "验证码错误".equals(lastToast()));
        // The name of an existing student is refused by the server even with the right code.
        fill(reg, "lili", code, "gang1234");
        waitFor("taken name", () -> "用户名已存在".equals(lastToast()));
        assertNull(shadowOf(reg).peekNextStartedActivity());
        // After all three refusals, no account exists for the name used in the wrong-code attempt.
        assertNull(server.state().studentByName("xiaogang"));
    }
}
