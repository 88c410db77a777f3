/*
 * Checks the class screens reached from the Mine tab of the home page. loginAndShowMine logs in,
 * switches to Mine and waits for the class row; the tests then open ClassInfoActivity or
 * JoinClassActivity from that row. The join helper types a class code and, when a class name is
 * expected, confirms the dialog that names it. The server's stored class ids are read back to
 * prove the move took place. The tests change which class students are in, so member counts are
 * taken from the server and not fixed.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My class and classmates, and joining or changing class, from the Mine tab. */
public class ClassInfoActivityTest extends AppTest {

    /**
     * Set by loginAndShowMine and read by the tests afterwards to click rows on the same home
     * page.
     */
    private HomePageActivity home;

    /**
     * Reads a TextView's current text by view id from an activity; used by this file and as an
     * unqualified helper elsewhere.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** logs in and shows the Mine tab once its class row has loaded */
    private TextView loginAndShowMine(String name, String pwd) {
        home = loginToHome(name, pwd);
        home.findViewById(R.id.mineLayout).performClick();
        TextView classRow = home.findViewById(R.id.classDesTV);
        // The row is empty until the class request returns, so any text at all means it has
        // loaded.
        waitFor("class row", () -> classRow.getText().length() > 0);
        return classRow;
    }

    /** types the code and, when the server names its class, confirms the dialog */
    private static void join(JoinClassActivity join, String code, String expectClass) {
        ((EditText) join.findViewById(R.id.codeEdit)).setText(code);
        // Clears the last dialog, so the wait below cannot be satisfied by the confirmation left
        // over from an earlier join on the same screen.
        ShadowDialog.reset();
        join.findViewById(R.id.joinBtn).performClick();
        // A null expectClass means no confirmation dialog is looked for, as when the code is
        // rejected and only a toast follows.
        if (expectClass != null) {
            waitFor("confirmation", () -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog title must be the fixed prefix followed by the class name the server
            // returned for the code.
            assertEquals("确认加入：" + expectClass, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
            dialog.findViewById(R.id.tv__ok).performClick();
        }
    }

    @Test
    public void showsMyClassItsStudentsAndOneStudentsDetails() {
        assertEquals("三年级（1）班", loginAndShowMine("xiaoming", "123456").getText().toString());
        home.findViewById(R.id.myClassLayout).performClick();
        ClassInfoActivity info = follow(home, ClassInfoActivity.class);
        assertEquals("三年级（1）班", text(info, R.id.titleTV));
        // the members as the server keeps them (the other tests here move students)
        long members = server.state().students.stream().filter(s -> "c301".equals(s.classId)).count();
        GridView students = info.findViewById(R.id.studentsGV);
        // The grid fills asynchronously; it is done once it holds exactly as many students as the
        // server lists under c301.
        waitFor("classmates", () -> students.getAdapter().getCount() == members);
        // Position 0 is expected to be the logged-in student, whose row is clicked next to open
        // the details.
        View me = students.getAdapter().getView(0, null, students);
        assertEquals("王小明", ((TextView) me.findViewById(R.id.nameTV)).getText().toString());

        students.performItemClick(me, 0, 0);
        StudentInfoActivity detail = follow(info, StudentInfoActivity.class);
        assertEquals("王小明", text(detail, R.id.nameTV));
        assertEquals("诺诺号：100001", text(detail, R.id.nuonuoIdTV));
        assertEquals("喜欢读书和画画", text(detail, R.id.descriptionTV));
    }

    @Test
    public void aStudentWithoutClassJoinsOneByItsCode() {
        TextView classRow = loginAndShowMine("zhangwei", "888888");
        assertEquals("待加入", classRow.getText().toString());
        home.findViewById(R.id.myClassLayout).performClick();
        JoinClassActivity join = follow(home, JoinClassActivity.class);
        assertEquals("加入班级", text(join, R.id.titleTV));
        // An unknown code gets no dialog; the refusal arrives as a toast.
        join(join, "ABCD1234", null);
        waitFor("wrong code", () -> "班级码不存在，请核对后重新输入".equals(lastToast()));

        // The lowercase code reaches the same class that the uppercase K7M2Q9XA names in the next
        // test, so codes match regardless of case.
        join(join, "k7m2q9xa", "三年级（1）班");
        // The join screen finishes itself once the join succeeds.
        waitFor("joined", join::isFinishing);
        assertEquals("c301", server.state().studentByName("zhangwei").classId);
        // The Mine row on the still-open home page updates to the new class without another login.
        waitFor("Mine shows the class", () -> "三年级（1）班".equals(classRow.getText().toString()));
    }

    @Test
    public void changingClassRefusesTheClassOneIsInAndMovesToAnother() {
        TextView classRow = loginAndShowMine("lili", "abc123");
        home.findViewById(R.id.myClassLayout).performClick();
        ClassInfoActivity info = follow(home, ClassInfoActivity.class);
        info.findViewById(R.id.changeClassTV).performClick();
        JoinClassActivity join = follow(info, JoinClassActivity.class);
        // Opened from the class screen instead of the Mine row, the same join screen is titled for
        // changing class.
        assertEquals("更换班级", text(join, R.id.titleTV));

        join(join, "K7M2Q9XA", "三年级（1）班");
        // Confirming the class the student is already in is refused with a toast, and the screen
        // stays open.
        waitFor("refusal", () -> "你已经在该班级中".equals(lastToast()));
        // Clears the refusal toast so later toast reads see only new messages.
        ShadowToast.reset();
        join(join, "P3R8T6WB", "三年级（2）班");
        waitFor("joined", join::isFinishing);
        assertEquals("c302", server.state().studentByName("lili").classId);
        waitFor("Mine shows the new class", () -> "三年级（2）班".equals(classRow.getText().toString()));
    }
}
