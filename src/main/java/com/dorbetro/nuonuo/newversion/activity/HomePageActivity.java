/*
 * Hosts the main screen: a three-page pager with bottom tabs, a step-by-step guide overlay, a
 * version-update download with a polled progress dialog, crash-log zipping and upload, push alias
 * registration and a double-press exit. Setup sends JIGUANG_SETALIAS and CHECK_VERSION through
 * MessageCenter, and handleStateMessage dispatches those and other message types. An accepted
 * update starts a download whose id is kept in a field, and a 50 ms timer polls its progress until
 * it reaches 100 or a DOWNLOAD_ERROR for that id arrives. The timer, the receiver registered in
 * initDatas and the alias retry loop all depend on this activity's lifecycle, and onDestroy stops
 * the timer and unregisters the receiver.
 */
package com.dorbetro.nuonuo.newversion.activity;

import android.Manifest;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.AppUpdateMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.CommonMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ImMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UploadMessageType;
import com.dorbetro.nuonuo.download.FileDownloadInfo;
import com.dorbetro.nuonuo.download.util.DownloadUtlis;
import com.dorbetro.nuonuo.download.util.IOUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.fragment.WorkFragment;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.newversion.fragment.BookbagFragment;
import com.dorbetro.nuonuo.newversion.fragment.MineFragment;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.newversion.inject.OnEvent;
import com.dorbetro.nuonuo.newversion.model.GetUpdateAppList;
import com.dorbetro.nuonuo.receiver.InnerRecevier;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.NoScrollViewPager;
import com.dorbetro.nuonuo.ui.view.adapter.ViewPagerAdapter;
import com.dorbetro.nuonuo.ui.view.dialog.DownDialogView;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.location.manager.UpdateManager;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 主页面
 */
@AutoInjectView
@ContentView(R.layout.activity_homepage_new_version)
public class HomePageActivity extends BasicActivity {
    /**
     * Time of the last back press that showed the exit hint, in milliseconds. Starting at 0 means
     * the first press always shows the hint.
     */
    private long exitTime = 0;
    /**
     * Current guide overlay step, starting at 1. Each tap on the overlay adds one, and step 5
     * closes it.
     */
    private int guideStep = 1;

    ImageView iv_001;
    ImageView iv_quan_001;
    ImageView iv_book;
    ImageView iv_002;
    ImageView iv_quan_003;
    ImageView iv_003;
    ImageView iv_quan_004;
    ImageView iv_004;

    NoScrollViewPager viewPager;
    LinearLayout h3TableLayout;
    ImageView h3TableIV;
    TextView h3TableTV;
    ImageView bookTableIV;
    TextView bookTableTV;
    ImageView homeWorkIV;
    TextView homeWorkTV;
    ImageView mineIV;
    TextView mineTV;
    RelativeLayout rl_guide;
    RelativeLayout rl_h3_guide;
    ImageView iv_h3_001;
    ImageView iv_h3_quan_001;
    ImageView iv_h3_book;
    ImageView iv_h3_002;
    ImageView iv_h3_quan_003;
    ImageView iv_h3_003;
    ImageView iv_h3_quan_004;
    ImageView iv_h3_004;

    /**
     * 注册内部广播通知
     */
    private InnerRecevier innerReceiver;


    /**
     * Message code private to mHandler. It only routes the alias to the push SDK call.
     */
    private static final int MSG_SET_ALIAS = 1001;
    /**
     * 定时器
     */
    Timer timer = new Timer();
    /**
     * Created lazily in startTimer and set back to null in stopTimer, so a later download can
     * schedule a fresh task.
     */
    private TimerTask timerTask;
    /**
     * 下载工具类
     */
    private DownloadUtlis downloadUtils;
    /**
     * Id returned by downloadAPK. DOWNLOAD_ERROR messages are matched against it, and the timer
     * polls progress with it.
     */
    long downloadId;
    /**
     * 进度条
     */
    private DownDialogView diloag;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case CommonMessageType.INTOGUIDEVIEW:
                // Shows the overlay and renders whatever step guideStep currently holds, step 1 on
                // first entry.
                rl_guide.setVisibility(View.VISIBLE);
                updateGuideView();
                break;
            case CommonMessageType.CHECK_VERSION:
                /**
                 * 检查版本更新
                 */
                Log.d(TAG, "检查版本更新");
                UpdateManager updateManager = new UpdateManager();
                updateManager.init(this, "updateManger");
                updateManager.updateConfig();
                break;
            case AppUpdateMessageType.NEEDUPDATEVESION:
                // The payload must be a GetUpdateAppList.Version. Its URL and the local path
                // derived from it are final so the button listener can capture them.
                GetUpdateAppList.Version version = (GetUpdateAppList.Version) message.obj;
                final String url = version.getAppUrl();
                final String localPath = MyFileUtils.createLocalPath(mContext, url,
                        "/updateApp");
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("发现更新");
                builder.setMessage(version.getIntroduction());
                builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Clears any APK already at the target path before downloading. Then it
                        // starts the download, keeps its id, opens the progress dialog and begins
                        // polling.
                        IOUtils.clearApk(localPath);
                        //下载进度条dialog
                        downloadUtils = new DownloadUtlis(mContext, true);
                        downloadId = downloadUtils.downloadAPK(url, localPath);
                        diloag = new DownDialogView(mContext);
                        diloag.show();
                        startTimer();
                    }
                });
                // A type 1 version gets no cancel button, so the user can only update. The
                // setCancelable(false) call that follows also makes the dialog non-cancelable for
                // every type.
                if (version.getType() == 1) {
                    builder.setCancelable(false);
                } else {
                    builder.setNegativeButton("取消", null);
                }
                builder.setCancelable(false);
                builder.show();
                break;
            case UploadMessageType.ADD_ZIP:
                // 检查Log文件是否满2M，超过则删除所有
                File file2 = new File(Environment.getExternalStorageDirectory() + "/crash");
                if (file2.exists()) {
                    // Integer division truncates to whole megabytes. For example, a folder of 2.9
                    // MB gives 2, which is not above 2, so it is kept. Deletion first happens once
                    // the folder reaches 3 MB, and the log zips written by checkAndUploadLog count
                    // toward this size.
                    long size = MyFileUtils.getFolderSize(file2) / (1024 * 1024);
                    if (size > 2) {
                        MyFileUtils.deleteFolderFile(Environment.getExternalStorageDirectory() + "/crash", true);
                    }
                }
                break;
            case ImMessageType.JIGUANG_SETALIAS:
                setAlias();
                break;
            case AppUpdateMessageType.DOWNLOAD_ERROR:
                // The update's download failed: its progress poll stops and the dialog closes.
                if (diloag != null && Long.valueOf(downloadId).equals(message.obj)) {
                    stopTimer();
                    diloag.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置推送别名
     */
    private void setAlias() {
        // Sends the stored USER_ID value through mHandler, whose MSG_SET_ALIAS case hands it to
        // the push SDK together with mAliasCallback.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, PlatformConfig.getString("USER_ID")));
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IUploadModuleLogic.class);
    }

    @OnEvent(event = OnEvent.Event.CLICK, target = {R.id.rl_guide, R.id.bookTableLayout, R.id.homeWorkLayout, R.id.mineLayout, R.id.rl_h3_guide, R.id.h3TableLayout})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_guide:
                // Each overlay tap moves one step forward. Taps after step 5 reach the default
                // case and change nothing.
                guideStep += 1;
                updateGuideView();
                break;
            case R.id.bookTableLayout:
                // Page indexes 0, 1 and 2 match the fragment order added in initDatas and the
                // cases in onPageSelected.
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.homeWorkLayout:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.mineLayout:
                viewPager.setCurrentItem(2, true);
                break;
            default:
                break;
        }
    }

    /**
     * 申请权限
     */
    private void initPermission() {
        try {
            int REQUEST_EXTERNAL_STORAGE = 1;  // 定义申请权限的标识
            String[] PERMISSIONS_STORAGE = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.ACCESS_FINE_LOCATION};

            // Checks each permission in turn. On the first one not granted, it requests the whole
            // array once with code 1 and stops checking, so the system prompts only for those
            // still missing.
            for (int i = 0; i < PERMISSIONS_STORAGE.length; i++) {
                int permission = ActivityCompat.checkSelfPermission(mContext, PERMISSIONS_STORAGE[i]);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // The bottom tab bar starts with this layout hidden, while resetBottomStatus still resets
        // its icon and text.
        h3TableLayout.setVisibility(View.GONE);
        initPermission();
        //启动设置别名
        MessageCenter.getInstance().sendEmptyMessage(ImMessageType.JIGUANG_SETALIAS);
        //检查版本更新
        MessageCenter.getInstance().sendEmptyMessage(CommonMessageType.CHECK_VERSION);
    }

    @Override
    protected void initDatas() {
        // The close-system-dialogs receiver is registered here, and onDestroy releases it through
        // unRegister.
        registerRece();
        List<Fragment> fragments = new ArrayList<>();
        BookbagFragment bookbagFragment = new BookbagFragment();
        WorkFragment workFragment = new WorkFragment();
        MineFragment mineFragment = new MineFragment();
        fragments.add(bookbagFragment);
        fragments.add(workFragment);
        fragments.add(mineFragment);
        PagerAdapter viewPagerAdapter = new ViewPagerAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit of 3 with three pages keeps every fragment alive, so switching tabs does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // Zipping and uploading run on a separate thread so file work stays off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkAndUploadLog();
            }
        }).start();
    }

    @Override
    protected void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Greys out every tab first, then highlights only the selected one in the 00bdf3
                // colour and blue icon.
                resetBottomStatus();
                switch (position) {
                    case 0:
                        bookTableTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_00bdf3));
                        bookTableIV.setImageResource(R.drawable.icon_tab_book_blue_selected_48);
                        break;
                    case 1:
                        homeWorkTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_00bdf3));
                        homeWorkIV.setImageResource(R.drawable.icon_tab_homework_blue_selected_48);
                        break;
                    case 2:
                        mineTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_00bdf3));
                        mineIV.setImageResource(R.drawable.icon_tab_my_blue_selected_48);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 判断log文件是否存在，如果存在则压缩并上传日志
     */
    public void checkAndUploadLog() {

        // The timestamp names both the zip file and the upload entry, so each run writes a new zip
        // in the crash folder.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        //获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);
        // Only the crash/student entry on external storage is zipped. If it is absent, nothing is
        // zipped or uploaded.
        File file = new File(Environment.getExternalStorageDirectory() + "/crash/" + "student");
        if (file.exists()) {
            File targetFile = new File(Environment.getExternalStorageDirectory() + "/crash/" + str + ".zip");
            List<File> files = new ArrayList<>();
            files.add(file);
            // An IOException from zipping or upload is only printed, so a failed zip sends nothing
            // and leaves no retry.
            try {
                //压缩文件
                ZipUtil.zipFiles(files, targetFile);
                //上传服务器
                logic.add("debug", str, "Android_" + "Student", android.os.Build.MODEL, targetFile);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    private void resetBottomStatus() {
        // Sets all four tabs, including the hidden one, to grey icons and the 999999 text colour
        // before a selection is applied.
        bookTableIV.setImageResource(R.drawable.icon_tab_book_grey_unselected_48);
        homeWorkIV.setImageResource(R.drawable.icon_tab_homework_grey_unselected_48);
        mineIV.setImageResource(R.drawable.icon_tab_my_grey_unselected_48);
        h3TableIV.setImageResource(R.drawable.icon_tab_shuyuan_grey_unselected_48);
        homeWorkTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        mineTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        bookTableTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
        h3TableTV.setTextColor(ContextCompat.getColor(mContext, R.color.color_999999));
    }

    /**
     * 日志上传
     */
    private IUploadModuleLogic logic;

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            long nowtime = System.currentTimeMillis();
            // Two presses within 2000 ms exit. For example, a press at t=10000 shows the hint and
            // stores 10000, and a press at t=11500 gives 1500, which is not above 2000, so the
            // token is removed and all activities are cleared.
            if (nowtime - exitTime > 2000) {
                showToast("再按一次退出程序");
                exitTime = nowtime;
            } else {
                PlatformConfig.remove("USER_TOKEN");
                NuoApplication.getInstance().clearAllActivity();
            }
            // Every back press is consumed here, so the default back handling never runs. Other
            // keys return false.
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running progress poll before the activity goes away, then unregisters the
        // receiver added in initDatas.
        stopTimer();
        unRegister();
    }

    /**
     * 处理设置别名
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                // Code 0 means the alias was set. Code 6002 schedules JIGUANG_SETALIAS again after
                // 60,000 ms, which leads to setAlias again, so repeated timeouts keep retrying
                // once a minute. Any other code is only logged.
                case 0:
                    logs = "Set tag and alias success";
                    LogUtil.i(logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtil.i(logs);
                    Message message = Message.obtain();
                    message.what = ImMessageType.JIGUANG_SETALIAS;
                    MessageCenter.getInstance().sendMessageDelay(message, 1000 * 60);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.e(logs);
            }
        }
    };

    /**
     * Moves the alias call onto this Handler, so the push SDK receives it from the thread that
     * created the activity.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case MSG_SET_ALIAS:
                    Log.d("jiguang", "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;

                default:
                    Log.i("jiguang", "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Each step hides the previous step's images and shows the next pair, except that step 1 only
     * shows its pair. Step 5 hides the overlay and stores true under a key equal to the current
     * USER_ID value.
     */
    private void updateGuideView() {
        switch (guideStep) {
            case 1:
                iv_001.setVisibility(View.VISIBLE);
                iv_quan_001.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_001.setVisibility(View.INVISIBLE);
                iv_quan_001.setVisibility(View.INVISIBLE);
                iv_002.setVisibility(View.VISIBLE);
                iv_book.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_002.setVisibility(View.INVISIBLE);
                iv_book.setVisibility(View.INVISIBLE);
                iv_003.setVisibility(View.VISIBLE);
                iv_quan_003.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_003.setVisibility(View.INVISIBLE);
                iv_quan_003.setVisibility(View.INVISIBLE);
                iv_004.setVisibility(View.VISIBLE);
                iv_quan_004.setVisibility(View.VISIBLE);
                break;
            case 5:
                rl_guide.setVisibility(View.GONE);
                PlatformConfig.setValue(PlatformConfig.getString("USER_ID"), true);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors updateGuideView for the second overlay and reads the same guideStep counter, so both
     * overlays share one step position.
     */
    private void updateH3GuideView() {
        switch (guideStep) {
            case 1:
                iv_h3_001.setVisibility(View.VISIBLE);
                iv_h3_quan_001.setVisibility(View.VISIBLE);
                break;
            case 2:
                iv_h3_001.setVisibility(View.INVISIBLE);
                iv_h3_quan_001.setVisibility(View.INVISIBLE);
                iv_h3_002.setVisibility(View.VISIBLE);
                iv_h3_book.setVisibility(View.VISIBLE);
                break;
            case 3:
                iv_h3_002.setVisibility(View.INVISIBLE);
                iv_h3_book.setVisibility(View.INVISIBLE);
                iv_h3_003.setVisibility(View.VISIBLE);
                iv_h3_quan_003.setVisibility(View.VISIBLE);
                break;
            case 4:
                iv_h3_003.setVisibility(View.INVISIBLE);
                iv_h3_quan_003.setVisibility(View.INVISIBLE);
                iv_h3_004.setVisibility(View.VISIBLE);
                iv_h3_quan_004.setVisibility(View.VISIBLE);
                break;
            case 5:
                rl_h3_guide.setVisibility(View.GONE);
                PlatformConfig.setValue(PlatformConfig.getString("USER_ID"), true);
                break;
            default:
                break;
        }
    }

    /**
     * 开启定时器
     */
    private void startTimer() {
        // stopTimer cancels the Timer and sets it to null, and a cancelled Timer cannot take new
        // tasks, so a new one is created here.
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This poll runs on the UI thread because it updates the dialog. It
                            // stops when progress equals exactly 100, or on DOWNLOAD_ERROR.
                            FileDownloadInfo info = downloadUtils.getProgress(downloadId);
                            int progress = info.getProgress();
                            diloag.setProgress(progress);
                            diloag.setContent2("下载进度: " + MyFileUtils.FormetFileSize(info.getFileBytes()) + "/" + MyFileUtils.FormetFileSize(info.getTotalBytes()));
                            if (progress == 100) {
                                stopTimer();
                                diloag.dismiss();
                            }
                        }
                    });
                }
            };
        }

        // Runs the task at once and then every 50 ms.
        if (timer != null && timerTask != null)
            timer.schedule(timerTask, 0, 50);
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        if (timer != null) {
            // Both the Timer and the task are cancelled and set to null, so calling this twice, or
            // before any download, does nothing more.
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * 注册广播
     */
    public void registerRece() {
        innerReceiver = new InnerRecevier();
        IntentFilter intentFilter = new IntentFilter();
        // Only ACTION_CLOSE_SYSTEM_DIALOGS is listened for.
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(innerReceiver, intentFilter);
    }

    /**
     * 注销广播
     */
    public void unRegister() {
        // Relies on registerRece having run in initDatas, because innerReceiver is only assigned
        // there.
        unregisterReceiver(innerReceiver);
    }
}
