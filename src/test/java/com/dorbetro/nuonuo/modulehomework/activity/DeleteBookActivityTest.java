/*
 * Removes a book from xiaoming's bookbag through the delete screen and checks that the server's
 * shelf and the home grid follow. A long press opens DeleteBookActivity, which is recreated to
 * show the books survive it. The delete icon on cell 3 and the dialog's OK then remove b101.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.GridView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.StudentAppTest;
import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.EbookApi;

public class DeleteBookActivityTest extends StudentAppTest {

    @Test
    public void removesABookFromTheBookbag() {
        HomePageActivity home = loginToHome("xiaoming", "123456");
        GridView bookbag = bookbag(home);
        // Calls the grid's long-click listener directly, as a long press on cell 0 would.
        bookbag.getOnItemLongClickListener().onItemLongClick(bookbag, bookbag.getChildAt(0), 0, 0);
        DeleteBookActivity delete = recreate(follow(home, DeleteBookActivity.class)); // turned: the books stay
        GridView books = delete.findViewById(R.id.gv_my_book);
        idle();
        assertEquals(4, books.getAdapter().getCount());
        // Cell 3 is b101, the book named in the dialog title.
        books.getChildAt(3).findViewById(R.id.iv_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认删除“小学英语三年级上册”吗？", text(confirm.getWindow().getDecorView(), R.id.tv_title));
        confirm.findViewById(R.id.tv__ok).performClick();
        // The delete screen drops from 4 books to 3, and the server's shelf for student 100001 no
        // longer holds b101.
        waitFor("removed", () -> books.getAdapter().getCount() == 3);
        assertFalse(EbookApi.of(server.state()).shelf("100001").contains("b101"));
        // The home bookbag grid read earlier also reloads and shows 3 books.
        waitFor("bookbag reloaded", () -> bookbag.getAdapter().getCount() == 3);
    }
}
