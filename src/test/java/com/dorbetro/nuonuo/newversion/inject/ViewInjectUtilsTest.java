/*
 * Checks ViewInjectUtils on three targets. The first is a plain holder filled from a row built in
 * code. The second is an Activity that gets its layout from @ContentView and has its fields and
 * click method bound. The third is a Fragment whose layout is inflated and returned. A field
 * without @InjectView is bound to the view whose id has the field's own name, and @InjectView
 * gives the id explicitly.
 */
package com.dorbetro.nuonuo.newversion.inject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * No app layout exists yet, so the views come from code (ids of this build's R) and from the
 * AppCompat layout abc_action_bar_title_item (ids action_bar_title, action_bar_subtitle).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ViewInjectUtilsTest {

    @AutoInjectView
    static class Holder {
        /**
         * Bound because the field names match R.id.title and R.id.icon.
         */
        TextView title;
        ImageView icon;
        TextView text2;   // no such view in the row: stays null
    }

    @AutoInjectView
    @ContentView(R.layout.abc_action_bar_title_item)
    public static class TitleActivity extends Activity {
        TextView action_bar_title;
        /**
         * No id has the name subtitle, so the annotation supplies action_bar_subtitle.
         */
        @InjectView(R.id.action_bar_subtitle)
        TextView subtitle;
        /**
         * Set only by onClick, for the click test.
         */
        int clicks;
        View clicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The activity never calls setContentView, so inject must apply the @ContentView
            // layout before the fields can be found.
            ViewInjectUtils.inject(this);
        }

        /**
         * One method serves both ids; each call gets the view that was clicked.
         */
        @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.action_bar_title, R.id.action_bar_subtitle})
        public void onClick(View v) {
            clicks++;
            clicked = v;
        }
    }

    @AutoInjectView
    @ContentView(R.layout.abc_action_bar_title_item)
    public static class TitleFragment extends Fragment {
        TextView action_bar_title;
    }

    @Test
    public void holderFieldsBoundByIdName() {
        // A created plain Activity serves only as the Context for building views.
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        LinearLayout row = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(R.id.title);
        ImageView icon = new ImageView(activity);
        icon.setId(R.id.icon);
        row.addView(title);
        row.addView(icon);

        Holder holder = new Holder();
        ViewInjectUtils.injectViewHolder(row, holder, activity);

        assertSame(title, holder.title);
        assertSame(icon, holder.icon);
        assertNull(holder.text2);
    }

    @Test
    public void activityGetsLayoutFieldsAndClicks() {
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class).create().get();

        assertSame(activity.findViewById(R.id.action_bar_title), activity.action_bar_title);
        assertSame(activity.findViewById(R.id.action_bar_subtitle), activity.subtitle);

        activity.action_bar_title.performClick();
        activity.subtitle.performClick();
        // One click on each target gives 2, and clicked keeps the last one, the subtitle.
        assertEquals(2, activity.clicks);
        assertSame(activity.subtitle, activity.clicked);
    }

    @Test
    public void fragmentRootInflatedAndBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        TitleFragment fragment = new TitleFragment();

        // With a null container, the returned root is the inflated layout, and the field is found
        // inside it.
        View root = ViewInjectUtils.inject(fragment, LayoutInflater.from(activity), null);

        assertSame(root.findViewById(R.id.action_bar_title), fragment.action_bar_title);
    }
}
