/*
 * Lets the user choose the chat background, either from the preset list in SelectChatBgActivity or
 * from the photo album, and shows the current one in a preview. Both pickers are started with
 * request code 0, and the chosen path comes back to onActivityResult, which saves it in shared
 * preferences and redraws the preview through Util.setLinBackground.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.chat.activity.MyAlbumActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.Util;

/**
 * @Description 聊天背景界面
 */
public class ChatBgActivity extends BasicActivity {
	private ImageView now_background;
	
	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_chatbg);
		setTitleName("聊天背景");
		now_background = (ImageView) findViewById(R.id.now_background);
	}

	@Override
	protected void initDatas() {
		Util.setLinBackground(mContext, now_background);
	}

	@Override
	protected void initListener() {
		
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ll_select_chatbg_img:
			intent.setClass(mContext, SelectChatBgActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_photo_album:
			intent.setClass(mContext, MyAlbumActivity.class);
			startActivityForResult(intent, 0);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Both launches in onClick use request code 0, so either picker's result is handled here.
		if (requestCode == 0) {
			//选中本地相册的图片的path
			SharedPreferences sp = getSharedPreferences("background",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			
			// Only a non-empty path is stored, under photoPath in the background file, so a pick
			// that returns null data keeps the old value.
			if (data!=null&&!TextUtils.isEmpty(data.getStringExtra("path"))) {
				String path = data.getStringExtra("path");
				ToastUtil.showToast(this, "背景已设置成功");
				editor.putString("photoPath", path);
				editor.commit();
			}
			
			// The preview is redrawn even when nothing was saved, so it reflects whatever setting
			// is stored.
			Util.setLinBackground(mContext, now_background);
		}
	}

}
