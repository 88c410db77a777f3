package com.dorbetro.nuonuo;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetro.nuonuo.newversion.activity.HomePageActivity;

import java.util.function.BooleanSupplier;

/** Helpers of the home and e-book tests (students log in with AppTest.loginToHome). */
public abstract class StudentAppTest extends AppTest {

    /** the bookbag grid once the server's shelf is shown */
    protected static GridView bookbag(HomePageActivity home) {
        GridView grid = home.findViewById(R.id.gv_my_book);
        waitFor("bookbag", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        idle();
        return grid;
    }

    protected static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** as waitFor, also moving the looper's clock on (FileDownloader posts its callbacks with a delay) */
    protected static void waitTicking(String what, BooleanSupplier condition) {
        waitFor(what, () -> {
            idleFor(20);
            return condition.getAsBoolean();
        });
    }
}
