/*
 * Application subclass that runs the app's start-up sequence and holds state shared across the
 * process. onCreate first loads brand settings and derives the server URLs into GlobalConstants,
 * then starts push. It then registers one logic object per interface with LogicFactory, opens the
 * local database, and configures image loading, the file downloader, the native library and the
 * share SDK, in that order. Static fields expose the instance, the database and three image
 * display option sets; each stays null until its step in onCreate has run. Two activity registries
 * are kept: a synchronized stack, used to finish all screens except chosen classes or to test
 * which screen is on top, and a plain list that is finished as a group.
 */
package com.dorbetro.nuonuo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.caldario.libs.utils.NetworkUtils;
import com.dorbetro.nuonuo.common.GlobalConstants;
import com.dorbetro.nuonuo.db.NuoDB;
import com.dorbetro.nuonuo.db.NuoDBHelper;
import com.dorbetro.nuonuo.logic.ActionsLogic;
import com.dorbetro.nuonuo.logic.AppModuleLogic;
import com.dorbetro.nuonuo.logic.AppUpdateModuleLogic;
import com.dorbetro.nuonuo.logic.DevModuleLogic;
import com.dorbetro.nuonuo.logic.FriendModuleLogic;
import com.dorbetro.nuonuo.logic.GroupModuleLogic;
import com.dorbetro.nuonuo.logic.ImLogic;
import com.dorbetro.nuonuo.logic.InitModuleLogic;
import com.dorbetro.nuonuo.logic.LocationModuleLogic;
import com.dorbetro.nuonuo.logic.OtherModuleLogic;
import com.dorbetro.nuonuo.logic.PracticeLogic;
import com.dorbetro.nuonuo.logic.ProductLogic;
import com.dorbetro.nuonuo.logic.SchoolModuleLogic;
import com.dorbetro.nuonuo.logic.UserModuleLogic;
import com.dorbetro.nuonuo.logic.WorksModuleLogic;
import com.dorbetro.nuonuo.logic.WrongLogic;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.logic.inf.IAppModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IAppUpdateModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IDevModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IFriendModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IImLogic;
import com.dorbetro.nuonuo.logic.inf.IInitModuleLogic;
import com.dorbetro.nuonuo.logic.inf.ILocationModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.logic.inf.IProductLogic;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IUserModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IWorksModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IWrongLogic;
import com.dorbetro.nuonuo.modulehomework.logic.HomeWorkModelLogic;
import com.dorbetro.nuonuo.modulehomework.logic.ResourcesLogic;
import com.dorbetro.nuonuo.modulehomework.logic.UploadLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IResourcesLogic;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IUploadModuleLogic;
import com.dorbetro.nuonuo.modulelistenspeak.logic.IListenSpeakLogic;
import com.dorbetro.nuonuo.modulelistenspeak.logic.ListenSpeakLogic;
import com.dorbetro.nuonuo.moduleorder.logic.OrderLogic;
import com.dorbetro.nuonuo.moduleorder.logic.inf.IOrderLogic;
import com.dorbetro.nuonuo.modulestatistics.logic.IStatisticsLogic;
import com.dorbetro.nuonuo.modulestatistics.logic.IWrongQuestionLogic;
import com.dorbetro.nuonuo.modulestatistics.logic.StatisticsLogicImpl;
import com.dorbetro.nuonuo.modulestatistics.logic.WrongQuestionLogic;
import com.dorbetro.nuonuo.newversion.logic.ClassModuleLogic;
import com.dorbetro.nuonuo.newversion.logic.QuestionModuleLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IClassModuleLogic;
import com.dorbetro.nuonuo.newversion.logic.inf.IQuestionModuleLogic;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.newversion.utils.CacheManager;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.PropertiesUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brireza.base.manager.BaseApplication;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.BeanUtils;
import com.brireza.utils.Logger;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;
import java.util.UUID;

/**
 * onCreate stores this instance in mApplication, so getInstance and getApplication return null
 * until onCreate has run. TargetApi only tells lint to check the class against API level 11.
 */
@TargetApi(11)
public class NuoApplication extends BaseApplication {

    private static final String TAG = "NuoApplication";
    private static NuoApplication mApplication;
    private static Context mContext;

    /**
     * Holds activities in the order addActivity registered them, so peek gives the most recently
     * added one, which isCurrentActivity treats as the current screen.
     */
    private Stack<Activity> mActivityStack = new Stack<>();

    /**
     * Assigned once by initNUODB during onCreate and null before that.
     */
    public static NuoDB mNuoDB;

    /**
     * These three option sets are built by initImageOptions and stay null until onCreate reaches
     * that step.
     */
    public static DisplayImageOptions options;
    public static DisplayImageOptions iconOptions;
    public static DisplayImageOptions loadOptions;
    public static boolean isDownloading = false;
    /**
     * Returns the library singleton at class-load time; it is the same object that initImageLoader
     * later initialises, so it cannot display images before onCreate has run.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();
    public static Long downloadTime = 0l;
    public static int count = 0;

    public static boolean loadLocalDataSuccess = false;

    /**
     * A second registry, separate from mActivityStack and without synchronization; entries stay in
     * it until clearAddressActivityList, even after finishAddressActivityList has finished them.
     */
    public static List<Activity> addressActivityList = new LinkedList<Activity>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes in secondary dex files can already be loaded when
        // onCreate starts.
        MultiDex.install(base);


    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initAllLogic, because every logic constructor receives mContext;
        // getPhoneDeviceId and getCachedUser read it too. getContext returns null until this line runs.
        mContext = getApplicationContext();
        // Runs first so that the GlobalConstants fields it fills, including the server URLs and
        // share credentials, are set before initAllLogic and initShape read them.
        initBrandConfig();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        // Start of the timing logged below; it covers xmppInit through initListenSpeak, not the
        // brand and push setup above.
        long time = System.currentTimeMillis();
        // Anything that calls getInstance before this assignment, including the brand and push
        // steps above, receives null.
        mApplication = NuoApplication.this;
        Logger.e(TAG, "onCreate");
        xmppInit();

        // Logic objects are built before initNUODB, so mNuoDB is still null while their
        // constructors run.
        initAllLogic();
        initDir();
        initNUODB();
        initImageLoader(getApplicationContext());
        initImageOptions();
        initDownloaded();
        // 听说模块初始化
        initListenSpeak();
        LogUtil.e("onCreate time ==> " + (System.currentTimeMillis() - time));

        UMShareAPI.get(this);
        Config.DEBUG = true;
        initShape();
    }

    /**
     * Passes the credentials read by initBrandConfig to the share SDK unchecked, so a key missing
     * from the brand configuration reaches the SDK as whatever getBrandConfig returned for it.
     */
    private void initShape() {
        PlatformConfig.setWeixin(GlobalConstants.BrandConstants.WEIXIN_APP_ID, GlobalConstants.BrandConstants.WEIXIN_APP_SECRET);
        PlatformConfig.setQQZone(GlobalConstants.BrandConstants.QQ_APP_ID, GlobalConstants.BrandConstants.QQ_APP_KEY);
        PlatformConfig.setSinaWeibo(GlobalConstants.BrandConstants.SINA_WEIBO_APP_ID, GlobalConstants.BrandConstants.SINA_WEIBO_APP_KEY, GlobalConstants.BrandConstants.SINA_WEIBO_URL);

    }

    /**
     * System.loadLibrary throws UnsatisfiedLinkError if the named library is not packaged for the
     * device, and nothing here catches it, so onCreate would stop at this step.
     */
    private void initListenSpeak() {
        System.loadLibrary("CWPatByPat");
        NetworkUtils.setContext(getApplicationContext());
    }

    /**
     * Copies the asset named srcfilename into dstFile and returns true only after every byte has
     * been written and flushed. Any exception, such as a missing asset or an unwritable
     * destination, is printed and the method returns false. An existing dstFile is overwritten,
     * because FileOutputStream truncates it.
     */
    public boolean copyFile(String srcfilename, File dstFile) {
        boolean copied = false;
        // Both streams start as null so the finally block can close only those that were actually
        // opened; if am.open throws, neither is closed.
        FileOutputStream fos = null;
        InputStream is = null;
        try {
            // dstFile不能是一个目录
            // 将assets中的文件拷贝到文件系统中
            AssetManager am = getResources().getAssets();
            is = am.open(srcfilename);

            fos = new FileOutputStream(dstFile);
            byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream and may fill less than the buffer, so only len
            // bytes are written; for example, a 2500-byte asset is written as 1024, 1024 and 452
            // bytes.
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            copied = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return copied;
    }


    /**
     * Configures the download library once, with a URL-connection factory that waits at most 15
     * 000 ms to connect and 15 000 ms between reads. Proxy.NO_PROXY makes downloads connect
     * directly even when a system proxy is set, and commit applies the settings.
     */
    private void initDownloaded() {
        FileDownloader
                .setupOnApplicationOnCreate(this)
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15_000) // set connection timeout.
                        .readTimeout(15_000) // set read timeout.
                        .proxy(Proxy.NO_PROXY) // set proxy
                ))
                .commit();
    }

    public static Context getContext() {
        return mContext;
    }

    private void xmppInit() {
    }

    /**
     * Registers one instance per interface key with LogicFactory, each built with the application
     * context.
     */
    private void initAllLogic() {

        LogicFactory.registerLogic(IInitModuleLogic.class, new InitModuleLogic(mContext));
        LogicFactory.registerLogic(IUserModuleLogic.class, new UserModuleLogic(mContext));
        LogicFactory.registerLogic(IDevModuleLogic.class, new DevModuleLogic(mContext));
        LogicFactory.registerLogic(ILocationModuleLogic.class, new LocationModuleLogic(mContext));
        LogicFactory.registerLogic(IFriendModuleLogic.class, new FriendModuleLogic(mContext));
        LogicFactory.registerLogic(IGroupModuleLogic.class, new GroupModuleLogic(mContext));
        LogicFactory.registerLogic(IAppModuleLogic.class, new AppModuleLogic(mContext));
        LogicFactory.registerLogic(IAppUpdateModuleLogic.class, new AppUpdateModuleLogic(mContext));
        LogicFactory.registerLogic(IWorksModuleLogic.class, new WorksModuleLogic(mContext));
        LogicFactory.registerLogic(ISchoolModuleLogic.class, new SchoolModuleLogic(mContext));
        LogicFactory.registerLogic(IOtherModuleLogic.class, new OtherModuleLogic(mContext));
        LogicFactory.registerLogic(IImLogic.class, new ImLogic(mContext));
        LogicFactory.registerLogic(IActionsLogic.class, new ActionsLogic(mContext));
        LogicFactory.registerLogic(IProductLogic.class, new ProductLogic(mContext));
        LogicFactory.registerLogic(IPracticetLogic.class, new PracticeLogic(mContext));
        LogicFactory.registerLogic(IWrongLogic.class, new WrongLogic(mContext));
        LogicFactory.registerLogic(IUploadModuleLogic.class, new UploadLogic(mContext));

        LogicFactory.registerLogic(IHomeWorkModuleLogic.class, new HomeWorkModelLogic(mContext));
        LogicFactory.registerLogic(IResourcesLogic.class, new ResourcesLogic(mContext));
        // Two different interfaces are both named IUserModuleLogic, so this one and its
        // implementation are written fully qualified; they are registered under a separate class
        // key from the one above.
        LogicFactory.registerLogic(com.dorbetro.nuonuo.newversion.logic.inf.IUserModuleLogic.class, new com.dorbetro.nuonuo.newversion.logic.UserModuleLogic(mContext));

        LogicFactory.registerLogic(IQuestionModuleLogic.class, new QuestionModuleLogic(mContext));
        LogicFactory.registerLogic(IClassModuleLogic.class, new ClassModuleLogic(mContext));

        // 订单模块
        LogicFactory.registerLogic(IOrderLogic.class, new OrderLogic(mContext));
        // 业务统计
        LogicFactory.registerLogic(IStatisticsLogic.class, new StatisticsLogicImpl(mContext));
        // 听说模块
        LogicFactory.registerLogic(IListenSpeakLogic.class, new ListenSpeakLogic(mContext));
        // 错题模块
        LogicFactory.registerLogic(IWrongQuestionLogic.class, new WrongQuestionLogic(mContext));
    }


    private void initDir() {

    }

    /**
     * Builds the database object from the name NUO.db and version argument 7. The NuoDBHelper is
     * constructed with mNuoDB, but no reference to it is kept here.
     */
    private void initNUODB() {
        mNuoDB = new NuoDB("NUO.db", 7, getApplicationContext());
        new NuoDBHelper(getApplicationContext(), null, mNuoDB);

    }

    /**
     * Does not check for duplicates, so adding the same activity twice leaves it in the stack
     * twice.
     */
    public synchronized void addActivity(Activity activity) {
        mActivityStack.add(activity);
    }

    /**
     * Stack.remove(Object) removes only the first matching entry, so an activity added twice needs
     * two calls.
     */
    public synchronized void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * Finishes and unregisters every activity that is not an instance of any class in classlist;
     * an empty classlist finishes them all.
     */
    public synchronized void cleanStack(List<Class<?>> classlist) {
        int size = mActivityStack.size();
        // Walks from top to bottom so removing the current entry never shifts entries not yet
        // visited. Example: with the stack [A, B, C] and classlist [B.class], C is finished, then
        // A, leaving [B].
        for (int i = size - 1; i >= 0; i--) {
            Activity activity = mActivityStack.get(i);
            // Activities matching any class in the list are kept
            boolean ignored = false;
            for (Class current1 : classlist) {
                // isInstance also matches subclasses, so activities derived from a listed class
                // are kept as well.
                if (current1.isInstance(activity)) {
                    ignored = true;
                    break;
                }
            }
            if (!ignored) {
                Logger.e(TAG, "Finish Activity = " + activity.getClass().getName());
                mActivityStack.remove(activity);
                activity.finish();
            }
        }
    }


    /**
     * Finishes every activity from top to bottom but leaves them all in mActivityStack; they leave
     * it only when removeActivity is called for each one.
     */
    public void clearAllActivity() {
        int size = mActivityStack.size();
        for (int i = size - 1; i >= 0; i--) {
            mActivityStack.get(i).finish();
        }
    }

    /**
     * Gives true only when the argument is the exact instance on top. The emptiness check comes
     * before peek because Stack.peek throws EmptyStackException on an empty stack, and a null
     * argument gives false.
     */
    public boolean isCurrentActivity(Activity activity) {
        return BeanUtils.isNotEmpty(mActivityStack)
                && activity != null
                && activity == mActivityStack.peek();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public synchronized static NuoApplication getInstance() {
        return mApplication;
    }

    /**
     * Same result as getInstance: both return the instance stored in onCreate.
     */
    public synchronized static NuoApplication getApplication() {
        return mApplication;
    }

    /**
     * Initialises the shared ImageLoader singleton. Loader threads run at NORM_PRIORITY - 2, which
     * is 5 - 2 = 3. Only one decoded size per image is cached in memory, and disk-cache file names
     * are MD5 hashes. The disk cache is capped at 200 * 1024 * 1024 = 209 715 200 bytes. Tasks run
     * LIFO, so the most recently requested image loads first.
     */
    private void initImageLoader(Context context) {

        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);// Sets thread priority for image loading threads.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());// Sets utility used for disk cache name generating
        config.diskCacheSize(200 * 1024 * 1024); // Sets maximum disk
        // cache size for images.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();// Remove for release app
        ImageLoaderConfiguration configuration = config.build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(configuration);
    }

    /**
     * options and iconOptions are configured identically: a default icon for empty URIs and
     * failures, memory and disk caching, and RGB_565 bitmaps, which use 2 bytes per pixel instead
     * of the 4 of ARGB_8888. They also downsample by an integer factor through IN_SAMPLE_INT.
     * loadOptions adds a placeholder shown while loading and applies EXIF orientation.
     */
    private void initImageOptions() {

        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_icon).
                        showImageOnFail(R.drawable.default_icon).
                        cacheInMemory(true).
                        cacheOnDisc(true).
                        bitmapConfig(Bitmap.Config.RGB_565).
                        imageScaleType(ImageScaleType.IN_SAMPLE_INT).build(); //图片加载完成缓存
        iconOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_icon).showImageOnFail
                        (R.drawable.default_icon).
                        cacheInMemory(true).
                        cacheOnDisc(true).
                        bitmapConfig(Bitmap.Config.RGB_565).
                        imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        loadOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.lag_defult_photo)
                .showImageForEmptyUri(R.drawable.lag_defult_photo)
                .showImageOnFail(R.drawable.lag_defult_photo).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();

    }

    /**
     * Returns the telephony device id. When that id is null or empty, it returns a random UUID
     * with its dashes removed, 32 hex characters, and shows a toast. A new UUID is drawn on every
     * such call, so two calls can differ. If the lookup throws, for example SecurityException
     * without the phone-state permission, the exception is printed and the empty initial value is
     * returned.
     */
    public synchronized String getPhoneDeviceId() {
        String deviceId = "";
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = mTelephonyMgr.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                ToastUtil.showToast(this, "本机设备号为空！");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * 品牌相关配置
     */
    private void initBrandConfig() {
        GlobalConstants.CLIENT_ID = PropertiesUtil.getInstance().getBrandConfig("clientId");
        // 微信
        GlobalConstants.BrandConstants.WEIXIN_APP_ID = PropertiesUtil.getInstance().getBrandConfig("weixinAppId");
        GlobalConstants.BrandConstants.WEIXIN_APP_SECRET = PropertiesUtil.getInstance().getBrandConfig("weixinAppSecret");
        // QQ
        GlobalConstants.BrandConstants.QQ_APP_ID = PropertiesUtil.getInstance().getBrandConfig("qqAppId");
        GlobalConstants.BrandConstants.QQ_APP_KEY = PropertiesUtil.getInstance().getBrandConfig("qqAppKey");
        // 新浪微博
        GlobalConstants.BrandConstants.SINA_WEIBO_APP_ID = PropertiesUtil.getInstance().getBrandConfig("sinaAppId");
        GlobalConstants.BrandConstants.SINA_WEIBO_APP_KEY = PropertiesUtil.getInstance().getBrandConfig("sinaAppKey");
        GlobalConstants.BrandConstants.SINA_WEIBO_URL = PropertiesUtil.getInstance().getBrandConfig("sinaUrl");
        String debugMode = PropertiesUtil.getInstance().getBrandConfig("debug_mode");

        // Boolean.parseBoolean gives true only for "true" in any letter case; a null or any other
        // value gives false, which selects the release URLs in initUrl.
        GlobalConstants.DEBUG_MODE = Boolean.parseBoolean(debugMode);

        // initUrl branches on DEBUG_MODE, so it must run after the assignment above.
        initUrl();

    }


    /**
     * Builds each service URL by appending a fixed path suffix to the chosen base. The suffix is
     * added without a separator, so a brand baseUrl must end with "/"; otherwise "ac/" would be
     * joined onto its last path segment. Example: a brand base of "B/" makes SERVER_URL "B/ac/" in
     * both modes.
     */
    private void initUrl() {

        String DEBUG_BASEURL = "http://192.168.1.175/";

        String BASEURL = "https://api.edu-platform.example/";
        // 品牌配置 baseUrl 非空时替换两个基地址（release 的上传、听说、fs 地址也随之改变）
        String brandBaseUrl = PropertiesUtil.getInstance().getBrandConfig("baseUrl");
        if (!TextUtils.isEmpty(brandBaseUrl)) {
            DEBUG_BASEURL = BASEURL = brandBaseUrl;
        }

        // The web-view address is fixed per mode and does not follow the brand baseUrl; only the
        // webviewUrl override at the end of this method replaces it.
        if (GlobalConstants.DEBUG_MODE) {
            GlobalConstants.Common.WEBVIEW_URL = "http://192.168.1.99:8080/hn_app_web/";
            GlobalConstants.Common.SERVER_URL = DEBUG_BASEURL + "ac/";
            GlobalConstants.Common.EBOOK_URL = DEBUG_BASEURL + "ebook/";
            GlobalConstants.Common.USER_URL = DEBUG_BASEURL + "user/";
            GlobalConstants.Common.WORK_URL = DEBUG_BASEURL + "work/";
            GlobalConstants.Common.MESSAGE_URL = DEBUG_BASEURL + "message/";
            GlobalConstants.Common.BOOKINFO_URL = DEBUG_BASEURL + "bookInfo/";
            GlobalConstants.Common.PAY_URL = DEBUG_BASEURL + "pay/";
            GlobalConstants.Common.UPLOAD_URL = DEBUG_BASEURL + "user/";
            GlobalConstants.Common.UPLOADZIP_URL = DEBUG_BASEURL + "fs/";
            GlobalConstants.Common.USER_URL_NEW_VERSION = DEBUG_BASEURL + "ac/";
            GlobalConstants.Common.QUESTION_URL_NEW_VERSION = DEBUG_BASEURL + "ac/";
            GlobalConstants.Common.CLASS_URL_NEW_VERSION = DEBUG_BASEURL + "ac/";
            GlobalConstants.Common.LISTEN_SPEAK_URL = DEBUG_BASEURL + "spoken/";
            GlobalConstants.Common.UPLOAD_ANSWER_URL = DEBUG_BASEURL + "fs/";
        } else {
            GlobalConstants.Common.WEBVIEW_URL = "http://203.0.113.19:8010/";
            GlobalConstants.Common.SERVER_URL = BASEURL + "ac/";
            GlobalConstants.Common.EBOOK_URL = BASEURL + "ebook/";
            GlobalConstants.Common.USER_URL = BASEURL + "user/";
            GlobalConstants.Common.WORK_URL = BASEURL + "work/";
            GlobalConstants.Common.MESSAGE_URL = BASEURL + "message/";
            GlobalConstants.Common.BOOKINFO_URL = BASEURL + "bookInfo/";
            GlobalConstants.Common.PAY_URL = BASEURL + "pay/";
            GlobalConstants.Common.UPLOAD_URL = TextUtils.isEmpty(brandBaseUrl) ? "https://img.edu-platform.example/user/" : BASEURL + "user/";
            GlobalConstants.Common.UPLOADZIP_URL = BASEURL + "fs/";
            GlobalConstants.Common.USER_URL_NEW_VERSION = BASEURL + "ac/";
            GlobalConstants.Common.QUESTION_URL_NEW_VERSION = BASEURL + "ac/";
            GlobalConstants.Common.CLASS_URL_NEW_VERSION = BASEURL + "ac/";

            // 听说公开问题-接口地址
            GlobalConstants.Common.LISTEN_SPEAK_URL = BASEURL + "spoken/";
            //上传问题答案
            GlobalConstants.Common.UPLOAD_ANSWER_URL = BASEURL + "fs/";
        }
        // 初始化解析(InitModuleLogic.initParsing)选出的服务器地址: 与 SERVER_URL 相同
        GlobalConstants.Common.NETWORK_PARSING = GlobalConstants.Common.SERVER_URL;
        // Both parsing addresses are copied after the branch, so they always match the SERVER_URL
        // of the selected mode.
        GlobalConstants.Common.NETWORK_PARSING_HN = GlobalConstants.Common.SERVER_URL;
        // 品牌配置 webviewUrl 非空时替换网页基地址
        String brandWebviewUrl = PropertiesUtil.getInstance().getBrandConfig("webviewUrl");
        // Applied after the mode branch, so a non-empty brand webviewUrl takes effect in debug and
        // release alike.
        if (!TextUtils.isEmpty(brandWebviewUrl)) {
            GlobalConstants.Common.WEBVIEW_URL = brandWebviewUrl;
        }
    }

    /**
     * Joins a fixed prefix, the device id and HNNO with '&'. Because getPhoneDeviceId may return a
     * new random id on each call, the code can change between calls on a device without a
     * telephony id. A null HNNO is appended as the text "null".
     */
    public synchronized String getStudentCodeString(String HNNO) {
        return "HUANUOS&" + getPhoneDeviceId() + "&" + HNNO;
    }

    /**
     * Fields are joined with '&' without escaping. For example, the id 12, the name "A&B" and the
     * size 3 give four separators instead of three.
     */
    public synchronized String getGroupCodeString(String groupId, String groupName, int groupSize) {
        return "HUANUOQ&" + groupId + "&" + groupName + "&" + groupSize;
    }


    public void addAddressActivity(Activity activity) {
        addressActivityList.add(activity);
    }

    public void clearAddressActivityList() {
        addressActivityList.clear();
    }

    /**
     * Finishing does not remove entries from the list; only clearAddressActivityList drops them.
     */
    public void finishAddressActivityList() {
        for (Activity activity : addressActivityList) {
            activity.finish();
        }
    }


    /**
     * Constructs a CacheManager with mContext before the static lookup. The stored value is cast
     * to User, so an object of another type under the key "user" throws ClassCastException, while
     * a missing entry is returned as null.
     */
    public User getCachedUser() {
        new CacheManager(mContext);
        return (User) CacheManager.get("user");
    }


}
