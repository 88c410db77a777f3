/*
 * Loads the classes of the school passed in as "schoolId" and groups them by grade code into an
 * expandable list. It finishes with the chosen class once a group-join success message arrives.
 * initDatas resets tempClassName and requests the classes; the result message feeds showClasses,
 * which rebuilds the three lists and builds a new GradeClassAdapter that is handed
 * groupModuleLogic. This activity sends no join request of its own and only reacts to the join
 * messages. On success, the static ncode and cname pick the matching Class out of classList so it
 * can be saved locally before the result intent is set.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Class;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.adapter.GradeClassAdapter;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级(个人信息 → 班级, 需要已选学校 "schoolId"): 学校的班级按年级分组(GradeClassAdapter),
 * 点加号确认后加入该班级的群(joinInMemberBatch)。加入成功把年级编码、班号存到 "gradeId"、"classId",
 * 班级名("年级(班号)班")作为 result 返回。"新建班级"打开 CreateMyClassActivity, 建好后重新取班级。
 */
public class UpdateClassActivity extends BasicActivity {

    /** 正在加入(或刚新建)的班级: GradeClassAdapter、CreateMyClassActivity 写入 */
    public static String tempClassName;
    /**
     * Grade code and class number of the class being joined; on join success they are saved as
     * "gradeId"/"classId" and matched against classList.
     */
    public static String ncode;
    public static String cname;

    private TextView tv_school_name;
    private TextView tv_class_empty;
    private ExpandableListView elv_grade_class;
    private ISchoolModuleLogic schoolModuleLogic;
    private IGroupModuleLogic groupModuleLogic;
    private String schoolId;
    /**
     * Every class from the last response, in one flat list; gradeData and classData are parallel,
     * so gradeData.get(i) heads the classes in classData.get(i).
     */
    private List<Class> classList = new ArrayList<Class>();
    private List<String> gradeData = new ArrayList<String>();
    private List<List<Class>> classData = new ArrayList<List<Class>>();

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 学校的班级
            case SchoolMessageType.getSchoolClass_end:
                // Unlike the join cases below, this case is not gated on isCurrentActivity, so any
                // class-list result that reaches this activity rebuilds the list.
                dismissDialog();
                showClasses(((DynaCommonResult) msg.obj).data.getItems("data"));
                break;
            case SchoolMessageType.getSchoolClass_error:
                dismissDialog();
                ToastUtil.showToast(mContext, "获取班级失败");
                break;
            case SchoolMessageType.getSchoolClass_time_out:
                dismissDialog();
                ToastUtil.showToast(mContext, R.string.net_time_out);
                break;
            // 加入班级成功
            case GroupMessageType.JOIN_IN_MEMBER_BATCH_END:
                // tempClassName is cleared in initDatas, so a join-end message only finishes this
                // screen once tempClassName has been set again since it opened; isCurrentActivity
                // keeps a background instance from acting.
                if (tempClassName != null && isCurrentActivity()) {
                    dismissDialog();
                    PlatformConfig.setValue("gradeId", ncode);
                    PlatformConfig.setValue("classId", cname);
                    // The loop doesn't break, so if several classes share the grade code and class
                    // number, the last one is saved; if none matches, "LOCAL_CLASS_INFO" keeps its
                    // old value.
                    for (Class cla : classList) {
                        if (cla.ncode.equals(ncode) && cla.cname.equals(cname)) {
                            PlatformConfig.setObject("LOCAL_CLASS_INFO", cla);
                        }
                    }
                    Intent intent = new Intent();
                    intent.putExtra("result", tempClassName);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case GroupMessageType.JOIN_IN_MEMBER_BATCH_ERROR:
                // Only the foreground instance reports the failure.
                if (isCurrentActivity()) {
                    dismissDialog();
                    ToastUtil.showToast(mContext, "加入班级失败");
                }
                break;
            case GroupMessageType.JOIN_IN_MEMBER_BATCH_TIME_OUT:
                if (isCurrentActivity()) {
                    dismissDialog();
                    ToastUtil.showToast(mContext, R.string.net_time_out);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        schoolModuleLogic = LogicFactory.getLogicByClass(ISchoolModuleLogic.class);
        groupModuleLogic = LogicFactory.getLogicByClass(IGroupModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_update_class);
        setTitleName("选择班级");
        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_class_empty = (TextView) findViewById(R.id.tv_class_empty);
        elv_grade_class = (ExpandableListView) findViewById(R.id.elv_grade_class);
    }

    @Override
    protected void initDatas() {
        // Reset first, so a name left in the static field by an earlier visit can't make the next
        // join-end message finish this screen.
        tempClassName = null;
        Intent intent = getIntent();
        schoolId = intent.getStringExtra("schoolId");
        String school = intent.getStringExtra("school");
        String now = intent.getStringExtra("class");
        // The header shows the school name, followed by the current-class label and name when the
        // caller passed one; either part drops out when empty.
        tv_school_name.setText((StringUtils.isNEmpty(school) ? school : "")
                + (StringUtils.isNEmpty(now) ? "  当前: " + now : ""));
        // The loading dialog is closed by whichever of the end, error or timeout messages arrives.
        schoolModuleLogic.getSchoolClass(schoolId);
        showLoadingDialog();
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // CreateMyClassActivity is started without a request code, so no result comes back to this
        // activity.
        if (v.getId() == R.id.btn_create_class) {
            Intent intent = new Intent(mContext, CreateMyClassActivity.class);
            intent.putExtra("schoolId", schoolId);
            startActivity(intent);
        }
    }

    /** 按年级编码分组, 年级名取本地年级表(没有时显示编码) */
    private void showClasses(List<ResultItem> items) {
        // All three lists are cleared first, so a repeated response replaces rather than appends;
        // a null item list leaves them empty and shows the empty hint.
        classList.clear();
        gradeData.clear();
        classData.clear();
        List<String> codes = new ArrayList<String>();
        ClassCodeDao dao = ClassCodeDao.getInstanceDao();
        if (items != null) {
            for (ResultItem item : items) {
                Class cla = new Class(item);
                classList.add(cla);
                // Groups keep the order in which each grade code first appears: codes A, B, A give
                // gradeData [A's name, B's name] and classData [[1st, 3rd], [2nd]].
                int i = codes.indexOf(cla.ncode);
                if (i < 0) {
                    codes.add(cla.ncode);
                    String name = dao.getCodeNameByCode(cla.ncode);
                    // When the local grade table has no name for the code, the raw code is shown
                    // as the group title.
                    gradeData.add(StringUtils.isNEmpty(name) ? name : cla.ncode);
                    classData.add(new ArrayList<Class>());
                    i = codes.size() - 1;
                }
                classData.get(i).add(cla);
            }
        }
        // A fresh adapter is built on each response, and every group is expanded so all classes
        // show without a tap.
        elv_grade_class.setAdapter(new GradeClassAdapter(mContext, gradeData, classData, groupModuleLogic));
        for (int i = 0; i < gradeData.size(); i++) {
            elv_grade_class.expandGroup(i);
        }
        tv_class_empty.setVisibility(classList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
