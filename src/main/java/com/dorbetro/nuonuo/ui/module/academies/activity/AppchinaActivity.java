/*
 * Shows a grid of the apps downloaded through AppDao, followed by one extra entry that opens
 * AppCenterActivity. onResume rebuilds the list and adapter each time and always appends that
 * entry last, so the last position is the app center and every other position is a stored app. A
 * long press turns on removeState, which shows delete marks on the real apps. The next tap on one
 * of them starts the system uninstaller, and onActivityResult drops the record and reloads; a
 * touch outside any item leaves that state. Normal taps open an installed app or install its saved
 * APK.
 */
package com.dorbetro.nuonuo.ui.module.academies.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.AppInfo;
import com.dorbetro.nuonuo.db.dao.AppDao;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.AppchinaGridView;
import com.dorbetro.nuonuo.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppchinaActivity extends BasicActivity {

	private AppchinaGridView mGridView;
	private List<AppInfo> mAppchinaDatas;
	private AppDao appDao;
	private AppCenterAdapter adapter;
	/**
	 * True while the grid is in delete mode. A long press sets it, and it is cleared by the next
	 * tap on a real app or by a touch on no item.
	 */
	private boolean removeState = false;
	/**
	 * The app last tapped, read in onActivityResult to pick the record to delete; initData
	 * overwrites it with the app center entry.
	 */
	private AppInfo mAppInfo;
	private static final int REQUEST_UNINSTALL = 1;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_appchina);
		setTitleName(R.string.title_appchina);
		mGridView = (AppchinaGridView) findViewById(R.id.gridView_appcenter);
	}

	@Override
	protected void initDatas() {
	}

	@Override
	protected void initListener() {
		mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				removeState = true;
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				adapter = (AppCenterAdapter) mGridView.getAdapter();

				// In delete mode, a tap on a real app leaves delete mode and asks the system to
				// uninstall the package read from that app's stored APK.
				if (position != mAppchinaDatas.size() - 1 && removeState) {
					removeState = !removeState;
					mAppInfo = mAppchinaDatas.get(position);
					String path = appDao.getApkPath(mAppInfo.id);
					String packageName = getApkPackage(path);
					Intent intent = new Intent();
					Uri uri = Uri.parse("package:" + packageName);
			        intent.setAction(Intent.ACTION_DELETE);
			        intent.setData(uri);
			        // The record is deleted in onActivityResult once the app is uninstalled; a
			        // cancelled uninstall keeps it.
			        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
			        startActivityForResult(intent, REQUEST_UNINSTALL);
				}else if (position == mAppchinaDatas.size() - 1) {
					Intent intent = new Intent(AppchinaActivity.this,
							AppCenterActivity.class);
					startActivity(intent);

				}else {

					// Outside delete mode, a real app is opened if its package is installed;
					// otherwise its saved APK is passed to the installer.
					mAppInfo = mAppchinaDatas.get(position);
					String path = appDao.getApkPath(mAppInfo.id);
					String packageName = getApkPackage(path);
					if (isAppInstalled(packageName)) {
						openApp(packageName);
					} else {
						installApk(getApplicationContext(),
								new File(path));
					}

				}

			}

		});
		mGridView.setOnTouchInvalidPositionListener(new AppchinaGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				// Redraws only when leaving delete mode, so the delete marks disappear.
				if (removeState) {
					removeState = false;
					adapter.notifyDataSetChanged();
				}
				return false;
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// onActivityResult runs before onResume, so mAppInfo still holds the tapped app here. Only
		// a RESULT_OK reply deletes its record and rebuilds the grid.
		if (requestCode == REQUEST_UNINSTALL && resultCode == RESULT_OK) {
			appDao.deleteAppByID(mAppInfo.id);
			adapter.remove();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void initLogics() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		// The empty list is replaced by the DAO's list on the next line, and the app center entry
		// is then added to that list, which therefore must be modifiable.
		mAppchinaDatas = new ArrayList<AppInfo>();
		appDao = AppDao.getInstanceDao();
		mAppchinaDatas = appDao.getAllDownApp();
		mAppInfo = new AppInfo();
		mAppInfo.appName = "应用中心";
		// "yyzx" is not an image address; getView checks for it and shows the bundled app center
		// icon instead.
		mAppInfo.iconUrl = "yyzx";
		mAppchinaDatas.add(mAppInfo);
		// A new adapter is set on each call, and the field is updated so that the listeners and
		// onActivityResult reach the current one.
		mGridView.setAdapter(adapter = new AppCenterAdapter());
	}

	private class AppCenterAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mAppchinaDatas != null ? mAppchinaDatas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return mAppchinaDatas != null ? mAppchinaDatas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = View.inflate(AppchinaActivity.this,
						R.layout.item_appchina, null);
				holder = new ViewHolder();
				holder.mIcon = (ImageView) convertView
						.findViewById(R.id.iv_item_icon);
				holder.mName = (TextView) convertView
						.findViewById(R.id.tv_item_name);
				holder.mDelete = (ImageView) convertView
						.findViewById(R.id.iv_item_delete);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final AppInfo bean = mAppchinaDatas.get(position);

			if (!"yyzx".equals(bean.iconUrl)) {
				NuoApplication.imageLoader.displayImage(bean.iconUrl, holder.mIcon,
						NuoApplication.options);
			} else {
				holder.mIcon.setImageResource(R.drawable.appchina_icon);
			}
			holder.mName.setText(bean.appName);

			// Delete marks show only in delete mode and never on the last, app center, item;
			// INVISIBLE keeps their layout space.
			if (removeState && (mAppchinaDatas.size() - 1) != position) {
				holder.mDelete.setVisibility(View.VISIBLE);
			} else {
				holder.mDelete.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		/**
		 * Rebuilds the data and the grid's adapter from AppDao rather than removing a single item.
		 */
		public void remove() {
			initData();
			adapter.notifyDataSetChanged();
		}

	}

	public class ViewHolder {
		ImageView mIcon;
		TextView mName;
		ImageView mDelete;
	}

	// 安装软件
	private void installApk(Context mContext, File apkFile) {
		// Nothing happens if the file is missing.
		if (apkFile.exists()) {
			// Makes the APK world-readable before handing it to the installer; a failed chmod is
			// only printed, and installation goes ahead.
			String[] command = { "chmod", "644", apkFile.getAbsolutePath() };
			Runtime runtime = Runtime.getRuntime();
			try {
				runtime.exec(command);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(apkFile),
					"application/vnd.android.package-archive");
			// The caller passes the application context, which can only start an activity with
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);

		}
	}

	// 判断是否安装了APP
	private boolean isAppInstalled(String packageName) {
		PackageManager pm = getPackageManager();
		boolean installed = false;
		try {
			// Any package the PackageManager knows counts as installed; an unknown name lands in
			// the catch and gives false.
			pm.getPackageInfo(packageName,
					PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return installed;
	}

	// 得到apk文件的包名
	private String getApkPackage(String path) {
		PackageManager pm = getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);

		// Null when the file cannot be parsed as an APK.
		if (info != null) {
			return info.applicationInfo.packageName;
		}
		return null;
	}

	// 打开APP
	private void openApp(String packageName) {
		// Any failure, such as a package without a launch intent, shows a "not installed" toast
		// instead of crashing.
		try {
			Intent intent = getPackageManager()
					.getLaunchIntentForPackage(packageName);
			startActivity(intent);
		} catch (Exception e) {
			ToastUtil.showToast(this, "没有安装");
		}
		
	}
	
}
