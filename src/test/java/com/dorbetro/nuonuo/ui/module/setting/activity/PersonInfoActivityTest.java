/*
 * Exercises the older profile screen and the editors it opens for result. Name, birthday,
 * description and sex edits stay on the screen until 完成 sends them, and the server's user record
 * is checked afterward. One test checks that saving without touching sex keeps the stored value.
 * Another picks an album photo, saves a pending sex edit, answers the system crop request with a
 * file written to small.jpg, and checks the uploaded avatar URL and the QR card. writeImage also
 * gives ChatBgActivityTest a real JPEG to hand back.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.brireza.base.config.PlatformConfig;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyAlbumActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;

import org.junit.Test;

import java.io.*;
import java.util.Calendar;

/** The profile (个人信息) of the older family and the editors it opens. */
public class PersonInfoActivityTest extends SettingTest {

    /**
     * The view under id must be an EditText, or the cast throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void editsNameBirthdaySexAndDescriptionAndSavesThem() {
        PersonInfoActivity info = openPersonInfo(loginToOldHome(), "100001");
        assertEquals("王小明", text(info, R.id.tv_info_name));
        assertEquals("2013-03-15", text(info, R.id.tv_birthday));
        assertEquals("喜欢读书和画画", text(info, R.id.tv_description));
        assertEquals("阳光实验小学", text(info, R.id.tv_school));
        assertEquals("三年级(1)班", text(info, R.id.tv_class));
        info.findViewById(R.id.tv_other).performClick(); // 完成
        // With nothing changed, 完成 only toasts and sends no update.
        assertEquals("您还未修改信息", lastToast());

        info.findViewById(R.id.ll_update_name).performClick();
        UpdateMyRemarkActivity name = followForResult(info, UpdateMyRemarkActivity.class);
        assertEquals("王小明", text(name, R.id.et_my_remark));
        // A lone space is refused the same way as an empty name.
        type(name, R.id.et_my_remark, " ");
        name.findViewById(R.id.tv_other).performClick();
        assertEquals("姓名不能为空", lastToast());
        type(name, R.id.et_my_remark, "王晓明");
        name.findViewById(R.id.tv_other).performClick();
        giveBack(info, name);
        assertEquals("王晓明", text(info, R.id.tv_info_name));

        info.findViewById(R.id.ll_select_birthday).performClick();
        BirthdayActivity birthday = followForResult(info, BirthdayActivity.class);
        DatePicker date = birthday.findViewById(R.id.dp_birthday);
        // DatePicker months are zero-based, so (2099, 0, 1) is 1 January 2099; the picker caps it
        // at today, and only the year is checked.
        date.updateDate(2099, 0, 1); // no birthday after today
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), date.getYear());
        // Month 4 is May, so the screen shows the unpadded "2013-5-20", while the server below
        // stores "2013-05-20 00:00:00".
        date.updateDate(2013, 4, 20);
        birthday.findViewById(R.id.tv_other).performClick();
        giveBack(info, birthday);
        assertEquals("2013-5-20", text(info, R.id.tv_birthday));

        info.findViewById(R.id.ll_info_description).performClick();
        UpdateDescriptionActivity desc = followForResult(info, UpdateDescriptionActivity.class);
        // The counter reads 7/30: the seven characters of the current description against a limit
        // of 30.
        assertEquals("7/30", text(desc, R.id.tv_text_count));
        type(desc, R.id.et_description, "喜欢踢足球");
        desc.findViewById(R.id.tv_other).performClick();
        giveBack(info, desc);

        info.findViewById(R.id.rb_sex_woman).performClick();
        info.findViewById(R.id.tv_other).performClick();
        waitFor("saved", () -> "修改信息成功".equals(lastToast()));
        JSONObject user = serverUser("100001");
        assertEquals("王晓明", user.getString("name"));
        assertEquals("2013-05-20 00:00:00", user.getString("birthday"));
        // The woman radio button is sent as sex "1".
        assertEquals("1", user.getString("sex"));
        assertEquals("喜欢踢足球", user.getString("description"));
    }

    @Test
    public void savingAnotherEditKeepsTheSexTheProfileHad() {
        PersonInfoActivity info = openPersonInfo(loginToOldHome(), "100001");
        // The sex is read from the server before any edit, then compared with the locally stored
        // user after a save that touched only the description.
        String sex = serverUser("100001").getString("sex");
        info.findViewById(R.id.ll_info_description).performClick();
        UpdateDescriptionActivity desc = followForResult(info, UpdateDescriptionActivity.class);
        type(desc, R.id.et_description, "喜欢踢足球");
        desc.findViewById(R.id.tv_other).performClick();
        giveBack(info, desc);
        info.findViewById(R.id.tv_other).performClick();
        waitFor("saved", () -> "修改信息成功".equals(lastToast()));
        assertEquals(sex, ((User) PlatformConfig.getObject("LOCAL_USER_INFO")).sex);
    }

    static void writeImage(File file) throws Exception {
        // Writes a 40×40 solid blue JPEG at quality 90; FileOutputStream does not create missing
        // folders, so the parent must already exist.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aPhotoFromTheAlbumBecomesTheAvatarAndTheQrCardShowsTheCode() throws Exception {
        PersonInfoActivity info = openPersonInfo(loginToOldHome(), "100001");
        // This unsaved change has to survive the album round trip, which the later server check on
        // sex proves.
        info.findViewById(R.id.rb_sex_woman).performClick(); // an edit not saved yet
        info.findViewById(R.id.iv_person_icon).performClick();
        ViewGroup sheet = dialog().findViewById(R.id.lLayout_content);
        sheet.getChildAt(0).performClick(); // 照片
        // The first intent started for result is the album; the crop request is read only after
        // the album result and the save.
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MyAlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = new File(info.getExternalCacheDir(), "album.jpg");
        writeImage(photo);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        idle();
        info.findViewById(R.id.tv_other).performClick(); // 完成: the edit is still there to save
        waitFor("saved", () -> "修改信息成功".equals(lastToast()));
        assertEquals("1", serverUser("100001").getString("sex"));
        // the system's crop screen writes the square to small.jpg
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The file must exist before the crop answer arrives, because that answer carries only a
        // flag in "data" and no image.
        writeImage(new File(Environment.getExternalStorageDirectory(), "small.jpg"));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", true));
        waitFor("avatar saved", () -> "修改头像成功".equals(lastToast()));
        String avatar = server.state().studentById("100001").avatar;
        // Passing avatar as the message prints the actual URL if the prefix check fails.
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "user/files/"));

        info.findViewById(R.id.ll_qr_card).performClick();
        QrCardActivity card = follow(info, QrCardActivity.class);
        assertEquals(serverUser("100001").getString("name"), text(card, R.id.tv_name));
        // The card shows the id after the 诺诺号 label.
        assertEquals("诺诺号: 100001", text(card, R.id.tv_hnno));
        assertTrue(((ImageView) card.findViewById(R.id.iv_qr_card)).getDrawable() instanceof BitmapDrawable);
    }
}
