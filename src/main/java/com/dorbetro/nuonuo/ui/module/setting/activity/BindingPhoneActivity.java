/*
 * Looks up the classes tied to a phone number and hands them to the class-selection screen.
 * Tapping the submit button reads the field, and a non-empty number is sent to the school logic
 * while a loading dialog shows. The answer comes back later as a message to handleStateMessage,
 * which closes the dialog and either shows an error toast or starts SelectBindingClass with the
 * parsed classes.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class BindingPhoneActivity extends BasicActivity {
	
	private EditText et_binding_phone;
	private ISchoolModuleLogic schoolModuleLogic;
	private String mobile;
	/**
	 * Refilled from each successful lookup and cleared first, so a second query does not add to
	 * the first one's classes.
	 */
	private List<com.dorbetro.nuonuo.api.data.Class> claList = new ArrayList<com.dorbetro.nuonuo.api.data.Class>(); 
	
	@Override
	protected void initLogics() {
		schoolModuleLogic = LogicFactory.getLogicByClass(ISchoolModuleLogic.class);
	}
	
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_binding_phone);
		setTitleName("绑定手机号");
		et_binding_phone = (EditText) findViewById(R.id.et_binding_phone);
	}

	@Override
	protected void initDatas() {
		
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every incoming message closes the loading dialog opened in getClassByPhone, including
		// messages this switch ignores.
		dismissDialog();
		switch (msg.what) {
		case SchoolMessageType.getClassByPhone_end:
			DynaCommonResult schoolResult = (DynaCommonResult)msg.obj;
			// Class entries come from the result's "data" item list, and a null or empty list
			// counts as no classes.
			List<ResultItem> items = schoolResult.data.getItems("data");
			if (items == null || items.size() <= 0) {
				ToastUtil.showToast(mContext, "没有班级信息");
			} else {
				claList.clear();
				for (ResultItem resultItem : items) {
					com.dorbetro.nuonuo.api.data.Class classInfo = new com.dorbetro.nuonuo.api.data.Class(resultItem);
					claList.add(classInfo);
				}
				
				if (claList.size() > 0) {
					// The classes travel to SelectBindingClass inside one container Class, in its
					// clas field, serialized into the extras under the key "cla".
					com.dorbetro.nuonuo.api.data.Class cla = new com.dorbetro.nuonuo.api.data.Class();
					cla.clas = claList;
					MobclickAgent.onEvent(mContext, "input_phone_number_ok");
					Intent intent = new Intent(mContext,SelectBindingClass.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("cla", cla);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					ToastUtil.showToast(mContext,"没有班级信息");
				}
			}
			
			break;
		case SchoolMessageType.getClassByPhone_error:
			ToastUtil.showToast(mContext,"查不到班级信息");
			break;
		case SchoolMessageType.getClassByPhone_time_out:
			ToastUtil.showToast(mContext,R.string.net_time_out);
			break;
		// That message code only closes this screen.
		case 587202568:
			finish();
			break;
		}
	}
	
	private void checkPhone() {
		mobile = et_binding_phone.getText().toString();
		// An empty field stops here with a toast, and no request is sent.
		if (TextUtils.isEmpty(mobile)) {
			ToastUtil.showToast(mContext, "手机号不能为空！");
			
		} else {
			getClassByPhone();
			
		}
	}
	
	private void getClassByPhone() {
		schoolModuleLogic.getClassByPhone(mobile);
		showLoadingDialog();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit:
			checkPhone();
			break;
		default:
			break;
		}
	}
}
