/*
 * Shows a student taken from the intent extras, stored as a Serializable User under "student". The
 * screen displays the avatar, real name, a sex icon, an id line and an optional description.
 * Everything comes from the intent and nothing is fetched.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

/**
 * 学生信息页面
 */
@AutoInjectView
@ContentView(R.layout.activity_student_info)
public class StudentInfoActivity extends BasicActivity {

	ImageView avatarIV;

	ImageView sexIV;

	TextView nameTV;

	TextView nuonuoIdTV;

	TextView descriptionTV;

	LinearLayout descriptionLayout;

	private User student;

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setTitle("详细信息");
	}

	@Override
	protected void initDatas() {
		Bundle extras = getIntent().getExtras();
		// Missing extras or a missing student leave the views as laid out, with only the title
		// set.
		if (extras == null) {
			return;
		}
		student = (User) extras.getSerializable("student");
		if (student == null) {
			return;
		}
		NuoApplication.imageLoader.displayImage(student.getAvatar(), avatarIV,
				NuoApplication.options);
		nameTV.setText(student.getRealname());

		// A sex value of 0 shows the male icon; every other value shows the female icon.
		if (student.getSex() == 0) {
			sexIV.setBackgroundResource(R.drawable.icon_inform_male_green_normal_36);
		} else {
			sexIV.setBackgroundResource(R.drawable.icon_inform_female_red_normal_36);
		}

		nuonuoIdTV.setText("诺诺号：" + student.getId());

		// A null or empty description hides the whole description row rather than showing blank
		// text.
		if (TextUtils.isEmpty(student.getDescription())) {
			descriptionLayout.setVisibility(View.GONE);
		} else {
			descriptionTV.setText(student.getDescription());
		}
	}

	@Override
	protected void initListener() {

	}

}
