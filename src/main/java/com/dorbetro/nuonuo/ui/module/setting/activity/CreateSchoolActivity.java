/*
 * Lets the user create a school: they pick an area in ProvinceActivity, type a name, confirm in a
 * dialog, and ISchoolModuleLogic.createSchool sends the request, whose outcome comes back as a
 * message to handleStateMessage. The chosen area is read back in onResume from the PlatformConfig
 * key "cityAddress" and turned into addressCode through CityDao. checkSchool needs addressCode and
 * a name before the dialog can open. On success the new id is stored under "schoolId" and the name
 * goes back to the caller as the "result" extra with RESULT_OK.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.app.Activity;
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
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

public class CreateSchoolActivity extends BasicActivity {
	private TextView mTvAddress;
	private EditText mSchoolName;
	/**
	 * Area code sent to createSchool; it stays null until onResume resolves an address, so
	 * checkSchool rejects until then.
	 */
	private String addressCode;
	private String cityAddress;
	private Dialog dialog;
	private ISchoolModuleLogic iSchoolModuleLogic;
	private LinearLayout ll_select_address;
	/**
	 * Starts false so the first onResume after creation skips reading "cityAddress"; every later
	 * onResume reads it, such as the one after returning from ProvinceActivity.
	 */
	private boolean flag = false;

	@Override
	protected void initLogics() {
		iSchoolModuleLogic = LogicFactory.getLogicByClass(ISchoolModuleLogic.class);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
			case SchoolMessageType.createSchool_end :
				ToastUtil.showToast(mContext, "创建学校成功！");
				// msg.obj is expected to be a DynaCommonResult whose data map holds a ResultItem
				// under "data" carrying the new school's "id".
				DynaCommonResult result = (DynaCommonResult) msg.obj;
				ResultItem resultItem = (ResultItem) result.data.get("data");
				String schoolId = resultItem.getString("id");
				// The id is saved before the check below, so it is stored even when the screen
				// then stays open.
				PlatformConfig.setValue("schoolId", schoolId);
				String schoolName = mSchoolName.getText().toString();
				// The screen only finishes when both the typed name and the returned id are
				// non-empty; otherwise it stays open after the success toast.
				if (StringUtils.isNotEmpty(schoolName) && StringUtils.isNotEmpty(schoolId)) {
					Intent intent = new Intent();
					intent.putExtra("result", schoolName);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				break;
			case SchoolMessageType.createSchool_error :
				showLoadingDialogFail("创建学校失败！");
				break;
			case SchoolMessageType.createSchool_time_out :
				// A timeout only closes the loading dialog and shows no message.
				dismissDialog();
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag) {
			cityAddress = PlatformConfig.getString("cityAddress");
			// The lookup runs only when StringUtils.isNEmpty accepts the stored value.
			if (StringUtils.isNEmpty(cityAddress)) {
				try {
					// Any exception from either CityDao lookup is swallowed; addressCode then
					// keeps its earlier value while the label is still updated.
					String address = CityDao.getInstanceDao().getAddressByCounyId(cityAddress);
					if (StringUtils.isNEmpty(address)) {
						cityAddress = address;
					}
					addressCode = CityDao.getInstanceDao().getCodeByAddress(cityAddress);
				} catch (Exception e) {
				}
				mTvAddress.setText(cityAddress);
			}
		}
		flag = true;
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_create_school);
		setTitleName("创建学校");
		setTitleRightName("确定");
		ll_select_address = (LinearLayout) findViewById(R.id.ll_select_address);
		mTvAddress = (TextView) findViewById(R.id.tv_city_name);
		mSchoolName = (EditText) findViewById(R.id.et_school_name);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListener() {
		ll_select_address.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.ll_select_address :
				intent.setClass(mContext, ProvinceActivity.class);
				// The current label text goes to ProvinceActivity as the "address" extra.
				intent.putExtra("address", mTvAddress.getText().toString());
				startActivity(intent);
				break;
			// Validates first and only then asks for confirmation; the request itself is sent from
			// the dialog's OK button.
			case R.id.tv_other :
				if (checkSchool()) {
					alertDialog();
				}
				break;
		}
	}

	public boolean checkSchool() {
		// This local flag shadows the field of the same name, so the onResume flag is untouched.
		// The area is checked before the name, so at most one toast shows per call.
		boolean flag = false;
		if (StringUtils.isEmpty(addressCode)) {
			ToastUtil.showToast(mContext, "请选择区域地址");
		} else if (StringUtils.isEmpty(mSchoolName.getText().toString())) {
			ToastUtil.showToast(mContext, "请填写学校名称");
		} else {
			flag = true;
		}
		return flag;
	}

	// 是否创建？
	private void alertDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
		dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
		TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		title1.setText("是否创建" + mSchoolName.getText().toString() + "?");
		// The dialog is shown before its window is sized and given the custom view, because
		// AlertDialog installs its own content when shown, which would replace a view set earlier.
		// For a 1080×1920 display the window becomes 864×480 (80% width, 25% height).
		dialog.show();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setContentView(view);
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The dialog closes before the request is sent, and the loading dialog stays up
				// until handleStateMessage handles end, error or timeout.
				dialog.dismiss();
				// 创建学校
				iSchoolModuleLogic.createSchool(addressCode, mSchoolName.getText().toString());
				showLoadingDialog("创建学校中...");
			}
		});
	}
}
