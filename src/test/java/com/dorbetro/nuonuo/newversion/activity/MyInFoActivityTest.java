/*
 * Tests the Mine tab's parent list, my-info screen and name editing. loginAndShowMine logs in and
 * switches to Mine, keeping the home page in a field for later clicks. The two text helpers read a
 * TextView either inside a given view, such as a list row, or from an activity's whole window.
 * Editing the name must update the server, PlatformConfig and both open screens, while the other
 * profile fields stay as they were.
 */
package com.dorbetro.nuonuo.newversion.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.AppTest;
import com.dorbetro.nuonuo.R;

import org.junit.Test;

/** Bound parents, and my info and edit profile, from the Mine tab. */
public class MyInFoActivityTest extends AppTest {

    /**
     * Set by loginAndShowMine; the tests click its rows and read its texts after the login.
     */
    private HomePageActivity home;

    private void loginAndShowMine(String name, String pwd) {
        home = loginToHome(name, pwd);
        home.findViewById(R.id.mineLayout).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches from the window's decor view, so any view on the screen can be read by id.
     */
    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void listsTheParentsBoundToTheStudent() {
        loginAndShowMine("xiaoming", "123456");
        // The row shows the bound state only after the parent request returns.
        waitFor("parents row", () -> "已关联".equals(text(home, R.id.parentBindTV)));
        home.findViewById(R.id.myParentLayout).performClick();
        MyParentsActivity parents = follow(home, MyParentsActivity.class);
        ListView list = parents.findViewById(R.id.parentLV);
        // The adapter gets its rows asynchronously; exactly two bound parents are expected.
        waitFor("parents", () -> list.getAdapter().getCount() == 2);
        View dad = list.getAdapter().getView(0, null, list);
        assertEquals("爸爸", text(dad, R.id.relationShipTV));
        assertEquals("手机号：13900000001", text(dad, R.id.mobileTV));
        // With parents present, the empty-list message must stay hidden.
        assertEquals(View.GONE, parents.findViewById(R.id.emptyTV).getVisibility());
    }

    @Test
    public void editsTheNameShownInMyInfoAndMine() {
        loginAndShowMine("xiaoming", "123456");
        View mine = home.findViewById(R.id.personInfoLayout);
        assertEquals("王小明", text(mine, R.id.nameTV));
        // Waits for the class row, because my-info reads the class shown there.
        waitFor("class row", () -> "三年级（1）班".equals(text(home, R.id.classDesTV)));
        mine.performClick();
        MyInFoActivity info = follow(home, MyInFoActivity.class);
        assertEquals("王小明", text(info, R.id.nameTV));
        assertEquals("三年级（1）班", text(info, R.id.classTV));
        assertEquals("喜欢读书和画画", text(info, R.id.descriptionTV));

        info.findViewById(R.id.nameLayout).performClick();
        UserInfoUpdateActivity edit = follow(info, UserInfoUpdateActivity.class);
        EditText field = edit.findViewById(R.id.editText);
        assertEquals("王小明", field.getText().toString());
        // A name of spaces only is refused on the screen with a toast, with no wait needed.
        field.setText("  ");
        edit.findViewById(R.id.submitTV).performClick();
        assertEquals("请输入修改名称", lastToast());
        field.setText("王晓明");
        edit.findViewById(R.id.submitTV).performClick();
        // The edit screen finishes itself after the server accepts the name.
        waitFor("saved", () -> edit.isFinishing());

        assertEquals("王晓明", server.state().studentByName("xiaoming").realname);
        assertEquals("王晓明", PlatformConfig.getString("REAL_NAME"));
        // The my-info screen underneath and the Mine tab both show the new name without being
        // reopened.
        assertEquals("王晓明", text(info, R.id.nameTV));
        assertEquals("王晓明", text(mine, R.id.nameTV));
        assertEquals("喜欢读书和画画", server.state().studentByName("xiaoming").description); // untouched
    }
}
