/*
 * Screen for finding a user by an HNNO typed into the search box: typing toggles between a single
 * search row and the scan and own-code entries, tapping the row sends a user-list request, and the
 * reply handled in handleStateMessage opens the detail page for users already in the local UserDao
 * or a search-result page carrying the User. It also opens the QR scanner and shows a dialog with
 * the local user's photo, name, number and QR code.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.google.zxing.BarcodeFormat;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.CustomImageView;
import com.dorbetro.nuonuo.utils.QrCodeUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.zxing.CaptureActivity;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

public class AddStudentActivity extends BasicActivity {
	private EditText mEtInput;
	private TextView my_hnno;
	/**
	 * Last text submitted for search; written only in the search-row click listener.
	 */
	private String searchHNNO;
	private ImageView mIvInputClear;
	private TextView mTvSearchNuoId;
	private LinearLayout mLlSearchOneItem;
	private IUserModuleLogic userLogic;
	/**
	 * Last user parsed from a GET_USER_LIST_END reply; isFriend reads its HNNO.
	 */
	private User user;
	private LinearLayout rich_scand_ll;
	private LinearLayout my_hnnocode;

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		// The loading dialog is dismissed for every message, before the type is checked.
		dismissDialog();
		switch (message.what) {
		case UserMessageType.GET_USER_LIST_END:
			DynaCommonResult r = (DynaCommonResult) message.obj;
			List<ResultItem> items = r.data.getItems("userlist");
			// An empty or missing list shows nothing and opens no page.
			if(items != null&& items.size()>0){
				// With several items, each overwrites user, so only the last one is opened.
				for (ResultItem resultItem : items) {
					user = new User(resultItem);
				}
				// The search row is hidden before navigating, while the typed text stays in the
				// box.
				mLlSearchOneItem.setVisibility(View.GONE);
				Intent intent = new Intent();
				if (user != null) {
					// 判断是不是好友，如果是好友到达详情页面 否则即使添加好友页面
					if (isFriend()) {
						intent.setClass(mContext, DetailedInfoUI.class);
						intent.putExtra("user_hnno", user.HNNO);
						startActivity(intent);
					} else {
						intent.setClass(this, SearchResultActivity.class);
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("user", user);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			}
			break;
		case UserMessageType.GET_USER_LIST_ERROR:
			ToastUtil.showToast(mContext, "没有该用户");
			break;
		case UserMessageType.GET_USER_LIST_TIME_OUT:
			ToastUtil.showToast(mContext,R.string.net_time_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initLogics() {
		userLogic = LogicFactory.getLogicByClass(IUserModuleLogic.class);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_add_student);
		setTitleName("添加好友");
		mEtInput = (EditText) findViewById(R.id.et_input);
		my_hnno = (TextView) findViewById(R.id.my_hnno);
		mIvInputClear = (ImageView) findViewById(R.id.iv_input_clear);
		mTvSearchNuoId = (TextView) findViewById(R.id.tv_search_nuo_id);
		mLlSearchOneItem = (LinearLayout) findViewById(R.id.ll_searchresult_one_item);
		rich_scand_ll = (LinearLayout) findViewById(R.id.rich_scand_ll);
		my_hnnocode = (LinearLayout) findViewById(R.id.my_hnnocode);

		rich_scand_ll.setOnClickListener(this);
		my_hnnocode.setOnClickListener(this);
		mLlSearchOneItem.setOnClickListener(this);

		showSoftInputFromWindow(mEtInput);

		my_hnno.setText("我的华诺号：" + localUser.HNNO);
	}

	@Override
	protected void initDatas() {

	}

	@Override
	protected void initListener() {
		mEtInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Non-empty text shows the clear icon and a row echoing the text while hiding the
				// scan and own-code entries; empty text reverses this.
				if (!TextUtils.isEmpty(s.toString())) {
					my_hnnocode.setVisibility(View.GONE);
					rich_scand_ll.setVisibility(View.GONE);
					mIvInputClear.setVisibility(View.VISIBLE);
					mLlSearchOneItem.setVisibility(View.VISIBLE);
					mTvSearchNuoId.setText(s.toString());
				} else {
					my_hnnocode.setVisibility(View.VISIBLE);
					rich_scand_ll.setVisibility(View.VISIBLE);
					mIvInputClear.setVisibility(View.GONE);
					mLlSearchOneItem.setVisibility(View.GONE);
				}
				mEtInput.setTextSize(16);
				mEtInput.setTextColor(getResources().getColor(R.color.black));

				// Both listeners are set again on every text change, each replacing the one
				// before; the row's listener replaces the activity listener set in initViews.
				mIvInputClear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mEtInput.setText("");
					}
				});
				mLlSearchOneItem
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The search reads the box at click time and wraps the text in a
								// one-element list.
								searchHNNO = mEtInput.getText().toString();
								List<String> hnnoList = new ArrayList<String>();
								hnnoList.add(searchHNNO);
								userLogic.getUserList(hnnoList);
								// Shown after the request is sent; handleStateMessage dismisses it
								// when any message arrives.
								showLoadingDialog();
							}
						});
			}

		});

	}

	/**
	 * A friend is a user whose HNNO exists in the local UserDao; user must be non-null, which the
	 * caller checks.
	 */
	private boolean isFriend() {
		UserDao userDao = UserDao.getInstanceDao();
		return userDao.isExist(user.HNNO);
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view; the switch then handles only the scan and
		// own-code entries.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rich_scand_ll:
			intent.setClass(mContext, CaptureActivity.class);
			startActivity(intent);
			break;
		case R.id.my_hnnocode:
			// The QR payload is a coding string the application derives from the local user's
			// HNNO.
			String coding = NuoApplication.getInstance().getStudentCodeString(
					localUser.HNNO);
			showDia(localUser.userPhoto, localUser.name, localUser.HNNO, coding);
			break;
		}
	}

	private void showDia(String photoUri, String name,
                         String hnno, String coding) {
		// show is called before setContentView on its window; the views below are then found in
		// that window.
		Dialog dialog = new Dialog(this);
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.activity_qrcard_pop);

		CustomImageView imageView = (CustomImageView) window
				.findViewById(R.id.iv_user_photo);
		TextView tv_name = (TextView) window
				.findViewById(R.id.tv_name);
		TextView tv_number = (TextView) window
				.findViewById(R.id.tv_hnno);
		ImageView iv_qr_card = (ImageView) window
				.findViewById(R.id.iv_qr_card);

		NuoApplication.imageLoader.displayImage(photoUri,
				imageView, NuoApplication.iconOptions);
		tv_name.setText(name);
		tv_number.setText("诺诺号：" + hnno);
		// 加载二维码
		Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.qr_icon);
		// The QR bitmap is generated from coding, with the qr_icon drawable passed as a logo.
		iv_qr_card.setImageBitmap(QrCodeUtil.createCode(
				coding, logoBitmap, BarcodeFormat.QR_CODE));
		window.setGravity(Gravity.CENTER);

	}

}
