/*
 * Walks a student with no class through a chain of screens opened for result. It goes from the
 * school list to a search that finds nothing, then to creating a school whose area comes from
 * province, city and county pickers. It then creates a class under a chosen grade and joins it.
 * Each level's result is handed back with giveBack in reverse order of opening, so the profile
 * sees the new school only after create, search and pick have all returned. The final 完成 saves,
 * and the server's user record and the school-profile test door confirm school, grade, class and
 * area.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;
import com.dorbetro.nuonuo.ui.module.works.activity.SelectGradeActivity;

import org.junit.Test;

/**
 * A student in no class picks his school (a new one, its area from the address pickers) and a class
 * (a new one) in 个人信息.
 */
public class SearchSchoolActivityTest extends SettingTest {

    @Test
    public void createsASchoolAndAClassAndJoinsIt() {
        // Logs in with the classless account's own credentials and opens its profile.
        PersonInfoActivity info = openPersonInfo(loginToOldHomeAs("860000000000003", "100003", "888888"), "100003");
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_school_next_page).getVisibility());
        info.findViewById(R.id.ll_class).performClick();
        // The class row is refused until a school is chosen.
        assertEquals("请选择学校！", lastToast());
        info.findViewById(R.id.ll_school).performClick();
        UpdateSchoolActivity pick = followForResult(info, UpdateSchoolActivity.class);
        ListView schools = pick.findViewById(R.id.lv_school_list);
        // The school list is filled by a server reply, so its adapter is null until then; three
        // schools already exist.
        waitFor("schools", () -> schools.getAdapter() != null);
        assertEquals(3, schools.getAdapter().getCount());
        pick.findViewById(R.id.ll_search_school).performClick();
        SearchSchoolActivity search = followForResult(pick, SearchSchoolActivity.class);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("朝阳");
        search.findViewById(R.id.tv_search).performClick();
        waitFor("nothing found", () -> search.findViewById(R.id.ll_school_null).isShown());

        search.findViewById(R.id.btn_create_school).performClick();
        CreateSchoolActivity create = followForResult(search, CreateSchoolActivity.class);
        create.findViewById(R.id.tv_other).performClick(); // 确定
        assertEquals("请选择区域地址", lastToast());
        create.findViewById(R.id.ll_select_address).performClick();
        ProvinceActivity province = follow(create, ProvinceActivity.class);
        // The province and city rows share the name 北京市.
        tapRow(province.findViewById(R.id.lv_city), "北京市");
        CityActivity city = follow(province, CityActivity.class);
        tapRow(city.findViewById(R.id.lv_city), "北京市");
        CountyActivity county = follow(city, CountyActivity.class);
        tapRow(county.findViewById(R.id.lv_city), "朝阳区");
        county.findViewById(R.id.tv_other).performClick();
        // Confirming the county finishes all three pickers together, and its result goes to create
        // through county.
        assertTrue(province.isFinishing() && city.isFinishing() && county.isFinishing());
        giveBack(create, county);
        // The three chosen names are joined with commas.
        assertEquals("北京市,北京市,朝阳区", text(create, R.id.tv_city_name));
        create.findViewById(R.id.tv_other).performClick();
        assertEquals("请填写学校名称", lastToast());
        ((EditText) create.findViewById(R.id.et_school_name)).setText("朝阳实验小学");
        create.findViewById(R.id.tv_other).performClick();
        // Answers the confirmation dialog that create shows before it sends the new school.
        confirm();
        waitFor("school created", create::isFinishing);
        giveBack(search, create);
        giveBack(pick, search);
        giveBack(info, pick);
        assertEquals("朝阳实验小学", text(info, R.id.tv_school));

        info.findViewById(R.id.ll_class).performClick();
        UpdateClassActivity classes = followForResult(info, UpdateClassActivity.class);
        waitFor("no classes yet", () -> classes.findViewById(R.id.tv_class_empty).isShown());
        classes.findViewById(R.id.btn_create_class).performClick();
        CreateMyClassActivity make = follow(classes, CreateMyClassActivity.class);
        make.findViewById(R.id.tv_other).performClick();
        assertEquals("请选择年级！", lastToast());
        make.findViewById(R.id.ll_select_grade).performClick();
        SelectGradeActivity grade = followForResult(make, SelectGradeActivity.class);
        ListView grades = grade.findViewById(R.id.lv_grade);
        // Row 1 is the second grade listed; later it appears as the group 二年级 and as grade "102"
        // on the server.
        grades.performItemClick(grades.getAdapter().getView(1, null, grades), 1, 1);
        // Lets the selection register before 确定 is pressed.
        idle();
        grade.findViewById(R.id.tv_other).performClick();
        giveBack(make, grade);
        make.findViewById(R.id.tv_other).performClick();
        assertEquals("请输入班级编号！", lastToast());
        ((EditText) make.findViewById(R.id.et_class_code)).setText("3");
        make.findViewById(R.id.tv_other).performClick();
        confirm();
        waitFor("class made", make::isFinishing);
        ExpandableListView list = classes.findViewById(R.id.elv_grade_class);
        // The class list reloads after creation; one grade group is expected.
        waitFor("class listed", () -> list.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals("二年级", a.getGroup(0));
        // getChildView with a null convertView builds a fresh row, whose add icon asks to join
        // that class; confirm answers the dialog.
        a.getChildView(0, 0, true, null, list).findViewById(R.id.iv_add_class).performClick();
        confirm();
        waitFor("joined", classes::isFinishing);
        giveBack(info, classes);
        // The class label combines the grade with the class number 3 typed above.
        assertEquals("二年级(3)班", text(info, R.id.tv_class));
        info.findViewById(R.id.tv_other).performClick(); // 完成
        waitFor("saved", () -> "修改信息成功".equals(lastToast()));
        JSONObject user = serverUser("100003");
        assertEquals("朝阳实验小学", user.getString("school"));
        assertEquals("102", user.getString("grade"));
        assertEquals("3", user.getString("className"));
        assertTrue(user.getBooleanValue("isJoinClass"));
        // The three listed schools sit at indexes 0 to 2, so index 3 is the school created here;
        // its area is the code produced by the 朝阳区 choice.
        assertEquals("110105", ((JSONObject) testDoor("schoolProfile")).getJSONArray("schools").getJSONObject(3).get("area"));
    }
}
