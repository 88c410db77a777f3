/*
 * Shows a received location message: the name and address extras go into two text views, and when
 * the latitude and longitude extras parse as numbers, the image view gets the sketch bitmap drawn
 * by MyPosActivity.drawMap.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

/**
 * 查看聊天里的位置消息: 位置名、地址和按经纬度(locationLad 纬度, locationLog 经度)画的位置图。
 */
public class MyLocActivity extends BasicActivity {

	private ImageView mIvMap;
	private TextView mTvName;
	private TextView mTvAddress;

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_loc);
		setTitleName("位置信息");
		mIvMap = (ImageView) findViewById(R.id.iv_map);
		mTvName = (TextView) findViewById(R.id.tv_location1);
		mTvAddress = (TextView) findViewById(R.id.tv_location2);
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		mTvName.setText(intent.getStringExtra("locationName"));
		mTvAddress.setText(intent.getStringExtra("locationAddress"));
		// A null extra makes Double.parseDouble throw a NullPointerException and non-numeric text
		// throws a NumberFormatException; either one skips drawMap and lands in the empty catch,
		// leaving the image unset.
		try {
			double lat = Double.parseDouble(intent.getStringExtra("locationLad"));
			double lng = Double.parseDouble(intent.getStringExtra("locationLog"));
			mIvMap.setImageBitmap(MyPosActivity.drawMap(lat, lng));
		} catch (Exception e) {
			// 没有经纬度时只显示名称和地址
		}
	}

	@Override
	protected void initListener() {
	}
}
