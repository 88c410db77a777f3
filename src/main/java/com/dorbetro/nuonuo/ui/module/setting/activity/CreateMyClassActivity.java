/*
 * Creates a class in a school after the user picks a grade and types a class number. The grade
 * comes back from SelectGradeActivity as a code plus a display name. The title's right button
 * checks both inputs and asks for confirmation in a dialog, and the dialog's OK button sends the
 * create request while a loading dialog shows. The server's answer arrives in handleStateMessage,
 * which on success stores the new grade and class, hands them to UpdateClassActivity through its
 * static fields, asks for the school's class list again and closes the screen.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.works.activity.SelectGradeActivity;
import com.dorbetro.nuonuo.ui.view.ClearEditText;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

public class CreateMyClassActivity extends BasicActivity {
	
	private ISchoolModuleLogic schoolModuleLogic;
	private LinearLayout ll_select_grade;
	private Dialog dialog;
	private String schoolId;
	/**
	 * Grade code returned by SelectGradeActivity, which stays unset until a grade is picked.
	 */
	private String gradeCode;
	private TextView tv_grade_name;
	/**
	 * Request code for the grade picker, matched in onActivityResult.
	 */
	private final static int REQUEST_GRADE = 3;
	private EditText et_class_code;
	
	@Override
	protected void initLogics() {
		schoolModuleLogic = LogicFactory.getLogicByClass(ISchoolModuleLogic.class);
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case SchoolMessageType.CREATECLASS_END:
			showLoadingDialogSuccess("创建班级成功！");
			// The class number is read from the field again here, so it reflects the field's
			// contents when the reply arrives.
			String no = et_class_code.getText().toString();
			PlatformConfig.setValue("gradeId", gradeCode);
			PlatformConfig.setValue("classId", no);
			// E.g. grade code 7 and number 3 give the name 7(3)班.
			UpdateClassActivity.tempClassName = gradeCode + "(" + no + ")班";
			UpdateClassActivity.ncode = gradeCode;
			UpdateClassActivity.cname = no;
			// Requests a fresh class list for the school, and this screen finishes without waiting
			// for that reply.
			schoolModuleLogic.getSchoolClass(schoolId);
			finish();
			break;
		case SchoolMessageType.CREATECLASS_ERROR:
			showLoadingDialogFail("创建班级失败！");
			break;
		case SchoolMessageType.CREATECLASS_TIME_OUT:
			ToastUtil.showToast(mContext,R.string.net_time_out);
			break;
		}
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_create_my_class);
		setTitleName("新建班级");
		setTitleRightName("确定");
		
		ll_select_grade = (LinearLayout) findViewById(R.id.ll_select_grade);
		tv_grade_name = (TextView) findViewById(R.id.tv_grade_name);
		et_class_code = (ClearEditText) findViewById(R.id.et_class_code);
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		schoolId = intent.getStringExtra("schoolId");
	}

	@Override
	protected void initListener() {
		ll_select_grade.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_select_grade:
			intent.setClass(mContext, SelectGradeActivity.class);
			// The current grade label is sent along under the key grade.
			intent.putExtra("grade", tv_grade_name.getText().toString());
			startActivityForResult(intent, REQUEST_GRADE);
			break;
		case R.id.tv_other:
			if (!checkClass()) return;
			alertDialog();
			break;

		default:
			break;
		}
	}
	
	private boolean checkClass() {
		boolean flag = true;
		// Grade is checked first, so with both inputs missing only the grade toast shows.
		if (StringUtils.isEmpty(gradeCode)) {
			ToastUtil.showToast(mContext, "请选择年级！");
			flag = false;
		} else if (StringUtils.isEmpty(et_class_code.getText().toString())) {
			ToastUtil.showToast(mContext, "请输入班级编号！");
			flag = false;
		}
		
		return flag;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_GRADE:
			// A null result, as when the picker is backed out of, leaves the earlier grade in
			// place.
			if (data != null) {
				gradeCode = data.getExtras().getString("result");
				String grade = data.getExtras().getString("result2");
				tv_grade_name.setText(grade);
			}
			break;
		}
	}
	
	private void alertDialog() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_alert, null);
		dialog = new AlertDialog.Builder(mContext,R.style.DialogStyle).create();
		TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("是否确认创建该班级");
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		// The dialog takes 80% of the screen width and 25% of its height, e.g. 864 by 480 on a
		// 1080 by 1920 display.
		layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
		layoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(layoutParams);
		
		// Set after show(), because AlertDialog builds its own content on first show and would
		// replace a view set earlier.
		dialog.getWindow().setContentView(view);
		
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				String no = et_class_code.getText().toString();
				// The first argument is sent empty, and the class number is sent as an integer.
				schoolModuleLogic.createClass("", schoolId, gradeCode, Integer.valueOf(no));
				showLoadingDialog("正在创建班级");
			}
		});
	}

}
