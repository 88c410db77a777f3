/*
 * Shows the students of one class in a grid. The class id and title come from the launching
 * intent, the class logic is asked for the student list, and the reply arrives as a message that
 * refills the list the adapter is bound to. Tapping a student opens StudentInfoActivity with that
 * User. The change-class button opens JoinClassActivity and closes this screen.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ClassMessageType;
import com.dorbetro.nuonuo.newversion.adapter.StudentAdapter;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.logic.inf.IClassModuleLogic;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.MyGridView;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

@AutoInjectView
@ContentView(R.layout.activity_class_info)
public class ClassInfoActivity extends BasicActivity {

    MyGridView studentsGV;

    private IClassModuleLogic classLogic;
    private String classId;

    /**
     * The adapter keeps this same list instance, so it is only ever cleared and refilled, never
     * replaced.
     */
    List<User> students = new ArrayList<>();
    StudentAdapter adapter;

    @Override
    protected void initLogics() {
        classLogic = LogicFactory.getLogicByClass(IClassModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        List<User> list;

        switch (msg.what) {
            case ClassMessageType.GET_STUDENT_BY_CLASS:
                // Clearing first means a null or empty result empties the grid instead of leaving
                // the previous class's students.
                students.clear();
                list = (List<User>) msg.obj;
                if (list != null && !list.isEmpty()) {
                    students.addAll(list);
                }
                // adapter must already exist when this message is handled, since it is created in
                // initViews.
                adapter.notifyDataSetChanged();
                break;
            case ClassMessageType.GET_STUDENT_BY_CLASS_ERROR:
                showToast((String) msg.obj);
                break;
        }
    }

    @Override
    protected void initViews() {
        adapter = new StudentAdapter(mContext, students);
        studentsGV.setAdapter(adapter);
    }

    @Override
    protected void initDatas() {
        classId = getIntent().getStringExtra("classId");
        setTitle(getIntent().getStringExtra("className"));
        // Starts the fetch; the answer comes back as GET_STUDENT_BY_CLASS or its error type in
        // handleStateMessage.
        classLogic.getStudentByClass(classId);
    }

    @Override
    protected void initListener() {
        studentsGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ClassInfoActivity.this, StudentInfoActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the same list the adapter shows, so the chosen User matches the
                // tapped cell; putSerializable needs User to be Serializable.
                bundle.putSerializable("student", students.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.changeClassTV})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.changeClassTV: //更换班级
                ClickUtil.consecutiveClick();
                Intent intent = new Intent(mContext, JoinClassActivity.class);
                intent.putExtra("title", "更换班级");
                startActivity(intent);
                // Finishing here keeps the old class screen from staying on the back stack under
                // the join screen.
                finish();
                break;
        }

    }
}
