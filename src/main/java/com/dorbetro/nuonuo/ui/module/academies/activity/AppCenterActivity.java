/*
 * Lists ranked apps for download. With a network, initDatas asks IAppModuleLogic for the list and
 * shows a loading dialog; the answer arrives as a message in handleStateMessage, which turns the
 * returned items into AppInfo objects, saves them through AppDao and attaches the adapter. Without
 * a network the list comes straight from AppDao. Each row's button label carries its state, and
 * the click handler branches on that label to start a download through AppUtil or to open or
 * install the saved APK. Every resume after the first reloads the list.
 */
package com.dorbetro.nuonuo.ui.module.academies.activity;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.AppInfo;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppMessageType;
import com.dorbetro.nuonuo.db.dao.AppDao;
import com.dorbetro.nuonuo.logic.inf.IAppModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.AppUtil;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 *  应用中心,APP排行榜
 */
public class AppCenterActivity extends BasicActivity {
	private ListView mListView;
	private AppDao appDao;
	private AppCenterActivityAdapter mAdapter;
	private List<AppInfo> mAppList = new ArrayList<AppInfo>();
	private static final String TAG = "AppCenterActivity";
	private IAppModuleLogic appLogic;
	/**
	 * Counts onResume calls so that the first one, which follows the initial load, does not load a
	 * second time.
	 */
	private int resumeCount;
	private AppUtil mAppUtil;



	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Runs for every message, so the loading dialog shown in initDatas closes on success,
		// error, timeout or refresh alike.
		dismissDialog();
		DynaCommonResult dynaCommonResult;
		switch (msg.what) {
		/** 获取应用排行榜成功 */
		case AppMessageType.GET_APP_TOP_LIST_END:
			try {
				dynaCommonResult = (DynaCommonResult) msg.obj;
				List<ResultItem> appList = dynaCommonResult.data.getItems("applist");
				if (null == appList) {
					// A reply without an applist leaves the previous list and adapter as they
					// were.
					return;
				}
				// The list is replaced rather than appended to, so a refresh shows only the latest
				// ranking.
				mAppList.clear();
				for (ResultItem appItem : appList) {
					AppInfo appInfo = new AppInfo(appItem);
					mAppList.add(appInfo);
				}
				LogUtil.d(TAG, mAppList.toString()); 
				appDao.saveApp(mAppList);
				mListView.setAdapter(mAdapter);
				
			} catch (Exception e) {
				e.printStackTrace();
				// On a parse failure the adapter is still attached, so whatever mAppList already
				// holds is shown next to the failure toast.
				mListView.setAdapter(mAdapter);
				ToastUtil.showToast(mContext, "获取应用列表失败");
			}
			
			
			break;
		case AppMessageType.GET_APP_TOP_LIST_ERROR:
			try {
				dynaCommonResult = (DynaCommonResult) msg.obj;
				// Shows the text field of the error reply; if the reply cannot be read, no toast
				// appears.
				String text = dynaCommonResult.data.getString("text");
				ToastUtil.showToast(mContext, text);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		case AppMessageType.GET_APP_TOP_LIST_TIME_OUT:
			ToastUtil.showToast(mContext, R.string.net_time_out);
			break;
		case AppMessageType.APP_LIST_REFRESH:
			refresh();
			break;

		}

	}

	@Override
	protected void initLogics() {
		 // 获取逻辑层
		appLogic = LogicFactory.getLogicByClass(IAppModuleLogic.class);

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_appcenter);
		setTitleName(R.string.title_appcenter);

		mListView = (ListView) findViewById(R.id.lv_appcenter);
		mListView.setDivider(null);

	}

	@Override
	protected void initDatas() {
		mAppUtil = new AppUtil(mContext);
		appDao = AppDao.getInstanceDao();
		mAdapter = new AppCenterActivityAdapter();
		// Online, mAppList is filled later by handleStateMessage; offline it is replaced right
		// away by the stored apps.
		if (NetWorkUtil.getInstance(mContext).checkNetworkState()) {
			appLogic.getAppTopList();
			showLoadingDialog();

		} else {
			mAppList = appDao.getAllApp();
			mListView.setAdapter(mAdapter);
			
		}
		
	}
	

	@Override
	protected void initListener() {
		

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Example: the first resume finds 0 and only raises the count to 1, while a later return
		// from another screen finds 1 and reloads.
		if (resumeCount > 0) {
			refresh();
		}
		resumeCount ++;
	}

	/**
	 * Reloads through initDatas, which also builds a new adapter and, when online, sends a new
	 * request.
	 */
	private void refresh() {
		initDatas();
		mAdapter.notifyDataSetChanged();
	}
	private class AppCenterActivityAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			// A null list counts as empty.
			return mAppList == null ? 0 : mAppList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return mAppList == null ? null : mAppList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				convertView = View.inflate(AppCenterActivity.this, R.layout.item_appcenter, null);
				holder = new ViewHolder();
				holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
				holder.mName = (TextView) convertView.findViewById(R.id.tv_app_name);
				holder.mAdd = (TextView) convertView.findViewById(R.id.tv_add);
				
				convertView.setTag(holder);
			}else{
				 holder = (ViewHolder) convertView.getTag();
			}
			
			final AppInfo appInfo = mAppList.get(position);
			NuoApplication.imageLoader.displayImage(appInfo.iconUrl, holder.mIcon, NuoApplication.options);
			holder.mName.setText(appInfo.appName);

			holder.mAdd.setClickable(true);
			// AppDao's download flag decides the label: "-1" shows download and "1" shows open.
			// Otherwise the label reads downloading only while NuoApplication.isDownloading is
			// set, and in any other case it keeps the text the view already had.
			if ("-1".equals(appDao.isDownload(appInfo.id))) {
				holder.mAdd.setText("下载");
			} else if ("1".equals(appDao.isDownload(appInfo.id))) {
				holder.mAdd.setText("打开");
			} else if (NuoApplication.isDownloading) {
				holder.mAdd.setText("下载中");
			}
			
			final ViewHolder holder1 = holder;
			holder.mAdd.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The label text is the row's state: only the download and open labels act, so
					// a row showing downloading ignores clicks.
					if (holder1.mAdd.getText().equals("下载")) {
						if (!NetWorkUtil.getInstance(mContext).checkNetworkState()) {
							ToastUtil.showToast(mContext, "网络不可用，请检查网络！！！");
							return;
						}
						// A new download is refused while NuoApplication.isDownloading is set;
						// otherwise the row switches to downloading and stops taking clicks before
						// AppUtil starts it.
						if (NuoApplication.isDownloading) {
							ToastUtil.showToast(mContext, "已经存在下载任务，请稍后再下载！！！");
						} else {
							holder1.mAdd.setText("下载中");
							holder1.mAdd.setClickable(false);
							mAppUtil.downloadNewApp(appInfo);
						}
					} else if (holder1.mAdd.getText().equals("打开")) {
							holder1.mAdd.setClickable(true);
							// The package name is read from the stored APK, which is opened if
							// that package is installed and handed to the installer if not.
							String path = appDao.getApkPath(appInfo.id);
							String packageName = mAppUtil.getApkPackage(path);
								if (mAppUtil.isAppInstalled(packageName)) {
									mAppUtil.openAppByName(packageName);
								} else {
								mAppUtil.installApk(
										getApplicationContext(),
										new File(path));
							}
					}
				}
			});
			return convertView;
		}
		
	}
	
	protected class ViewHolder{
		ImageView mIcon;
		TextView mName;
		TextView mAdd;
	}
}
