package com.dorbetro.nuonuo.ui.module;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.OldAppTest;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsCardActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsResultActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Base of the learning-screen tests: the older app's student, its 我的 rows, the question pages. */
public abstract class LearningTest extends OldAppTest {

    /** 王小明 logs in on his phone; the home page it opens (what it started for itself dropped) */
    protected HomePageActivity login() {
        HomePageActivity home = loginToOldHome();
        // it asks for its permissions once the server's address is resolved (a reply on a worker thread)
        waitFor("permission request", () -> shadowOf(home).getLastRequestedPermission() != null);
        while (shadowOf(home).getNextStartedActivity() != null) {
            // its permission request
        }
        return home;
    }

    /** logs in, goes to the 我的 tab (SettingTabFragment) and taps the row; returns the screen it opens */
    protected <T extends Activity> T fromSettings(int row, Class<T> screen) {
        HomePageActivity home = login();
        home.findViewById(R.id.ll_appchina).performClick();
        idle();
        home.findViewById(row).performClick();
        return follow(home, screen);
    }

    /** taps option n (0 = A) of the question on page `page` of the question screen */
    protected static void choose(FragmentActivity screen, int page, int n) {
        Fragment f = screen.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_choice_question + ":" + page);
        ListView options = f.getView().findViewById(R.id.lv_question_content);
        options.getAdapter().getView(n, null, options).performClick();
        idle();
    }

    /** 答题卡, then 交卷 (提交) and OK; returns the results screen */
    protected QuestionsResultActivity handIn(QuestionsActivity q) {
        q.findViewById(R.id.tv_other).performClick();
        QuestionsCardActivity card = follow(q, QuestionsCardActivity.class);
        card.findViewById(R.id.btn_submit).performClick();
        confirmDialog();
        waitFor("results", () -> shadowOf(card).peekNextStartedActivity() != null);
        return follow(card, QuestionsResultActivity.class);
    }

    /** an intent for the screen with string extras: name, value, ... */
    protected static Intent intent(Class<?> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return intent;
    }

    /** OK in the latest dialog_alert */
    protected static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        idle();
    }

    /** 王小明's answers as the server keeps them: kind A action, C card action, P practice */
    protected static JSONObject sheet(String kind, String id) {
        return (JSONObject) testDoor("oldlearning/sheet?kind=" + kind + "&id=" + id + "&userId=100001");
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static String rowText(AdapterView<?> list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
