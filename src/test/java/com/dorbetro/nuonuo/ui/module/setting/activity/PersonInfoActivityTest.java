package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyAlbumActivity;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Job 71: the profile (个人信息) of the older family and the editors it opens. */
public class PersonInfoActivityTest extends SettingTest {

    @Test
    public void editsNameBirthdaySexAndDescriptionAndSavesThem() {
        HomePageActivity home = loginToOldHome();
        PersonInfoActivity info = openPersonInfo(home, "100001");
        assertEquals("王小明", text(info, R.id.tv_info_name));
        assertEquals("2013-03-15", text(info, R.id.tv_birthday));
        assertEquals("喜欢读书和画画", text(info, R.id.tv_description));
        assertEquals("阳光实验小学", text(info, R.id.tv_school));
        assertEquals("三年级(1)班", text(info, R.id.tv_class));
        // in a class: school and class are not picked here
        assertEquals(View.GONE, info.findViewById(R.id.iv_school_next_page).getVisibility());
        info.findViewById(R.id.tv_other).performClick(); // 完成
        assertEquals("您还未修改信息", lastToast());

        // 姓名
        info.findViewById(R.id.ll_update_name).performClick();
        Intent sent = shadowOf(info).peekNextStartedActivityForResult().intent;
        UpdateMyRemarkActivity name = open(UpdateMyRemarkActivity.class, sent);
        assertEquals("王小明", text(name, R.id.et_my_remark));
        ((EditText) name.findViewById(R.id.et_my_remark)).setText(" ");
        name.findViewById(R.id.tv_other).performClick();
        assertEquals("姓名不能为空", lastToast());
        ((EditText) name.findViewById(R.id.et_my_remark)).setText("王晓明");
        name.findViewById(R.id.tv_other).performClick();
        giveBack(info, name);
        assertEquals("王晓明", text(info, R.id.tv_info_name));

        // 生日
        info.findViewById(R.id.ll_select_birthday).performClick();
        BirthdayActivity birthday = open(BirthdayActivity.class, shadowOf(info).peekNextStartedActivityForResult().intent);
        ((DatePicker) birthday.findViewById(R.id.dp_birthday)).updateDate(2013, 4, 20);
        birthday.findViewById(R.id.tv_other).performClick();
        giveBack(info, birthday);
        assertEquals("2013-5-20", text(info, R.id.tv_birthday));

        // 个人描述
        info.findViewById(R.id.ll_info_description).performClick();
        UpdateDescriptionActivity desc = open(UpdateDescriptionActivity.class, shadowOf(info).peekNextStartedActivityForResult().intent);
        assertEquals("7/30", text(desc, R.id.tv_text_count));
        ((EditText) desc.findViewById(R.id.et_description)).setText("喜欢踢足球");
        desc.findViewById(R.id.tv_other).performClick();
        giveBack(info, desc);

        info.findViewById(R.id.rb_sex_woman).performClick();
        info.findViewById(R.id.tv_other).performClick(); // 完成
        waitFor("saved", () -> "修改信息成功".equals(lastToast()));
        JSONObject user = serverUser("100001");
        assertEquals("王晓明", user.getString("name"));
        assertEquals("2013-05-20 00:00:00", user.getString("birthday"));
        assertEquals("1", user.getString("sex"));
        assertEquals("喜欢踢足球", user.getString("description"));
        assertEquals("王晓明", server.state().studentById("100001").realname);
    }

    @Test
    public void aStudentWithoutAClassPicksSchoolAndClass() {
        HomePageActivity home = loginToOldHomeAs("860000000000003", "100003", "888888");
        PersonInfoActivity info = openPersonInfo(home, "100003");
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_school_next_page).getVisibility());
        info.findViewById(R.id.ll_class).performClick();
        assertEquals("请选择学校！", lastToast());

        info.findViewById(R.id.ll_school).performClick();
        UpdateSchoolActivity school = followForResult(info, UpdateSchoolActivity.class);
        ListView schools = school.findViewById(R.id.lv_school_list);
        waitFor("schools", () -> schools.getAdapter() != null);
        assertEquals(3, schools.getAdapter().getCount());
        tapRow(schools, "天心区实验小学");
        confirm();
        waitFor("school joined", school::isFinishing);
        giveBack(info, school);
        assertEquals("天心区实验小学", text(info, R.id.tv_school));
        assertEquals("天心区实验小学", serverUser("100003").getString("school"));

        info.findViewById(R.id.ll_class).performClick();
        UpdateClassActivity classes = followForResult(info, UpdateClassActivity.class);
        ExpandableListView grades = classes.findViewById(R.id.elv_grade_class);
        waitFor("classes", () -> grades.getExpandableListAdapter() != null);
        ExpandableListAdapter a = grades.getExpandableListAdapter();
        assertEquals("四年级", a.getGroup(0));
        View row = a.getChildView(0, 0, true, null, grades);
        assertEquals("(1)班", ((TextView) row.findViewById(R.id.tv_class_name)).getText().toString());
        row.findViewById(R.id.iv_add_class).performClick();
        confirm();
        waitFor("class joined", classes::isFinishing);
        giveBack(info, classes);
        assertEquals("四年级(1)班", text(info, R.id.tv_class));
        assertEquals("c411", server.state().studentById("100003").classId);
        info.findViewById(R.id.tv_other).performClick(); // 完成
        waitFor("saved", () -> "修改信息成功".equals(lastToast()));
        JSONObject user = serverUser("100003");
        assertEquals("104", user.getString("grade"));
        assertEquals("1", user.getString("className"));
        assertTrue(user.getBooleanValue("isJoinClass"));
    }

    static void writeImage(File file) throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void aPhotoFromTheAlbumBecomesTheAvatarAndTheQrCardShowsTheCode() throws Exception {
        HomePageActivity home = loginToOldHome();
        PersonInfoActivity info = openPersonInfo(home, "100001");
        info.findViewById(R.id.iv_person_icon).performClick();
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content);
        assertEquals("照片", ((TextView) sheet.getChildAt(0)).getText().toString());
        sheet.getChildAt(0).performClick();
        Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MyAlbumActivity.class.getName(), album.getComponent().getClassName());
        File photo = new File(info.getExternalCacheDir(), "album.jpg");
        writeImage(photo);
        shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        idle();
        // the system's crop screen writes the square to small.jpg
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeImage(new File(Environment.getExternalStorageDirectory(), "small.jpg"));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", true));
        waitFor("avatar saved", () -> "修改头像成功".equals(lastToast()));
        String avatar = server.state().studentById("100001").avatar;
        assertTrue(avatar, avatar.startsWith(server.baseUrl() + "user/files/"));
        assertEquals(avatar, serverUser("100001").getString("userPhoto"));

        info.findViewById(R.id.ll_qr_card).performClick();
        QrCardActivity card = follow(info, QrCardActivity.class);
        assertEquals(serverUser("100001").getString("name"), text(card, R.id.tv_name));
        assertEquals("诺诺号: 100001", text(card, R.id.tv_hnno));
        assertTrue(((ImageView) card.findViewById(R.id.iv_qr_card)).getDrawable() instanceof BitmapDrawable);
    }
}
