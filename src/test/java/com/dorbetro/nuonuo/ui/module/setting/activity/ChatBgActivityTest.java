/*
 * Checks both ways of setting the chat background. Picking a wallpaper happens on a grid screen
 * opened for result: its index is kept in the "background" shared preferences and then drawn
 * behind a group chat. Picking an album photo stores the photo's path. The album branch takes the
 * intent bg started for result and hands back the path of a JPEG written by
 * PersonInfoActivityTest.writeImage.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.ChatMainActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The chat background (设置 → 聊天背景): a wallpaper or an album photo, shown behind the chats. */
public class ChatBgActivityTest extends SettingTest {

    @Test
    public void aWallpaperOrAnAlbumPhotoBecomesTheChatBackground() throws Exception {
        HomePageActivity home = loginToOldHome();
        ChatBgActivity bg = open(ChatBgActivity.class, tap(home, tab(home, "100001"), R.id.ll_chat_bg));
        bg.findViewById(R.id.ll_select_chatbg_img).performClick();
        SelectChatBgActivity select = followForResult(bg, SelectChatBgActivity.class);
        GridView grid = select.findViewById(R.id.gv_chat_bg_list);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 2 is the third tile; the stored index 2 is what the chat shows as wallpaper3,
        // so the index and the drawable's number differ by one.
        grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
        assertEquals("背景已设置成功", lastToast());
        giveBack(bg, select);
        SharedPreferences prefs = bg.getSharedPreferences("background", Context.MODE_PRIVATE);
        assertEquals(2, prefs.getInt("listBackground", 0));
        // a group chat, as the contacts tab opens it, shows the third wallpaper
        Intent group = new Intent(RuntimeEnvironment.getApplication(), ChatMainActivity.class)
                .putExtra("isGroup", true).putExtra("group_id", "gc301").putExtra("group_name", "三年级(1)班");
        ChatMainActivity chat = open(ChatMainActivity.class, group);
        // Bitmap.sameAs compares size, config and pixels, so a fresh decode of the same resource
        // matches the shown background even though it is a different object.
        BitmapDrawable shown = (BitmapDrawable) chat.findViewById(R.id.background).getBackground();
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeResource(chat.getResources(), R.drawable.wallpaper3)));

        bg.findViewById(R.id.ll_photo_album).performClick();
        // This consumes the album request; receiveResult needs that same intent to route the
        // answer back to bg.
        Intent album = shadowOf(bg).getNextStartedActivityForResult().intent;
        File photo = new File(bg.getExternalCacheDir(), "beach.jpg");
        PersonInfoActivityTest.writeImage(photo);
        shadowOf(bg).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        assertEquals("背景已设置成功", lastToast());
        // photoPath holds exactly the path sent in the "path" extra.
        assertEquals(photo.getPath(), prefs.getString("photoPath", null));
    }
}
