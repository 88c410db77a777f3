/*
 * Finds the device position and prepares it to be sent as a chat location message. initDatas shows
 * the newest cached fix at once and registers for live GPS updates; every fix goes through
 * onLocationChanged, which stores it in mLocation, looks up an address, fills a default place name
 * and redraws the sketch. Clicking tv_other ("发送") writes the sketch as a PNG to the cache
 * directory and returns its path and a JSON of name, address and coordinates. MyLocActivity reuses
 * the package-visible drawMap to redraw received coordinates.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ToastUtil;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

/**
 * 发送我的位置: 取设备当前位置(LocationManager), 由 Geocoder 得到地址, 画一张位置图; "发送"
 * 把图片路径(file)和位置 JSON(jsonContent: locationName, locationAddress, locationLog 经度,
 * locationLad 纬度)交回聊天页。没有地图 SDK, 位置图是按经纬度画出的示意图。
 */
public class MyPosActivity extends BasicActivity implements LocationListener {

	private ImageView mIvMap;
	private EditText mEtName;
	private TextView mTvAddress;
	private LocationManager mLocationManager;
	/**
	 * Null until the first fix arrives; onClick refuses to send while it is null.
	 */
	private Location mLocation;
	private String mAddress = "";

	@Override
	protected void initLogics() {
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_my_pos);
		setTitleName("位置");
		setTitleRightName("发送");
		mIvMap = (ImageView) findViewById(R.id.iv_map);
		mEtName = (EditText) findViewById(R.id.et_location_name);
		mTvAddress = (TextView) findViewById(R.id.tv_location_address);
	}

	@Override
	protected void initDatas() {
		mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		Location last = null;
		try {
			// Keeps the newer cached fix by getTime(); for example, a GPS fix at time 1000 and a
			// network fix at 2000 yield the network one. Null results are skipped.
			for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
				Location l = mLocationManager.getLastKnownLocation(provider);
				if (l != null && (last == null || l.getTime() > last.getTime())) {
					last = l;
				}
			}
			// Min time 0 and min distance 0 request every GPS update, and onDestroy removes the
			// listener. If a SecurityException is thrown, no updates are registered, but a fix
			// found before the throw is still shown.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		} catch (SecurityException e) {
			ToastUtil.showToast(mContext, "没有定位权限");
		}
		if (last != null) {
			onLocationChanged(last);
		} else {
			mTvAddress.setText("正在定位…");
		}
	}

	@Override
	protected void initListener() {
	}

	@Override
	public void onLocationChanged(Location location) {
		mLocation = location;
		mAddress = addressOf(this, location.getLatitude(), location.getLongitude());
		mTvAddress.setText(mAddress);
		// Fills the default only when the field is empty, so a name the user typed survives later
		// fixes.
		if (TextUtils.isEmpty(mEtName.getText())) {
			mEtName.setText("我的位置");
		}
		mIvMap.setImageBitmap(drawMap(location.getLatitude(), location.getLongitude()));
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(this);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_other) {
			if (mLocation == null) {
				ToastUtil.showToast(mContext, "还没有定位到当前位置");
				return;
			}
			try {
				File file = new File(getCacheDir(), "location_" + System.currentTimeMillis() + ".png");
				FileOutputStream out = new FileOutputStream(file);
				// Redraws from mLocation rather than reading the image view; the quality value 100
				// is ignored because PNG is lossless.
				drawMap(mLocation.getLatitude(), mLocation.getLongitude()).compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				JSONObject json = new JSONObject();
				json.put("locationName", mEtName.getText().toString());
				json.put("locationAddress", mAddress);
				// The coordinates are stored as strings; MyLocActivity reads locationLad and
				// locationLog back with Double.parseDouble.
				json.put("locationLog", String.valueOf(mLocation.getLongitude()));
				json.put("locationLad", String.valueOf(mLocation.getLatitude()));
				Intent intent = new Intent();
				intent.putExtra("file", file.getPath());
				intent.putExtra("jsonContent", json.toString());
				setResult(RESULT_OK, intent);
				finish();
			} catch (Exception e) {
				// Any IO or JSON failure ends here, and the page stays open without setting a
				// result.
				ToastUtil.showToast(mContext, "位置发送失败");
			}
		}
	}

	/** 地址: Geocoder 给出的第一条, 没有时为经纬度 */
	static String addressOf(Context context, double lat, double lng) {
		try {
			// Requests at most one result; the Geocoder call can throw, for example an
			// IOException, which is logged before the fallback.
			List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
			if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
				return list.get(0).getAddressLine(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fallback uses five decimals: latitude 31.2304 and longitude 121.4737 give "纬度
		// 31.23040, 经度 121.47370".
		return String.format(Locale.CHINA, "纬度 %.5f, 经度 %.5f", lat, lng);
	}

	/** 位置示意图: 网格底图, 中心红点为所在位置, 下方写经纬度 */
	static Bitmap drawMap(double lat, double lng) {
		int w = 480, h = 270;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFFEAF2E3);
		Paint line = new Paint();
		line.setColor(0xFFFFFFFF);
		line.setStrokeWidth(3);
		// On the fixed 480x270 canvas the grid has vertical lines at x = 0, 60, …, 420 (8 lines)
		// and horizontal ones at y = 0, 45, …, 225 (6 lines).
		for (int x = 0; x < w; x += 60) {
			canvas.drawLine(x, 0, x, h, line);
		}
		for (int y = 0; y < h; y += 45) {
			canvas.drawLine(0, y, w, y, line);
		}
		Paint pin = new Paint(Paint.ANTI_ALIAS_FLAG);
		pin.setColor(0xFFE53935);
		// The pin is always at the centre (240, 135) with radius 14, whatever the coordinates;
		// only the caption changes.
		canvas.drawCircle(w / 2f, h / 2f, 14, pin);
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(0xFF333333);
		text.setTextSize(22);
		// The caption baseline is at x 12, y 256 (270 − 14), so the text runs along the bottom
		// edge.
		canvas.drawText(String.format(Locale.CHINA, "%.5f, %.5f", lat, lng), 12, h - 14, text);
		return bitmap;
	}
}
