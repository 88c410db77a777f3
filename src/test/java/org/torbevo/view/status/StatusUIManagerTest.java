/*
 * Checks that StatusUIManager swaps a content view for registered status views. Showing a status
 * hides the content and adds the status view as a sibling in the same parent. Clearing removes
 * that view, shows the content again and leaves no current provider.
 */
package org.torbevo.view.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusUIManagerTest {

    /** as the screens do: loading while a list is fetched, then empty with the code's message, then the list */
    @Test
    public void statusViewsTakeThePlaceOfTheContent() {
        // setup() runs the activity through create, start and resume, so views can attach to a
        // live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        ListView list = new ListView(activity);
        // The list is put inside a FrameLayout so that a status view has a parent it can be added
        // to.
        root.addView(list);
        activity.setContentView(root);

        // A no-op callback, since the test reads the status views directly.
        StatusProvider.OnStatusViewCreateCallback none = (status, view) -> { };
        StatusUIManager manager = new StatusUIManager();
        // Both providers wrap the same list and are registered under the names later passed to
        // show.
        manager.addStatusProvider(new DefaultStatusProvider.DefaultLoadingStatusView(activity, "loading", list, none));
        manager.addStatusProvider(new DefaultStatusProvider.DefaultEmptyStatusView(activity, "empty", list, none));

        manager.showDefault("loading");
        assertEquals(View.GONE, list.getVisibility());
        // The list is only hidden, not removed, so the parent now holds the list plus the loading
        // view.
        assertEquals(2, root.getChildCount());
        assertSame(manager.getStatusProvider().getStatusView(), root.getChildAt(1));

        manager.clearStatus();
        // clearStatus runs first so the loading view is gone before the empty view is added; the
        // child count stays at 2.
        manager.show("empty", R.drawable.no_find_resoures, "暂无消息");
        View empty = manager.getStatusProvider().getStatusView();
        assertEquals(2, root.getChildCount());
        assertEquals("暂无消息", ((TextView) empty.findViewById(R.id.textViewMessage)).getText().toString());
        // In this three-argument call the prompt button stays hidden.
        assertEquals(View.GONE, ((Button) empty.findViewById(R.id.btn_prompt)).getVisibility());

        manager.clearStatus();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, root.getChildCount());
        // After clearing there is no current provider, so getStatusProvider returns null.
        assertNull(manager.getStatusProvider());
    }
}
