/*
 * Hosts the four-tab home screen and also handles app-wide state messages in handleStateMessage,
 * dispatching on msg.what. The first domain-resolution notice after onCreate runs startLoadData,
 * which opens the requested tab, activates the device, asks for init data, counts, cities and
 * class codes, starts location and asks for permissions; later notices only re-run init. Module
 * replies come back as messages carrying DynaCommonResult and are written to PlatformConfig or the
 * DAOs. The init reply sets up and connects the IM client, whose connection results return as what
 * -1. Answering-session notices either open a question screen at once or are parked in static
 * fields for onNewIntent to replay.
 */
package com.dorbetro.nuonuo.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.IM.MQClient;
import com.dorbetro.nuonuo.common.GlobalMessageType.CommonMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.DevMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ImMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.LocationMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.UserMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.WorksMessageType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.ClassCode;
import com.dorbetro.nuonuo.api.data.ImMessage;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.logic.SaveMessage;
import com.dorbetro.nuonuo.logic.inf.IDevModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IImLogic;
import com.dorbetro.nuonuo.logic.inf.IInitModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic;
import com.dorbetro.nuonuo.manager.DeviceLockManager;
import com.dorbetro.nuonuo.manager.LocationServerManager;
import com.dorbetro.nuonuo.modulehomework.fragment.WorkFragment;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.academies.fragment.HomeTabFragment;
import com.dorbetro.nuonuo.ui.module.actions.activity.CardActivity;
import com.dorbetro.nuonuo.ui.module.actions.activity.QuestionsActivity;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.chat.fragment.ContactsTabFragment;
import com.dorbetro.nuonuo.ui.module.setting.fragment.SettingTabFragment;
import com.dorbetro.nuonuo.ui.view.NoScrollViewPager;
import com.dorbetro.nuonuo.ui.view.adapter.ViewPagerAdapter;
import com.dorbetro.nuonuo.ui.view.widget.BadgeView;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetTool;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.swipbackhelper.SwipeBackHelper;
import com.location.manager.UpdateManager;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.ActivityUtil;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONObject;

public class HomePageActivity extends BasicActivity {
    private static final String TAG = "HomePageActivity";
    /**
     * Login-expiry dialog built by loginDateDialog; it is kept in a field so the two button
     * listeners can dismiss it.
     */
    private AlertDialog dialog;
    private LinearLayout mAcademiesLinearLayout;
    private ImageView mAcademiesImageView;
    private TextView mAcademiesTextView;
    /**
     * Created in initDatas and attached to ll_promise_small; setNewMsgCount writes the total
     * new-message count into it, and it is null before initDatas runs.
     */
    private BadgeView mBadgeViewForAcademies;

    private LinearLayout mPromiseLinearLayout;
    private LinearLayout ll_promise_small;
    private ImageView mPromiseImageView;
    private TextView mPromiseTextView;

    private LinearLayout mGrowthRecordLinearLayout;
    /**
     * Made visible by setNewFriendCount while unpassed friend applications exist, and hidden when
     * that count is zero.
     */
    private ImageView iv_growth_record_news;
    private ImageView mGrowthRecordImageView;
    private TextView mGrowthRecordTextView;

    private LinearLayout mAppchinaLinearLayout;
    private ImageView mAppchinaImageView;
    private TextView mAppchinaTextView;

    private NoScrollViewPager viewPager;
    /**
     * Shared IM client: initClient connects it, and the SUBSCRIBETOTOPIC branch subscribes it to
     * the user's topic.
     */
    private MQClient mqClient = MQClient.Instance();
    /**
     * Set in onCreate, where its content observer is registered; onDestroy unregisters it, and the
     * session branch uses it to switch the device when a session arrives in the background.
     */
    private DeviceLockManager deviceLockManager;

    // 是否已执行startLoadData
    private boolean flag = false;
    /**
     * Cleared on the first onResume.
     */
    private boolean isFirst = true;
    /**
     * With the 2000 ms window in the what -1 branch, these two timestamps throttle offline fetches
     * and reconnects separately.
     */
    private long connectionTime = 0l;//上次连接服务器的时间
    private long connectionTime2 = 0l;//上次连接服务器异常的时间
    /**
     * Filled from imConfig in the init_end reply; the port stays 0 until that reply arrives.
     */
    private String imServer=null;
    private Integer imPort= Integer.valueOf("0");

    private IDevModuleLogic devLogic;
    private IWorksModuleLogic worksModuleLogic;
    private IOtherModuleLogic otherModuleLogic;
    private IImLogic imLogic;

    /**
     * Latest refresh notice. getActionsQuestions reads keys 22 and 25 from this field to pick a
     * screen, so whoever calls it must set the field first.
     */
    private Map<Integer, Object> map;
    /**
     * Static, so a parked session id outlives this activity instance within the process. It is
     * cleared to null whenever a session is opened directly.
     */
    private static String pendingActionId;
    /**
     * Arrival time of the parked session in epoch milliseconds; set to 0 when a session opens
     * directly and null until either branch first sets it.
     */
    private static Long pendingActionTime;
    /** The refresh notice that brought the pending session; it names the screen to open. */
    private static Map<Integer, Object> pendingActionMap;

    /**
     * Set true in onCreate so only the first domain-resolution notice runs startLoadData; that
     * branch then clears it.
     */
    private boolean isHomeParsing=false;

    /**
     * Most branches catch every exception without logging, so a malformed or unexpected reply is
     * dropped with no trace and the screen keeps its previous state.
     */
    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // IM连接结果
            case -1: {
                try {
                    Bundle data = msg.getData();
                    int nErr = data.getInt("nErr");
                    LogUtil.v("IM nErr = " + nErr);

                    if (nErr == 0) {
                        LogUtil.i("IM连接成功");
                        //  重连后获取离线消息
                        if ((System.currentTimeMillis() - connectionTime) > 2000) {
                            connectionTime = System.currentTimeMillis();
                            LogUtil.v("IM 获取离线消息");
                            imLogic.getUnReadMessage();
                        } else {
                            LogUtil.v("IM 获取离线消息 ==> sendMessageDelay");
                            Message msgNew = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putInt("nErr",nErr);
                            msgNew.what = -1;
                            msgNew.setData(bundle);
                            MessageCenter.getInstance().sendMessageDelay(msgNew, 2000);
                        }
                    }else{
                        LogUtil.v("连接服务器 nErr != 0");
                        // Failures are throttled the same way with connectionTime2, so initClient
                        // runs at most once per 2000 ms. A re-posted copy carries the same nErr,
                        // so it comes back to this branch and is checked against the window again.
                        if ((System.currentTimeMillis() - connectionTime2) > 2000) {
                            connectionTime2 = System.currentTimeMillis();
                            LogUtil.v("连接服务器 nErr ==> initClient");
                            initClient();
                        } else {
                            LogUtil.v("连接服务器 nErr ==> sendMessageDelay");
                            Message msgNew = Message.obtain();
                            Bundle bundle = new Bundle();
                            bundle.putInt("nErr",nErr);
                            msgNew.what = -1;
                            msgNew.setData(bundle);
                            MessageCenter.getInstance().sendMessageDelay(msgNew, 2000);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
            // 界面数据刷新
            case 587202561: {
                LogUtil.d("UI_DATA_REFRESH");
                try {
                    // The map is kept in a field because getActionsQuestions reads it later; a
                    // session stored for onNewIntent keeps its own in pendingActionMap.
                    map = (Map<Integer, Object>) msg.obj;
                    if (map != null) {


                        // Every key check below is independent, so one notice can trigger several
                        // actions.
                        if (map.containsKey(0) || map.containsKey(1)) {
                            // 新消息数
                            setNewMsgCount();
                        }


                        if (map.containsKey(2)) {
                            // 新消息中的新朋友申请
                            setNewFriendCount();
                        }


                        // Keys 15, 18 and 19 are only logged here.
                        if (map.containsKey(15) || map.containsKey(18) || map.containsKey(19)) {
                            LogUtil.d("收到作业新消息");
                        }


                        // Key 20 is turned into a broadcast with action
                        // com.location.INSTANTLOCATION and no extras.
                        if (map.containsKey(20)) {
                            LogUtil.d("即时定位通知");
                            Intent intent = new Intent();
                            intent.setAction("com.location.INSTANTLOCATION");
                            sendBroadcast(intent);
                        }


                        // Key 25 overrides 22 when both are present. With only 25 present,
                        // map.get(22) first gives the text "null", which is then replaced.
                        if (map.containsKey(22) || map.containsKey(25)) {
                            String actionId = String.valueOf(map.get(22));
                            if (map.containsKey(25)) {
                                actionId = String.valueOf(map.get(25));
                            }
                            LogUtil.i("收到答题互动" + actionId);

                            // On SJT builds, a session that arrives while the app is not in the
                            // foreground is not opened directly. Its id and arrival time are
                            // stored and the device is switched with changToDorbetro. onNewIntent
                            // later replays it if it is less than a minute old.
                            if (isNewVersion()) {
                                // Opening directly also resets the parked id and time, so
                                // onNewIntent will not replay an older parked session afterwards.
                                if (ActivityUtil.isForeground(mContext)) {
                                    pendingActionId=null;
                                    pendingActionTime=0l;
                                    getActionsQuestions(actionId);
                                }else {
                                    pendingActionId=actionId;
                                    pendingActionMap = map;
                                    pendingActionTime = new Date().getTime();
                                    deviceLockManager.changToDorbetro();
                                }
                            } else {
                                pendingActionId=null;
                                pendingActionTime=0l;
                                getActionsQuestions(actionId);
                            }

                        }


                        // End-of-session notice; key 26 overrides 24 in the same way. The toast
                        // and message 587202567 are sent only when the ended id equals the id
                        // QuestionsController currently reports, so ends of other sessions are
                        // ignored.
                        if (map.containsKey(24) || map.containsKey(26)) {
                            String actionId = String.valueOf(map.get(24));
                            if (map.containsKey(26)) {
                                actionId = String.valueOf(map.get(26));
                            }
                            String activeNo = QuestionsController.getInstance().getActionsId();

                            LogUtil.i("结束答题互动" + actionId);
                            if (actionId.equals(activeNo))
                            {
                                ToastUtil.showToast(mContext, "答题互动"+actionId+"结束");
                                MessageCenter.getInstance().sendEmptyMessage(587202567);
                            }
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }

            // 登录过期
            case CommonMessageType.USER_LOGIN_TIME_OUT: {
                loginDateDialog();
                break;
            }

            // 在线消息
            case ImMessageType.RecvMsg: {
                try {
                    Bundle data = msg.getData();
                    JSONObject resultObject = JSONObject.fromString(data.getString("msg"));
                    JSONObject msgContent = resultObject.getJSONObject("msg");
                    if (msgContent != null) {
                        LogUtil.d("在线消息 json = " + msgContent.toString());
                        Gson gson = new Gson();
                        ImMessage imMessage = gson.fromJson(msgContent.toString(), ImMessage.class);
                        if (imMessage != null && !TextUtils.isEmpty(imMessage.msgId)) {
                            SaveMessage.getInstance(mContext).saveRPVMessage(imMessage);
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
            // 离线消息
            case ImMessageType.getUnReadMessage_end: {
                // Builds one ImMessage per item in the data list and saves them in one batch; a
                // missing or empty list saves nothing.
                try {
                    DynaCommonResult dynaResult = (DynaCommonResult) msg.obj;
                    List<ResultItem> resultItems = dynaResult.data.getItems("data");
                    if (resultItems != null && resultItems.size() > 0) {
                        List<ImMessage> list = new ArrayList<>();
                        for (ResultItem item : resultItems) {
                            ImMessage message = new ImMessage(item);
                            list.add(message);
                        }
                        LogUtil.d("离线消息数：" + list.size());
                        if (list.size() > 0) {
                            SaveMessage.getInstance(mContext).saveUnReadMessage(list);
                        }
                    }

                } catch (Exception e) {
                }
                break;
            }
            // 初始化信息成功
            case OtherMessageType.init_end: {
                // Stores the IM address, port and MQ credentials from imConfig, writing the MQ
                // values to PlatformConfig before initClient runs. Without imConfig the client is
                // not connected here, but the unread fetch and subject list still run.
                try {
                    DynaCommonResult dynaResult = (DynaCommonResult) msg.obj;
                    ResultItem resultItem = (ResultItem) dynaResult.data.get("data");
                    if (resultItem != null) {
                        ResultItem imConfig = (ResultItem) resultItem.get("imConfig");
                        if (imConfig != null) {
                            imServer = imConfig.getString("imserver");
                            // Non-numeric port text throws. The catch block then skips the unread
                            // fetch and the subject list below.
                            imPort = Integer.valueOf(imConfig.getString("import"));
                            PlatformConfig.setValue("mqServer", imConfig.getString("mqServer"));
                            PlatformConfig.setValue("mqPassword", imConfig.getString("mqPassword"));
                            PlatformConfig.setValue("mqUsername", imConfig.getString("mqUsername"));
                            LogUtil.i("netBox init success IM连接服务器");
                            initClient();
                        }
                        // 获取离线消息
                        imLogic.getUnReadMessage();
                        List<ResultItem> sublist = resultItem.getItems("subject");
                        if (sublist != null && sublist.size() > 0) {
                            Subject data = new Subject();
                            data.subjects = new ArrayList<>();
                            for (ResultItem sub : sublist) {
                                Subject subject = new Subject(sub);
                                data.subjects.add(subject);
                            }
                            // Only a non-empty subject list replaces LOCAL_SUBJECTS_INFO; an empty
                            // or missing list leaves the stored value unchanged.
                            PlatformConfig.setObject("LOCAL_SUBJECTS_INFO", data);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // 初始化信息失败
            case OtherMessageType.init_error: {
                ToastUtil.showToast(mContext, "初始化信息失败");
                break;
            }
            // 检查更新
            case LocationMessageType.CHECK_DORBETRO_STUDENT: {
                // A fresh UpdateManager is created and configured for each such message.
                UpdateManager manager = new UpdateManager();
                manager.init(this, "updateManger");
                manager.updateConfig();
                break;
            }
            // 作业新消息数
            case WorksMessageType.getUnFinishWorkCount_END: {
                try {
                    DynaCommonResult dynaResult = (DynaCommonResult) msg.obj;
                    int data = dynaResult.data.getInt("data");
                    LogUtil.d("作业新消息数：" + data);
                    // The count is only stored in PlatformConfig under UNFINISH_WORK_COUNT; no
                    // view is updated here.
                    PlatformConfig.setValue("UNFINISH_WORK_COUNT", data);
                } catch (Exception e) {

                }
                break;
            }
            // 订阅用户消息主题
            case ImMessageType.SUBSCRIBETOTOPIC: {
                // The topic is the fixed prefix followed by localUserId, so user 42 subscribes to
                // hn-users-42.
                mqClient.subscribeToTopic("hn-users-" + localUserId);
                break;
            }
            // 班级编码数据
            case OtherMessageType.getClassCode_end: {
                // Each class code is added through the DAO. The classcode flag is set only after a
                // non-empty list, so initClassCode keeps requesting on later loads until codes
                // actually arrive.
                try {
                    DynaCommonResult dynaResult = (DynaCommonResult) msg.obj;
                    List<ResultItem> resultItems = dynaResult.data.getItems("data");
                    if (resultItems != null && resultItems.size() > 0) {
                        ClassCodeDao classCodeDao = ClassCodeDao.getInstanceDao();
                        for (ResultItem result : resultItems) {
                            ClassCode classcode = new ClassCode(result);
                            classCodeDao.addClassCode(classcode);
                        }
                        PlatformConfig.setValue("classcode", "true");
                    }
                } catch (Exception e) {
                }
                break;
            }
            // Registers USER_ID as the JPush alias with no tags; mAliasCallback receives the
            // result and re-posts this message after a timeout.
            case ImMessageType.JIGUANG_SETALIAS: {
                // 设置极光推送的别名
                JPushInterface.setAliasAndTags(getApplicationContext(),
                        PlatformConfig.getString("USER_ID"),
                        null,
                        mAliasCallback);
                break;
            }
            // 激活设备成功
            case DevMessageType.ACTIVE_DEV_END: {
                ToastUtil.showToast(mContext, "激活设备成功");
                // Clearing IS_ACTIVE_DEV stops initData from activating the device again on later
                // loads.
                PlatformConfig.setValue("IS_ACTIVE_DEV", false);
                break;
            }
            // 自动登录失败
            case UserMessageType.AUTO_LOGINBYID_ERROR: {
                try {
                    LogUtil.i("netBox 自动登录失败");
                    DynaCommonResult dynaResult = (DynaCommonResult) msg.obj;
                    ResultItem data = (ResultItem) dynaResult.data.get("data");
                    ToastUtil.showToast(mContext, data.getString("text"));
                } catch (Exception e) {

                }
                break;
            }
            // 网络域名解析成功
            case 587202570:{
                // The first notice after onCreate runs startLoadData, which calls init itself;
                // every later notice calls only init.
                LogUtil.i("netBox 网络域名解析成功");
                if (isHomeParsing){
                    startLoadData();
                    isHomeParsing=false;
                }else {
                    init();
                }
                break;
            }
            case OtherMessageType.getDeviceLock_end: {
                // Pushes the local lock password to the cloud only when both the cloud and local
                // values are non-empty and differ; if either is empty, nothing is sent.
                try {
                    LogUtil.d("从云端获取设备的切换密码锁成功");
                    DynaCommonResult dynaResult = (DynaCommonResult) msg.obj;
                    String deviceLockPwdText = dynaResult.data.getString("pass");
                    String deviceLockPwdLocal = DeviceLockManager.getInstance(mContext).getSpeedDialPassword();
                    if (!TextUtils.isEmpty(deviceLockPwdText)
                            && !TextUtils.isEmpty(deviceLockPwdLocal)) {
                        if (!TextUtils.equals(deviceLockPwdText, deviceLockPwdLocal)) {
                            otherModuleLogic.setDeviceLock(NuoApplication.getInstance().getPhoneDeviceId(), deviceLockPwdLocal);
                        }
                    }
                } catch (Exception e) {

                }
                break;
            }
            case OtherMessageType.getDeviceLock_error: {
                LogUtil.e("从云端获取设备的切换密码锁失败");
                break;
            }
            case OtherMessageType.setDeviceLock_end: {
                LogUtil.d("设置云端的设备的切换密码锁成功");
                break;
            }
            case OtherMessageType.setDeviceLock_error: {
                LogUtil.e("设置云端的设备的切换密码锁失败");
                break;
            }
        }
    }

    /**
     * Does nothing when actionId equals QuestionsController.actionId, so a repeated notice for the
     * running session does not reopen it. Otherwise it toasts and sends 587202565. It then opens
     * QuestionsActivity with displayType 1 if the map field has key 22, or CardActivity if it has
     * only 25; if the map has both keys, 22 decides the screen, and with neither, no screen opens.
     */
    private void getActionsQuestions(String actionId) {
        String actionIdNow = QuestionsController.actionId;
        if (!TextUtils.equals(actionId, actionIdNow)) {
            if (StringUtils.isNEmpty(actionIdNow)){
                ToastUtil.showToast(mContext, "答题互动" + actionIdNow + "已提交\n新的答题互动" + actionId + "开始");
            }else {
                ToastUtil.showToast(mContext, "答题互动" + actionId + "开始");
            }
            MessageCenter.getInstance().sendEmptyMessage(587202565);
            if (map.containsKey(22)) {
                Intent intent = new Intent(mContext, QuestionsActivity.class);
                intent.putExtra("actionId", actionId);
                intent.putExtra("displayType", 1);
                startActivity(intent);
            } else if (map.containsKey(25)) {
                Intent intent = new Intent(mContext, CardActivity.class);
                intent.putExtra("actionId", actionId);
                startActivity(intent);
            }
        }
    }

    /**
     * Code 0 sets set_alias, which stops onCreate from requesting the alias again. Code 6002
     * re-posts JIGUANG_SETALIAS after 60,000 ms. Any other code is only logged and is not retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    LogUtil.i(logs);
                    PlatformConfig.setValue("set_alias", true);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    LogUtil.i(logs);
                    Message msgRespon = Message.obtain();
                    msgRespon.what = ImMessageType.JIGUANG_SETALIAS;
                    //  发送延迟一分钟
                    MessageCenter.getInstance().sendMessageDelay(msgRespon, 60 * 1000);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    LogUtil.e(logs);
            }
        }

    };


    /**
     * Looks up the four module logics from LogicFactory; handler branches and load steps call
     * these fields, so they throw if this has not run first.
     */
    @Override
    protected void initLogics() {
        devLogic = LogicFactory.getLogicByClass(IDevModuleLogic.class);
        worksModuleLogic = LogicFactory.getLogicByClass(IWorksModuleLogic.class);
        otherModuleLogic = LogicFactory.getLogicByClass(IOtherModuleLogic.class);
        imLogic = LogicFactory.getLogicByClass(IImLogic.class);
    }

    /**
     * Registers the device-lock observer, arms isHomeParsing for the first domain-resolution
     * notice, and queues the alias request while set_alias is not true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.w(TAG, "onCreate");
        this.flag = false;
        deviceLockManager = DeviceLockManager.getInstance(mContext);
        deviceLockManager.regContentObserver();


        isHomeParsing=true;
        //  判断别名  如果未设置  则设置
        if (!PlatformConfig.getBoolean("set_alias")) {
            MessageCenter.getInstance().sendEmptyMessage(ImMessageType.JIGUANG_SETALIAS);
        }

    }


    /**
     * 判断系统版本号是否包含SJT
     * @return
     */
    private boolean isNewVersion() {
        // Any exception while reading Build.DISPLAY yields false.
        try {
            String bulit = Build.DISPLAY;
            if (bulit.contains("SJT")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 动态申请权限
     */
    private void initPermission() {
        // On the first permission found missing, all five are requested together with request code
        // 1 and the loop stops; if all are granted, nothing is requested.
        try {
            int REQUEST_EXTERNAL_STORAGE = 1;
            String[] PERMISSIONS_STORAGE = {
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.ACCESS_FINE_LOCATION};
            for (String str : PERMISSIONS_STORAGE) {
                int permissionCheck = ActivityCompat.checkSelfPermission(mContext, str);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS_STORAGE,
                            REQUEST_EXTERNAL_STORAGE
                    );
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the bottom-bar text, icon and layout views used by initDatas, initListener and the
     * page listener; those throw if this has not run first.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_homepage);
        // 禁止滑动
        viewPager = (NoScrollViewPager) findViewById(R.id.id_viewpager);
        mAcademiesTextView = (TextView) findViewById(R.id.tv_academies);
        mPromiseTextView = (TextView) findViewById(R.id.tv_promise);
        mGrowthRecordTextView = (TextView) findViewById(R.id.tv_growth_record);
        mAppchinaTextView = (TextView) findViewById(R.id.tv_appchina);

        mAcademiesImageView = (ImageView) findViewById(R.id.iv_academies);
        mPromiseImageView = (ImageView) findViewById(R.id.iv_promise);
        mGrowthRecordImageView = (ImageView) findViewById(R.id.iv_growth_record);
        mAppchinaImageView = (ImageView) findViewById(R.id.iv_appchina);

        ll_promise_small = (LinearLayout) findViewById(R.id.ll_promise_small);
        iv_growth_record_news = (ImageView) findViewById(R.id.iv_growth_record_news);

        mAcademiesLinearLayout = (LinearLayout) findViewById(R.id.ll_academies);
        mPromiseLinearLayout = (LinearLayout) findViewById(R.id.ll_promise);
        mGrowthRecordLinearLayout = (LinearLayout) findViewById(R.id.ll_growth_record);
        mAppchinaLinearLayout = (LinearLayout) findViewById(R.id.ll_appchina);
    }

    /**
     * Creates the four fragments in page order 0 to 3, matching the bottom-bar clicks and
     * onPageSelected, shows page 0 as selected, attaches the badge, and finally starts network
     * parsing.
     */
    @Override
    protected void initDatas() {


        ArrayList<Object> fragmentList = new ArrayList<Object>();
        fragmentList.add(new HomeTabFragment());
        fragmentList.add(new WorkFragment());
        fragmentList.add(new ContactsTabFragment());
        fragmentList.add(new SettingTabFragment());

        mAcademiesTextView.setTextColor(ContextCompat.getColor(mContext,R.color.green_text));  //初始化选中项的字体颜色
        mAcademiesImageView.setImageResource(R.drawable.academies_pressed);  //初始化选中项的图标
        mBadgeViewForAcademies = new BadgeView(mContext);
        // The badge is attached to ll_promise_small, not to the layout whose view it sits beside
        // in the id list.
        mBadgeViewForAcademies.setTargetView(ll_promise_small);

        PagerAdapter viewPagerAdapter = new ViewPagerAdapter(getFragmentManager(), fragmentList);
        viewPager.setAdapter(viewPagerAdapter);
        // With four pages, a limit of 3 keeps every page in memory from any selected page, so none
        // is destroyed when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        NetTool.getInstance().networkParsing();
    }

    @Override
    protected void initListener() {
        BottomLayoutListener listener = new BottomLayoutListener();
        mAcademiesLinearLayout.setOnClickListener(listener);
        mPromiseLinearLayout.setOnClickListener(listener);
        mGrowthRecordLinearLayout.setOnClickListener(listener);
        mAppchinaLinearLayout.setOnClickListener(listener);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            // Resets all four tabs to gray text and normal icons, then highlights only the
            // selected position, so exactly one tab shows green.
            @Override
            public void onPageSelected(int position) {
                resetTextViewColor();
                resetImageViewSrc();
                switch (position) {
                    case 0: {
                        if(mBadgeViewForAcademies  != null){
                            mAcademiesLinearLayout.removeView(mBadgeViewForAcademies);
                        }
                        mAcademiesTextView.setTextColor(ContextCompat.getColor(mContext,R.color.green_text));  //初始化选中项的字体颜色
                        mAcademiesImageView.setImageResource(R.drawable.academies_pressed);  //初始化选中项的图标
                        break;
                    }
                    case 1: {
                        mPromiseTextView.setTextColor(ContextCompat.getColor(mContext,R.color.green_text));
                        mPromiseImageView.setImageResource(R.drawable.message_pressed);
                        break;
                    }
                    case 2: {
                        mGrowthRecordTextView.setTextColor(ContextCompat.getColor(mContext,R.color.green_text));
                        mGrowthRecordImageView.setImageResource(R.drawable.contacts_pressed);
                        break;
                    }
                    case 3: {
                        mAppchinaTextView.setTextColor(ContextCompat.getColor(mContext,R.color.green_text));
                        mAppchinaImageView.setImageResource(R.drawable.me_pressed);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.w(TAG, "onResume");


        if (this.isFirst) {

        } else {
        }
        this.isFirst = false;

    }

    private void initSwipeBack() {
        Fresco.initialize(this);
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    }

    /**
     * Sets flag first, so bottom-bar clicks stop sending 587202562. It then runs the first-load
     * steps, with the tab from the intent opened first, and ends by sending 587202562 itself.
     */
    private void startLoadData() {
        this.flag = true;

          /* 初始化数据显示*/
        initData();
        /* 初始化*/
        init();
        /*获取作业新消息数*/
        getUnFinishWorkCount();
        // 新消息数
        setNewMsgCount();
        // 新消息中的新朋友申请
        setNewFriendCount();
        initCity();
        initClassCode();
        // 开启位置服务
        startNuoNuoLocationServer();
        /* 动态申请权限 */
        initPermission();
        MessageCenter.getInstance().sendEmptyMessage(587202562);

    }


    /**
     * 初始化设备切换专家模式密码锁
     */
    private void initDeviceLock() {
        // Asks for the cloud lock password for this device id; the getDeviceLock_end branch
        // compares it with the local one.
        otherModuleLogic.getDeviceLock(NuoApplication.getInstance().getPhoneDeviceId());
    }

    /**
     * Connects with the application context; exceptions are swallowed, so a further attempt comes
     * only from a later what -1 failure or init_end.
     */
    private void initClient() {
        try {
            mqClient.connectService(getApplicationContext());
        } catch (Exception e) {

        }
    }

    /**
     * 初始化信息
     */
    private void init() {
        LogUtil.d("Log=netBox", "init()");
        // Requests init data with the argument "1"; the init_end branch above reads the imConfig
        // and subject data from a reply of that kind.
        IInitModuleLogic initLogic = LogicFactory.getLogicByClass(IInitModuleLogic.class);
        initLogic.init("1");
    }

    /**
     * @desc 初始化班级编码数据
     */
    private void initClassCode() {
        // Requests class codes only while the classcode flag is empty; the getClassCode_end branch
        // sets it after a non-empty list.
        String classCode = PlatformConfig.getString("classcode");
        if (StringUtils.isEmpty(classCode)) {
            otherModuleLogic.getClassCode();
        }
    }

    /**
     * @desc 初始化地区数据
     */
    private void initCity() {
        // Requests the full city list, with an empty argument, only while updatetimes is empty.
        String updateTimes = PlatformConfig.getString("updatetimes");
        if (StringUtils.isEmpty(updateTimes)) {
            otherModuleLogic.getAllCitys("");
        }
    }

    private void initData() {
        // Opens the page given by the currentItem intent extra, or 0 if it is absent.
        int currentItem = getIntent().getIntExtra("currentItem", 0);
        viewPager.setCurrentItem(currentItem, true);

        PlatformConfig.setValue("IS_LOGIN", true);
        // 激活设备
        if (PlatformConfig.getBoolean("IS_ACTIVE_DEV", true) && NetWorkUtil.getInstance(mContext).checkNetworkState()) {
            try {
                devLogic.activeDev(NuoApplication.getInstance().getPhoneDeviceId(), localUserId);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Used with resetTextViewColor by onPageSelected to clear every tab before the selected one is
     * highlighted.
     */
    private void resetImageViewSrc() {
        mAcademiesImageView.setImageResource(R.drawable.academies_normal);
        mPromiseImageView.setImageResource(R.drawable.message_normal);
        mGrowthRecordImageView.setImageResource(R.drawable.contacts_normal);
        mAppchinaImageView.setImageResource(R.drawable.me_normal);
    }

    private void resetTextViewColor() {
        mAcademiesTextView.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));  //初始化全部项的字体颜色
        mPromiseTextView.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
        mGrowthRecordTextView.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
        mAppchinaTextView.setTextColor(ContextCompat.getColor(mContext,R.color.gray_text));
    }

    /**
     * 监听点击事件
     */
    private class BottomLayoutListener implements View.OnClickListener {

        /**
         * Until startLoadData has set flag, every tap also sends 587202562. The clicked layout's
         * id picks page 0 to 3; any other id does nothing.
         */
        @Override
        public void onClick(View view) {
            if (!flag)
                MessageCenter.getInstance().sendEmptyMessage(587202562);
            switch (view.getId()) {
                case R.id.ll_academies: {
                    viewPager.setCurrentItem(0, true);
                    break;
                }
                case R.id.ll_promise: {
                    viewPager.setCurrentItem(1, true);
                    break;
                }
                case R.id.ll_growth_record: {
                    viewPager.setCurrentItem(2, true);
                    break;
                }
                case R.id.ll_appchina: {
                    viewPager.setCurrentItem(3, true);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * 获取待办作业数
     */
    private void getUnFinishWorkCount() {
        // The count arrives in the getUnFinishWorkCount_END branch.
        worksModuleLogic.getUnFinishWorkCount();
    }

    // 新朋友申请数
    public void setNewFriendCount() {
        // Any exception from the DAO leaves the icon as it was.
        try {
            int count = MessageDao.getInstanceDao().getApplyFriendNotPassCount();
            if (count == 0) {
                iv_growth_record_news.setVisibility(View.GONE);
            } else {
                iv_growth_record_news.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 新消息数
     */
    public void setNewMsgCount() {
        // Before initDatas the badge is null; the resulting exception is caught and the count is
        // not shown.
        try {
            int msgCount = MessageDao.getInstanceDao().getNewNumAll();
            mBadgeViewForAcademies.setBadgeCount(msgCount);
        } catch (Exception e) {
        }
    }

    /**
     * The dialog is sized to 80% of the display width and 25% of its height; a 1080x1920 display
     * gives 864x480. The content view is set after show() because AlertDialog installs its own
     * content when first shown, which would replace a view set earlier.
     */
    private void loginDateDialog() {
        try {
            View mView = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
            dialog = new AlertDialog.Builder(this, R.style.DialogStyle).create();
            TextView title1 = (TextView) mView.findViewById(R.id.tv_title1);
            TextView tv_cancel = (TextView) mView.findViewById(R.id.tv_cancel);
            TextView tv_ok = (TextView) mView.findViewById(R.id.tv_ok);
            title1.setText("您的帐号登录已过期，请重新登录！");
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            int width = this.getWindowManager().getDefaultDisplay().getWidth();
            params.width = (int) (width * 0.80);
            int height = this.getWindowManager().getDefaultDisplay().getHeight();
            params.height = (int) (height * 0.25);
            params.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(params);
            dialog.getWindow().setContentView(mView);
            // OK clears IS_LOGIN, finishes the activity and ends the whole process; cancel only
            // closes the dialog and leaves the user logged in.
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    PlatformConfig.setObject("IS_LOGIN", false);
                    finish();
                    android.os.Process.killProcess(android.os.Process.myPid());
                    System.exit(1);
                }
            });
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * @desc 开启诺诺位置服务
     */
    private void startNuoNuoLocationServer() {
        // Delegates to the shared LocationServerManager instance.
        LocationServerManager.getInstance().startNuoNuoLocationServer();


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            LogUtil.w(TAG, "onNewIntent");
            Long newTime = new Date().getTime();
            // The gap is counted in whole minutes with integer division, so 59,999 ms gives 0 and
            // still replays while 60,000 ms gives 1 and does not. If pendingActionTime was never
            // set, unboxing the null Long throws here and the catch block only prints it, so
            // nothing is replayed.
            final Long result=(newTime - pendingActionTime)/1000/60;
            LogUtil.e("onNewIntent start : "+result);
            // The stored answering session is replayed 2000 ms later, without holding up the
            // thread running onNewIntent.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtil.e("onNewIntent 3s 后");
                    // Replays the session stored while the app was in the background, but only
                    // within the first minute after it arrived, with the notice that brought it.
                    if (!TextUtils.isEmpty(pendingActionId) && result < 1){
                        LogUtil.e("onNewIntent 3s 后 getActionsQuestions");
                        map = pendingActionMap;
                        getActionsQuestions(pendingActionId);
                    }
                }
            }, 2000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        LogUtil.w(TAG, "onPause");
        super.onPause();
        // Clears NuoApplication.isDownloading every time this screen pauses.
        NuoApplication.isDownloading = false;
    }

    @Override
    protected void onStop() {
        LogUtil.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.w(TAG, "onDestroy");
        super.onDestroy();
        // Unregisters the observer that onCreate registered, so it runs after every onCreate.
        deviceLockManager.unRegContentObserver();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.w(TAG, "onKeyDown");

        // The back key is reported as not handled, and super.onKeyDown is skipped for it, so the
        // activity's own back handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
