package com.dorbetro.nuonuo.ui.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.setting.SettingTest;
import com.dorbetro.nuonuo.ui.module.works.activity.SelectGradeActivity;

import org.junit.Test;

/** Job 71: a school that is not on the list is created (area from the address pickers), then a class in it. */
public class SearchSchoolActivityTest extends SettingTest {

    @Test
    public void searchesCreatesASchoolAndAClassAndJoinsIt() {
        PersonInfoActivity info = openPersonInfo(loginToOldHomeAs("860000000000003", "100003", "888888"), "100003");
        info.findViewById(R.id.ll_school).performClick();
        UpdateSchoolActivity pick = followForResult(info, UpdateSchoolActivity.class);
        waitFor("schools", () -> ((ListView) pick.findViewById(R.id.lv_school_list)).getAdapter() != null);
        pick.findViewById(R.id.ll_search_school).performClick();
        SearchSchoolActivity search = followForResult(pick, SearchSchoolActivity.class);
        ((EditText) search.findViewById(R.id.et_search_input)).setText("实验");
        search.findViewById(R.id.tv_search).performClick();
        ListView found = search.findViewById(R.id.lv_search_result);
        waitFor("results", () -> found.getAdapter() != null);
        assertEquals(2, found.getAdapter().getCount());
        assertEquals("搜索结果", text(search, R.id.tv_search_result_title));
        ((EditText) search.findViewById(R.id.et_search_input)).setText("朝阳");
        search.findViewById(R.id.tv_search).performClick();
        waitFor("nothing found", () -> search.findViewById(R.id.ll_school_null).isShown());
        assertEquals("朝阳", text(search, R.id.tv_search_key));

        search.findViewById(R.id.btn_create_school).performClick();
        CreateSchoolActivity create = followForResult(search, CreateSchoolActivity.class);
        create.findViewById(R.id.tv_other).performClick(); // 确定
        assertEquals("请选择区域地址", lastToast());
        create.findViewById(R.id.ll_select_address).performClick();
        ProvinceActivity province = follow(create, ProvinceActivity.class);
        tapRow(province.findViewById(R.id.lv_city), "北京市");
        CityActivity city = follow(province, CityActivity.class);
        tapRow(city.findViewById(R.id.lv_city), "北京市");
        CountyActivity county = follow(city, CountyActivity.class);
        county.findViewById(R.id.tv_other).performClick();
        assertEquals("请选择地区", lastToast());
        tapRow(county.findViewById(R.id.lv_city), "朝阳区");
        assertEquals("北京市,北京市,朝阳区", text(county, R.id.tv_address));
        county.findViewById(R.id.tv_other).performClick();
        assertTrue(province.isFinishing() && city.isFinishing() && county.isFinishing());
        resume(create);
        assertEquals("北京市,北京市,朝阳区", text(create, R.id.tv_city_name));
        create.findViewById(R.id.tv_other).performClick();
        assertEquals("请填写学校名称", lastToast());
        ((EditText) create.findViewById(R.id.et_school_name)).setText("朝阳实验小学");
        create.findViewById(R.id.tv_other).performClick();
        confirm();
        waitFor("school created", create::isFinishing);
        giveBack(search, create);
        giveBack(pick, search);
        giveBack(info, pick);
        assertEquals("朝阳实验小学", text(info, R.id.tv_school));
        JSONArray schools = ((JSONObject) testDoor("schoolProfile")).getJSONArray("schools");
        JSONObject made = schools.getJSONObject(schools.size() - 1);
        assertEquals("朝阳实验小学", made.getString("schoolname"));
        assertEquals("110105", made.getString("area"));
        assertEquals("朝阳实验小学", serverUser("100003").getString("school"));

        // the new school has no class yet: make 二年级(3)班 and join it
        info.findViewById(R.id.ll_class).performClick();
        UpdateClassActivity classes = followForResult(info, UpdateClassActivity.class);
        waitFor("no classes", () -> classes.findViewById(R.id.tv_class_empty).isShown());
        classes.findViewById(R.id.btn_create_class).performClick();
        CreateMyClassActivity make = follow(classes, CreateMyClassActivity.class);
        make.findViewById(R.id.tv_other).performClick();
        assertEquals("请选择年级！", lastToast());
        make.findViewById(R.id.ll_select_grade).performClick();
        SelectGradeActivity grade = followForResult(make, SelectGradeActivity.class);
        ListView grades = grade.findViewById(R.id.lv_grade);
        grades.performItemClick(grades.getAdapter().getView(1, null, grades), 1, 1);
        idle();
        grade.findViewById(R.id.tv_other).performClick();
        giveBack(make, grade);
        assertEquals("二年级", text(make, R.id.tv_grade_name));
        make.findViewById(R.id.tv_other).performClick();
        assertEquals("请输入班级编号！", lastToast());
        ((EditText) make.findViewById(R.id.et_class_code)).setText("3");
        make.findViewById(R.id.tv_other).performClick();
        confirm();
        waitFor("class made", make::isFinishing);
        ExpandableListView list = classes.findViewById(R.id.elv_grade_class);
        waitFor("class listed", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 1);
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals("二年级", a.getGroup(0));
        a.getChildView(0, 0, true, null, list).findViewById(R.id.iv_add_class).performClick();
        confirm();
        waitFor("joined", classes::isFinishing);
        giveBack(info, classes);
        assertEquals("二年级(3)班", text(info, R.id.tv_class));
        JSONObject user = serverUser("100003");
        assertEquals("102", user.getString("grade"));
        assertEquals("3", user.getString("className"));
    }
}
