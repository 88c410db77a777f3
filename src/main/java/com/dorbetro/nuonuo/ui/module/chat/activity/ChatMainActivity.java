/*
 * Runs one chat screen, either one-to-one or group as chosen by intent extras. Stored messages are
 * loaded page by page from MessageDao into ChatMainAdapter. Text, voice, photo, location, card and
 * collect messages are each added to the list at once through SendMessage and delivered through
 * IImLogic. Voice, photo and location messages go in two stages: UploadFileTask uploads the file
 * first, and onSuccess sends the returned URL with the message type recorded for that path in
 * mUploadTypes. initData sets chatId, isGroup, group or user, mSendMessage and the adapter, and
 * must run before any send, refresh or scroll handler. handleStateMessage applies handler messages
 * that update the title, the input bar and the stored group members.
 */
package com.dorbetro.nuonuo.ui.module.chat.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.common.GlobalMessageType.FriendMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.GroupMessageType;
import com.dorbetro.nuonuo.common.GlobalMessageType.ImMessageType;
import com.filetran.IUploadFileTaskCallBack;
import com.filetran.UploadFileTask;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Group;
import com.dorbetro.nuonuo.api.data.User;
import com.dorbetro.nuonuo.db.dao.GroupDao;
import com.dorbetro.nuonuo.db.dao.MembersDao;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.logic.PhotoLogic;
import com.dorbetro.nuonuo.logic.SendMessage;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.logic.inf.IImLogic;
import com.dorbetro.nuonuo.manager.ChatManager;
import com.dorbetro.nuonuo.model.MessageItem;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.CirclePageIndicator;
import com.dorbetro.nuonuo.ui.view.JazzyViewPager;
import com.dorbetro.nuonuo.ui.view.adapter.ChatMainAdapter;
import com.dorbetro.nuonuo.ui.view.adapter.FaceAdapter;
import com.dorbetro.nuonuo.ui.view.adapter.FacePageAdapter;
import com.dorbetro.nuonuo.ui.view.xlistview.MsgListView;
import com.dorbetro.nuonuo.utils.BitmapCompressor;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ImageCache;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.NetWorkUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.Util;
import com.location.utils.FileUtils;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.ActivityUtil;
import com.brireza.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the touch listener for the message list, the refresh and load-more listener, the
 * upload callback and the scroll listener. Clicks reach it through onClick, which first passes
 * each click to the base class.
 */
public class ChatMainActivity extends BasicActivity implements
		View.OnTouchListener, MsgListView.IXListViewListener, IUploadFileTaskCallBack, AbsListView.OnScrollListener {

	private MsgListView mMsgListView;// 聊天内容

	private ChatMainAdapter adapter;// 适配器

	private TextView tv_chat_take_photos;// 拍照

	private TextView mTvPos;// 位置

	private TextView mBtnAlbum;// 相册

	private TextView mTvCard;// 卡片

	private EditText mEtMsg;// 聊天文本

	private ImageButton mIbMsgBtn;// 录音图标

	private Button mViewVoice;// 录音按钮

	private ImageButton mFaceBtn;// 表情图标

	private ImageButton mBtnAffix;// 附件图标

	private ImageButton mBtnSend;// 发送消息

	private LinearLayout mLlAffix;// 菜单布局

	private RelativeLayout mLlVoiceRecord;// 录音布局

	private TextView mTvVoiceRecorderTime;// 录音时间

	/**
	 * Set by startRecord from SoundUtil. showVoice and the short-recording branch read it so they
	 * work on the same file, and every new recording overwrites it.
	 */
	private String mRecordTime;// 录音文件名称

	private long mStartRecorderTime;// 录音开始时间

	private long mEndRecorderTime;// 录音结束时间

	private SoundUtil mSoundUtil;

	/**
	 * Taken from the volume image on each poll. stopRecord stops it only once a poll has set it.
	 */
	private AnimationDrawable ad;

	private LinearLayout background;

	private WindowManager.LayoutParams mParams;

	private LinearLayout mllFace; // 表情布局

	private ImageView volume;

	private View mChatPopWindow; // 录音布局

	private JazzyViewPager mFaceViewPager; // 表情分页

	// 表情页切换动画
	private JazzyViewPager.TransitionEffect mEffects[] = {
			JazzyViewPager.TransitionEffect.Standard,
			JazzyViewPager.TransitionEffect.Tablet,
			JazzyViewPager.TransitionEffect.CubeIn,
			JazzyViewPager.TransitionEffect.CubeOut,
			JazzyViewPager.TransitionEffect.FlipVertical,
			JazzyViewPager.TransitionEffect.FlipHorizontal,
			JazzyViewPager.TransitionEffect.Stack,
			JazzyViewPager.TransitionEffect.ZoomIn,
			JazzyViewPager.TransitionEffect.ZoomOut,
			JazzyViewPager.TransitionEffect.RotateUp,
			JazzyViewPager.TransitionEffect.RotateDown,
			JazzyViewPager.TransitionEffect.Accordion };

	/**
	 * A single uploader serves the activity. onCreate initialises it with the application context,
	 * and each upload passes this activity as the callback.
	 */
	private UploadFileTask fHelper = new UploadFileTask();

	private InputMethodManager mInputMethodManager;

	private String chatId;

	private String chatTitle;

	/**
	 * Gesture state of the hold-to-talk button. 1 means idle, so ACTION_DOWN may start a
	 * recording. 2 means recording, so only ACTION_UP at 2 stops and sends. No other value is ever
	 * assigned.
	 */
	private int flag = 1;

	/**
	 * Stays true for 500 ms after a recording shorter than one second. The hint task posted on
	 * press reads it so that it does not show the volume hint.
	 */
	private boolean isShort = false;

	/**
	 * Set when the finger slides up or when stopRecord throws on release. It suppresses showVoice
	 * for that release and is cleared afterwards.
	 */
	private boolean isCancelVoice;

	/**
	 * Toggled by the face button. The back key, a tap on the text field and a touch on the list
	 * reset it to false.
	 */
	private boolean isFaceShow = false;

	/**
	 * Index of the face page on screen, kept by the indicator's page listener. getGridView adds
	 * it, scaled by ChatManager.NUM, to the tapped cell position.
	 */
	private int mCurrentPage = 0;

	private IImLogic imLogic;

	private IGroupModuleLogic groupLogic;

	private SendMessage mSendMessage;// 消息对象

	private Group group;// 群信息

	private User user;// 个人信息

	private boolean isFriend;// 是否好友

	private boolean isGroup;// 是否群

	/**
	 * Used as a fallback in onSuccess only when mUploadTypes holds no type for the uploaded path.
	 * Each upload starter overwrites it, so it describes only the latest one.
	 */
	private Boolean isSendPhoto = false;// 是否发送图片

	private PhotoLogic photoLogic;

	/**
	 * Set just before the camera is launched and read back when SHOOT_CODE returns.
	 */
	private String photoPath;// 通过拍照获取的图片地址

	/**
	 * Static, so every instance of this activity shares one counter. initData resets it to 1 and
	 * onRefresh increments it. initMsgData passes it to the DAO as the page number.
	 */
	private static int MSG_PAGER_NUM = 0;

	/**
	 * Timestamp of the latest outgoing message. It is passed to SendMessage when the message is
	 * built and used again by the sendMessage_error handler to update the stored message id.
	 */
	private String sendTimeWrite;// 写入消息的时间戳

	private LinearLayout ll_height;

	private LinearLayout ll_chat_input;

	/**
	 * Face keys in the iteration order of the face map's key set. A cell's key is found at index
	 * page * ChatManager.NUM + position.
	 */
	private List<String> mKeyList;// 表情Key

	/**
	 * initMsgData clears and refills this same list object instead of creating a new one.
	 */
	private List<MessageItem> msgList = new ArrayList<MessageItem>();

	private static final String TAG = "ChatMainActivity";

	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on them.
	 */
	private static final int IMAGE_CODE = 1;

	private static final int SHOOT_CODE = 2;

	private static final int LOCATION_CODE = 3;

	/**
	 * Duration in whole seconds of the last voice message, stored by showVoice. onSuccess sends it
	 * with the voice URL, and sendCollect and sendCard pass it as the length argument.
	 */
	private int mVoiceTime;

	private static final int COLLECT_CODE = 4;

	private static final int CARD_CODE = 5;

	private Boolean isLocation = false;// 是否发送定位

	/**
	 * Maps an upload path to its message type: 1 image, 2 voice, 3 location. The entry is written
	 * before the upload starts and removed in onSuccess. It is a concurrent map because voice and
	 * photo entries are written from background threads.
	 */
	private final Map<String, Integer> mUploadTypes = new ConcurrentHashMap<String, Integer>();// 上传文件对应的消息类型

	/**
	 * Single-thread scheduler that ticks the recording timer. startRecord creates it only when it
	 * is null. stopRecord shuts it down and sets it back to null, so the next recording gets a
	 * fresh one.
	 */
	private ScheduledExecutorService mExecutor;

	/**
	 * True while the current recording can still be cancelled by sliding up. The first cancel
	 * clears it, so the toast and stopRecord happen once per press.
	 */
	private Boolean mFlag = false;

	/**
	 * Milliseconds between volume animation polls, and also the delay before the first poll.
	 */
	private static final int POLL_INTERVAL = 300;

	/**
	 * Stops the recording when run. stopRecord removes any pending post of it from the handler.
	 */
	private Runnable mSleepTask = new Runnable() {
		public void run() {
			stopRecord();
		}
	};

	/**
	 * 00.初始化状态消息
	 * 
	 * @param msg
	 */
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		// Every state message dismisses the progress dialog before it is dispatched, including
		// message types this switch ignores.
		dismissDialog();
		switch (msg.what) {
		case 587202561:// 数据刷新
			LogUtil.d(TAG, "ChatMainActivity UI_DATA_REFRESH");
			try {
				@SuppressWarnings("unchecked")
				Map<Integer, Object> suMap = (Map<Integer, Object>) msg.obj;
				// Key 6 or 8 in the map hides the input bar and blanks the title button text. Key
				// 10 shows the bar again with the 设置 button. If both kinds of key are present, key
				// 10 wins because it is checked last.
				if (suMap != null) {
					if (suMap.containsKey(6)
							|| suMap.containsKey(8)) {
						ll_chat_input.setVisibility(View.GONE);
						TextView tv_other = (TextView) findViewById(R.id.tv_other);
						if (tv_other != null) {
							tv_other.setText("");
						}
					}
					if (suMap.containsKey(10)) {
						ll_chat_input.setVisibility(View.VISIBLE);
						setTitleRightName("设置");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case GroupMessageType.GET_GROUP_INFO_END:// UI层-强制刷新组成员
			try {
				DynaCommonResult info = (DynaCommonResult) msg.obj;
				// Concatenating with an empty string turns a missing entry into the text "null"
				// instead of a null reference.
				String isClass = "" + info.data.get("isClass");
				String admin = "" + info.data.get("admin");
				ResultItem groupinfoItem = (ResultItem) info.data
						.get("groupinfo");
				// The group is rebuilt from the server result and saved before its members are
				// processed, so the stored group stays current even if member parsing throws.
				group = new Group(groupinfoItem);
				group.admin = admin;
				group.isClass = isClass;
				GroupDao.getInstanceDao().addGroup(group);
				List<ResultItem> users = groupinfoItem.getItems("members");
				List<User> members = new ArrayList<User>();
				for (ResultItem userItem : users) {
					User user = new User(userItem);
					user.HNNO = user.memberHnno;
					// When a member has no custom tag, its tag equals its number and the display
					// name becomes the remark. Otherwise the tag itself is used.
					if (user.memberHnno.equals(user.memberTag)) {
						user.remark = user.name;
					} else {
						user.remark = user.memberTag;
					}
					members.add(user);
				}
				// All stored members of this chat are deleted first, so the new list replaces the
				// old one instead of merging with it. The members are still deleted even when
				// chatId is null, because only the re-adding is guarded.
				MembersDao.getInstanceDao().delete(this.chatId);
				User u;
				for (int i = 0; i < members.size(); i++) {
					u = members.get(i);
					if (this.chatId != null) {
						MembersDao.getInstanceDao()
								.addMember(this.chatId, u);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ImMessageType.sendMessage_error:// UI层-消息发送完成
			try {
				if (chatId != null) {
					// The last sent message is found through sendTimeWrite and its id updated,
					// then the chat's time is stamped with now. The pages loaded so far are then
					// reloaded into the adapter.
					MessageDao.getInstanceDao().updateMsgId(this.chatId,
							sendTimeWrite);
					MessageDao.getInstanceDao().updateTimeMsg(this.chatId,
							null, String.valueOf(System.currentTimeMillis()));
					msgList = initMsgData();
					adapter.refresh(msgList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case ImMessageType.REFRESH_CHAT_IM_MSG:// UI层-新消息
			LogUtil.d(TAG, "ChatMainActivity REFRESH_CHAT_IM_MSG");
			// msg.obj carries the new message id. It is marked read and the unread count is
			// cleared. scrollToBottomListItem then calls onRefresh, which raises the page count by
			// one before it reloads.
			String msgId = (String) msg.obj;
			if (!TextUtils.isEmpty(msgId)) {
				imLogic.readMessage(msgId);
			}
			if (!TextUtils.isEmpty(chatId)) {
				MessageDao.getInstanceDao().clearNewNum(chatId);
			}
			scrollToBottomListItem();
			break;
		case GroupMessageType.UPDATE_GROUP_NAME:// UI层-强制刷新群名字
			try {
				// The local variable hides the field, so the group used for sending is not
				// replaced here.
				Group group = GroupDao.getInstanceDao().getGroupById(chatId);
				if (!TextUtils.isEmpty(group.name)) {
					chatTitle = group.name;
					setTitleName(chatTitle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case FriendMessageType.UPDATE_FRIEND_NAME_TAG:// UI层-用户更新备注
			try {
				String userName = UserDao.getInstanceDao().getRemarkById(
						chatId);
				if (!TextUtils.isEmpty(userName)) {
					chatTitle = userName;
					setTitleName(chatTitle);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 01.初始化逻辑
	 */
	@Override
	protected void initLogics() {
		// Both logic objects must exist before initData runs, because initData calls
		// groupLogic.getGroupInfo and setReadMessage calls imLogic.
		imLogic = LogicFactory.getLogicByClass(IImLogic.class);
		groupLogic = LogicFactory
				.getLogicByClass(IGroupModuleLogic.class);
	}

	/**
	 * 02.onCreate后调用
	 * 
	 * @param savedInstanceState
	 */
	@SuppressLint("InlinedApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent flags are cleared and the layout is extended under the status bar. The
		// top spacer view is then sized to the status-bar height so content starts below it. Any
		// exception is swallowed and the spacer keeps its layout size.
		try { 
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
			View vTop = findViewById(R.id.top);
			int status_bar_height = ActivityUtil.getStatusHeight((Activity) mContext);			
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, status_bar_height);
			vTop.setLayoutParams(layoutParam);
		} catch (Exception e) {
		}
		MobclickAgent.onEvent(mContext, "enter_the_chat");
		fHelper.init(getApplicationContext());
		// initFacePage calls adapter.notifyDataSetChanged, so initData must already have created
		// the adapter before this line runs.
		initFacePage();
	}

	/**
	 * 当activity已经存在实例并且调用者设置标志为singletop.或者FLAG_ACTIVITY_SINGLE_TOP 这里必须要重写此方法 ，否则如果
	 * 此 activity 已创建就会执行onResume而不是onCreate了
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reloads the screen for the new intent's chat: flags, chat id, title, sender and
		// messages.
		initData(intent);
	}

	/**
	 * 03.加载视图
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_chat_main);
		ll_chat_input = (LinearLayout) findViewById(R.id.ll_chatmain_input);
		mIbMsgBtn = (ImageButton) findViewById(R.id.record_voice);
		mViewVoice = (Button) findViewById(R.id.ll_chatmain_voice);
		mEtMsg = (EditText) findViewById(R.id.msg_et);
		mMsgListView = (MsgListView) findViewById(R.id.msg_listView);
		mMsgListView.setOnTouchListener(this);
		// Pull-to-load is off. Older pages are loaded instead when scrolling stops at the top, in
		// onScrollStateChanged, or through onRefresh.
		mMsgListView.setPullLoadEnable(false);
		mMsgListView.setOnScrollListener(this);
		ll_height = (LinearLayout) findViewById(R.id.ll_height);
		background = (LinearLayout) findViewById(R.id.background);

		mllFace = (LinearLayout) findViewById(R.id.face_ll);
		mBtnAffix = (ImageButton) findViewById(R.id.picture_bt);
		mFaceBtn = (ImageButton) findViewById(R.id.face_btn);
		mLlAffix = (LinearLayout) findViewById(R.id.ll_chatmain_affix);
		mBtnSend = (ImageButton) findViewById(R.id.send_btn);
		// The send button starts enabled. After the first edit, the text watcher enables or
		// disables it according to whether text is present.
		mBtnSend.setClickable(true);
		mBtnSend.setEnabled(true);
		mBtnSend.setOnClickListener(this);

		mMsgListView.setOnTouchListener(this);
		mIbMsgBtn.setOnClickListener(this);
		mViewVoice.setOnClickListener(this);
		mBtnAffix.setOnClickListener(this);
		mFaceBtn.setOnClickListener(this);

		mEtMsg.setOnClickListener(this);

		Util.setLinBackground(mContext, background);

		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mParams = getWindow().getAttributes();
		mChatPopWindow = findViewById(R.id.rcChat_popup);
		mLlVoiceRecord = (RelativeLayout) findViewById(R.id.voice_rcd_hint_record);
		volume = (ImageView) findViewById(R.id.volume);
		mTvVoiceRecorderTime = (TextView) findViewById(R.id.tv_voice_rcd_time);
		mFaceViewPager = (JazzyViewPager) findViewById(R.id.face_pager);
		mBtnAlbum = (TextView) findViewById(R.id.tv_chatmain_affix_album);
		tv_chat_take_photos = (TextView) findViewById(R.id.tv_chatmain_take_photos);
		mBtnAlbum.setClickable(true);
		mBtnAlbum.setOnClickListener(this);
		tv_chat_take_photos.setClickable(true);
		tv_chat_take_photos.setOnClickListener(this);
		mTvPos = (TextView) findViewById(R.id.tv_chatmain_pos);
		mTvPos.setClickable(true);
		mTvPos.setOnClickListener(this);
		mTvCard = (TextView) findViewById(R.id.tv_chatmain_card);
		mTvCard.setClickable(true);
		mTvCard.setOnClickListener(this);
		// Installs the keyboard-height watcher, the back-key and text watchers, and the
		// hold-to-talk touch handler, all on views found above.
		calKeyboardHeight();
		mInputOnKeyListener();
		mVoicePressedListener();

		// 表情Key列表
		Set<String> keySet = ChatManager.getInstance(getApplicationContext())
				.getFaceMap().keySet();
		// The key set is copied into a list so that a grid cell can look up its key by index.
		mKeyList = new ArrayList<String>();
		mKeyList.addAll(keySet);
	}


	/**
	 * 04.初始化数据
	 */
	@Override
	protected void initDatas() {
		initData(getIntent());
	}

	private void initData(Intent intent) {
		try {
			if (intent != null) {
				// Without an intent the flags keep their earlier values.
				isFriend = intent.getBooleanExtra("isFriend", false);
				isGroup = intent.getBooleanExtra("isGroup", false);
			}
			// 好友聊天
			if (isFriend) {
				// In a friend chat, a user with a non-null HNNO overrides the user_id extra, shows
				// the input bar and creates the sender. Without one, the input bar is hidden and
				// mSendMessage keeps whatever value it already had.
				user = (User) intent.getExtras().getSerializable("user");
				chatId = intent.getStringExtra("user_id");
				chatTitle = intent.getStringExtra("user_name");
				if (user != null && user.HNNO != null) {
					this.chatId = user.HNNO;
					setTitleName(UserDao.getInstanceDao().getRemarkById(
							this.chatId));
					setTitleRightName("设置");
					ll_chat_input.setVisibility(View.VISIBLE);
					mSendMessage = new SendMessage(user);
				} else {
					setTitleName(UserDao.getInstanceDao().getRemarkById(
							this.chatId));
					ll_chat_input.setVisibility(View.GONE);
				}
			} else if (isGroup) {
				chatId = intent.getStringExtra("group_id");
				chatTitle = intent.getStringExtra("group_name");
				// A true config flag for "group_" plus the id hides both the settings button and
				// the input bar. In that case the group is not loaded and no server refresh is
				// requested.
				boolean isDel = PlatformConfig.getBoolean("group_" + chatId,
						false);
				if (isDel) {
					setTitleRightName("");
					ll_chat_input.setVisibility(View.GONE);
				} else {
					setTitleRightName("设置");
					group = GroupDao.getInstanceDao().getGroupById(this.chatId);
					if (!StringUtils.isNEmpty(group.id)) {
						// Requests fresh group data only when the stored group has a non-empty id.
						// The answer arrives as GET_GROUP_INFO_END in handleStateMessage.
						groupLogic.getGroupInfo(chatId);
					}
				}
				setTitleName(chatTitle);
				mSendMessage = new SendMessage(localUser);
			} else {
				// With neither flag set, chatId is empty rather than null. initMsgData then still
				// queries the DAO with it.
				chatId = "";
				chatTitle = "聊天界面";
				setTitleName(chatTitle);
			}
			MessageDao.getInstanceDao().clearNewNum(this.chatId);
			photoLogic = new PhotoLogic(mContext);
			mSoundUtil = SoundUtil.getInstance();
			// Page 1 must be set before initMsgData, because initMsgData passes this value as the
			// page number and onRefresh counts up from it.
			MSG_PAGER_NUM = 1;
			msgList = initMsgData();
			ImageCache.cacheImageList(msgList);
			// Only a group chat gives its id to the adapter. A one-to-one chat passes null.
			if (isGroup) {
				adapter = new ChatMainAdapter(this,
						msgList, this.chatId);
			} else {
				adapter = new ChatMainAdapter(this,
						msgList, null);
			}
			mMsgListView.setAdapter(adapter);
			mMsgListView.setSelection(adapter.getCount() - 1);
			// Marks as read every message just loaded, sending their ids as one comma-separated
			// string.
			setReadMessage();// 设置已读消息
			// Page 1 is set before the first load and kept here. Later refreshes count up from here.
			MSG_PAGER_NUM = 1;
		} catch (Exception e) {
		}
	}

	/**
	 * 05.初始化监听
	 */
	@Override
	protected void initListener() {
	}

	/**
	 * 刷新：最后一个消息
	 */
	private void scrollToBottomListItem() {
		// onRefresh raises the page count and reloads before the selection moves past the last
		// row, so a new message can pull in one extra older page.
		onRefresh();
		if (mMsgListView != null && adapter != null) {
			mMsgListView.setSelection(adapter.getCount() + 1);
		}
	}

	/**
	 * 初始加载消息
	 */
	private List<MessageItem> initMsgData() {
		// The list is left unchanged when chatId is null, and the same list object is returned
		// either way.
		if (chatId != null) {
			if (msgList != null) {
				msgList.clear();
				List<MessageItem> msgListOne;
				if (isGroup) {
					msgListOne = MessageDao.getInstanceDao().getGroupMsg(chatId,
							MSG_PAGER_NUM);
				} else {
					msgListOne = MessageDao.getInstanceDao().getMsg(chatId,
							MSG_PAGER_NUM);
				}
				if (msgListOne.size() > 0) {
					for (MessageItem entity : msgListOne) {
						msgList.add(entity);
					}
				}
			}
		}
		return msgList;
	}

	/**
	 * 设置已读消息
	 */
	private void setReadMessage() {
		// Joins the ids with commas. For example, ids a, b, c give "a,b,c", and an empty list
		// gives an empty string, which is still passed to readMessage.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < msgList.size(); i++) {
			if (i == 0) {
				sb.append(msgList.get(i).getMsgId());
			} else {
				sb.append(",").append(msgList.get(i).getMsgId());
			}
		}
		String msgIds = sb.toString();
		imLogic.readMessage(msgIds);
	}

	/**
	 * 聊天图像文件夹
	 */
	private void initFacePage() {
		List<View> lv = new ArrayList<>();
		// The face pager always has six pages, each a grid built by getGridView with its page
		// index.
		for (int i = 0; i < 6; i++) {
			lv.add(getGridView(i));
		}
		FacePageAdapter mFacePageAdapter = new FacePageAdapter(lv,
				mFaceViewPager);
		mFaceViewPager.setAdapter(mFacePageAdapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		// Index 7 of mEffects is ZoomIn.
		mFaceViewPager.setTransitionEffect(mEffects[7]);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		indicator.setCentered(true);
		adapter.notifyDataSetChanged();
		// The face panel starts hidden. The face button shows and hides it.
		mllFace.setVisibility(View.GONE);
		indicator
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int arg0) {
						// The listener is attached to the indicator. It keeps mCurrentPage in step
						// with the page that is shown.
						mCurrentPage = arg0;
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	/**
	 * 聊天图像
	 * 
	 * @param i
	 * @return GridView
	 */
	private GridView getGridView(final int i) {
		GridView gv = new GridView(this);
		// Six columns per face page. The cell at position ChatManager.NUM acts as the delete key.
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(1);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbiddenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == ChatManager.NUM) {
					int selection = mEtMsg.getSelectionStart();
					String text = mEtMsg.getText().toString();
					if (selection > 0) {
						// substring(selection - 1) runs to the end of the text, so it equals "]"
						// only when the cursor sits right after a final bracket. For example, with
						// "ok[a]" and the cursor at 5, start is 2 and delete(2, 5) leaves "ok".
						// Otherwise one character before the cursor is removed.
						String text2 = text.substring(selection - 1);
						if ("]".equals(text2)) {
							int start = text.lastIndexOf("[");
							int end = selection;
							if (start >= 0) {
								mEtMsg.getText().delete(start, end);
								return;
							}
						}
						mEtMsg.getText().delete(selection - 1, selection);
					}
				} else {
					// For example, the cell at position 3 on page 1 maps to key index
					// ChatManager.NUM + 3. The key is inserted at the cursor, and the cursor moves
					// to just after it. An index beyond the key list does nothing.
					int count = mCurrentPage * ChatManager.NUM + position;
					// 生成具体表情
					String ori = mEtMsg.getText().toString();
					int index = mEtMsg.getSelectionStart();
					StringBuilder stringBuilder = new StringBuilder(ori);

					if (mKeyList != null && mKeyList.size() > count) {
						stringBuilder.insert(index, mKeyList.get(count));
						mEtMsg.setText(stringBuilder.toString());
						mEtMsg.setSelection(index + mKeyList.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * 禁止滑动
	 * 
	 * @return
	 */
	private View.OnTouchListener forbiddenScroll() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_MOVE consumes drags so the grid itself does not
				// scroll. Down and up still reach it, so taps select cells.
				return (event.getAction() == MotionEvent.ACTION_MOVE);
			}
		};
	}

	/**
	 * 计算键盘高度
	 */
	private void calKeyboardHeight() {
		final View decorView = getWindow().getDecorView();
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				decorView.getWindowVisibleDisplayFrame(r);
				int screenHeight = decorView.getRootView().getHeight();
				// Root height minus the bottom of the visible frame is the space covered by the
				// keyboard. For example, 1920 minus 1200 gives a bottom margin of 720, which lifts
				// the input above the keyboard, and with the keyboard hidden it returns to 0.
				int heightDifference = screenHeight - r.bottom;
				LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams) ll_height
						.getLayoutParams();
				// Only a changed margin asks for a new layout; otherwise each layout would request the next.
				if (ll.bottomMargin != heightDifference) {
					ll.setMargins(0, 0, 0, heightDifference);
					ll_height.requestLayout();
				}
			}
		});
	}

	/**
	 * 监听键盘
	 */
	private void mInputOnKeyListener() {
		mEtMsg.setOnKeyListener(new View.OnKeyListener() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// 监听返回按钮
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// mParams was taken from the window attributes in initViews. When it reports
					// the visible input state, or the face panel is open, back closes the panels
					// and is consumed. Otherwise back is passed on.
					if (mParams.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
							|| isFaceShow) {
						mllFace.setVisibility(View.GONE);
						mLlAffix.setVisibility(View.GONE);
						mllFace.setVisibility(View.GONE);
						mViewVoice.setVisibility(View.GONE);
						isFaceShow = false;
						return true;
					}
				}
				return false;
			}
		});

		// 输入改变监听
		mEtMsg.addTextChangedListener(new TextWatcher() {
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
				// Any text swaps the attachment button for the send button. Empty text swaps them
				// back and disables send.
				if (s.length() > 0) {
					mBtnSend.setEnabled(true);
					mBtnAffix.setVisibility(View.GONE);
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					mBtnSend.setEnabled(false);
					mBtnAffix.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * 发送语音监听
	 */
	private void mVoicePressedListener() {
		mViewVoice.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 以按钮左上角为基准判断上滑
				float mDownX = 0;
				float mDownY = 0;
				float mTempX;
				float mTempY;
				// The storage check comes before any action, so without external storage every
				// touch only shows a toast.
				if (!Environment.getExternalStorageDirectory().exists()) {
					ToastUtil.showToast(mContext, "No SDCard");
				} else {
					int[] location = new int[2];
					mViewVoice.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
					if (event.getAction() == MotionEvent.ACTION_DOWN
							&& flag == 1) { // 按下，发送语音
						if (!Environment.getExternalStorageDirectory().exists()) {
							ToastUtil.showToast(mContext, "No SDCard");
						} else {
							mViewVoice.setText("手指上滑 取消发送");
							mViewVoice
									.setBackgroundResource(R.drawable.shape_circular4_solid10_stroke_green_bg);
							mFlag = true;
							mChatPopWindow.setVisibility(View.VISIBLE);
							mLlVoiceRecord.setVisibility(View.GONE);
							// The volume hint appears 300 ms after the press, unless the previous
							// release marked the recording as too short.
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!isShort) {
										mLlVoiceRecord
												.setVisibility(View.VISIBLE);
									}
								}
							}, 300);

							startRecord();
							// Moving to state 2 lets the later ACTION_UP stop and send. A second
							// ACTION_DOWN is ignored until then.
							flag = 2;
						}
					} else if (event.getAction() == MotionEvent.ACTION_MOVE) { // 滑动手指，更新位移
						mTempX = event.getX();
						mTempY = event.getY();
						// The down point is always (0, 0), the button's top-left corner, because
						// the locals are reset on every event. For example, y = -80 and x = 10
						// gives 80 > 60 and 80 > -10, so the recording is cancelled.
						if (mDownY - mTempY > 60
								&& (mDownY - mTempY) > (mDownX - mTempX)) {
							// 手指上滑 取消发送
							if (mFlag) {
								mFlag = false;
								ToastUtil.showToast(mContext, "已取消发送");
								stopRecord();
								isCancelVoice = true;
							}
						}
					} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) { // 松开，实际发送语音
						System.out.println("4");
						mViewVoice.setText("长按说话");
						mViewVoice
								.setBackgroundResource(R.drawable.chat_input_edit);
						mLlVoiceRecord.setVisibility(View.GONE);
						// A microphone failure while stopping counts as a cancel, so nothing is
						// sent.
						try {
							stopRecord();
						} catch (IllegalStateException e) {
							ToastUtil.showToast(mContext, "麦克风不可用");
							isCancelVoice = true;
						}

						mEndRecorderTime = System.currentTimeMillis();
						flag = 1;
						// The duration is truncated to whole seconds. For example, 950 ms gives 0
						// and counts as too short, while 1999 ms gives 1 and is sent. This local
						// hides the mVoiceTime field until showVoice stores it.
						int mVoiceTime = (int) ((mEndRecorderTime - mStartRecorderTime) / 1000);
						if (mVoiceTime < 1) {
							isShort = true;
							isCancelVoice = false;
							mLlVoiceRecord.setVisibility(View.GONE);
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									mChatPopWindow.setVisibility(View.GONE);
									isShort = false;
								}
							}, 500);
							// A recording that is too short is deleted from disk, and its popup is
							// hidden after 500 ms.
							File file = new File(mSoundUtil.getFilePath(
									mContext, mRecordTime).toString());
							if (file.exists()) {
								file.delete();
							}
						} else {
							if (!isCancelVoice) {
								showVoice(mVoiceTime);
							}
							isCancelVoice = false;
						}
					}
				}
				// Returning false leaves the event unconsumed, so the button's own click handling
				// still runs.
				return false;
			}
		});
	}

	/**
	 * 录音开始
	 */
	private void startRecord() {
		// The start time is taken before recording begins, so it marks the start of the duration
		// measured on release.
		mStartRecorderTime = System.currentTimeMillis();
		if (mSoundUtil != null) {
			mRecordTime = mSoundUtil.getRecordFileName();
			mSoundUtil.startRecord(mContext, mRecordTime);
			// 开始采样
			getHandler().postDelayed(mPollTask, POLL_INTERVAL);
			// 开始计时
			VoiceRcdTimeTask mVoiceRcdTimeTask = new VoiceRcdTimeTask(0);
			// A timer is scheduled only when no executor exists. Its first tick comes after 300 ms
			// and then every second, showing 1, 2, 3 and so on.
			if (mExecutor == null) {
				mExecutor = Executors.newSingleThreadScheduledExecutor();
				mExecutor.scheduleAtFixedRate(mVoiceRcdTimeTask, 300, 1000,
						TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * 上传并显示语音消息
	 * 
	 * @param voiceTime
	 */
	private void showVoice(int voiceTime) {
		// Nothing happens without a file name. The network must be available and the file must
		// exist before anything is sent.
		if (mRecordTime != null && !"".equals(mRecordTime)) {
			mVoiceTime = voiceTime;
			final File voiceFile = new File(mSoundUtil.getDiskFielsDir(this),
					mRecordTime);
			if (NetWorkUtil.getInstance(mContext).getNetworkState()) {
				if (voiceFile.exists()) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							isSendPhoto = false;
							isLocation = false;
							// The voice type is recorded on the upload thread just before the
							// upload starts, so onSuccess can look it up by path.
							mUploadTypes.put(voiceFile.getPath(), 2);
							fHelper.uploadAudio(voiceFile.getPath(),
									ChatMainActivity.this);
						}
					}).start();
					// The message is added to the list at once, without waiting for the upload.
					// onSuccess later sends the uploaded URL.
					sendTimeWrite = String
							.valueOf(System.currentTimeMillis());
					MessageItem item;
					if (isGroup) {
						item = mSendMessage.processVoiceMessage(mVoiceTime,
								mRecordTime, group, sendTimeWrite);
					} else {
						item = mSendMessage.processVoiceMessage(mVoiceTime,
								mRecordTime, sendTimeWrite);
					}
					adapter.updateMsg(item);
					mMsgListView.setSelection(adapter.getCount() - 1);
				} else {
					toast("您已经被管理员移除该群！！！");
				}
			} else {
				toast("网络不可用，请检查网络！！！");
			}
		}
	}

	private void updateTimes(final int time) { 
		// The timer ticks on the executor thread, so the label is updated through runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTvVoiceRecorderTime.setText(TimeUtil.getVoiceRecorderTime(time)
						+ "s");
			}
		});
	}

	private class VoiceRcdTimeTask implements Runnable { // 录音任务
		int time = 0;

		VoiceRcdTimeTask(int startTime) {
			time = startTime;
		}

		@Override
		public void run() {
			// Counts seconds from the start value; startRecord always passes 0.
			time++;
			updateTimes(time);
		}
	}

	/**
	 * 停止录音
	 * 
	 * @throws IllegalStateException
	 */
	private void stopRecord() throws IllegalStateException {
		// Removing both handler tasks ends the volume polling. Shutting down and clearing the
		// executor stops the timer and lets the next startRecord create a new one.
		getHandler().removeCallbacks(mSleepTask); // 停止采样
		getHandler().removeCallbacks(mPollTask); // 停止maxDuration
		if (ad != null) { // 停止语音
			ad.stop();
			ad.getFrame(0);
		}
		if (mExecutor != null && !mExecutor.isShutdown()) { // 语音时间停止
			mExecutor.shutdown();
			mExecutor = null;
		}
		// 停止录音
		if (mSoundUtil != null) {
			mSoundUtil.stopRecord();
		}
	}

	private Runnable mPollTask = new Runnable() {
		public void run() {
			updateDisplay();
			// Posts itself again each time, so polling continues until stopRecord or onDestroy
			// removes it.
			getHandler().postDelayed(mPollTask, POLL_INTERVAL);
		}
	};

	private void updateDisplay() {
		// Casts the volume image's drawable to AnimationDrawable and restarts it on every poll.
		ad = (AnimationDrawable) volume.getDrawable();
		ad.start();
	}

	// 发送图片
	private void processPhoto(String path) { 
		// Runs on a background thread started by onActivityResult. Only the list update is posted
		// to the UI thread.
		if (NetWorkUtil.getInstance(mContext).getNetworkState()) {
			sendTimeWrite = String.valueOf(System.currentTimeMillis());
			MessageItem item;
			if (isGroup) {
				item = mSendMessage.processPhotoMessage(path, group, sendTimeWrite);
			} else {
				item = mSendMessage.processPhotoMessage(path, sendTimeWrite);
			}
			final MessageItem shown = item; // the list is the UI thread's
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adapter.updateMsg(shown);
					mMsgListView.setSelection(adapter.getCount() - 1);
				}
			});
			Bitmap bitmap = null;
			File file = new File(path);
			try {
				bitmap = BitmapFactory.decodeFile(path);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			long s = System.currentTimeMillis();
			try {
				if (bitmap != null) {
					// The decoded image is compressed into the same file object that is then
					// uploaded. A file that does not decode gets a toast and is not uploaded,
					// though its message was already added to the list.
					BitmapCompressor.compressBitmapToFile(bitmap, 3000, file);
				} else {
					ToastUtil.showToast(mContext, "请选择正确的图片！！！");
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, (System.currentTimeMillis() - s) + "-----2");
			if (file.exists()) {
				isSendPhoto = true;
				// Type 1 is recorded for the path before the upload, so onSuccess sends the URL as
				// an image.
				mUploadTypes.put(file.getPath(), 1);
				fHelper.uploadImage(file.getPath(), this);
			}
		} else {
			ToastUtil.showToast(mContext, R.string.net_error_tip);
		}
	}

	@Override
	public void onClick(View v) {
		// The base class sees every click first, and the switch then handles this screen's views.
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.record_voice:// 语音图标
				if (mInputMethodManager.isActive()) {
					mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
				}
				// The voice button toggles between the hold-to-talk button and the text field.
				// Showing it also closes the face and attachment panels.
				if (!mViewVoice.isShown()) {
					mViewVoice.setVisibility(View.VISIBLE);
					mEtMsg.setVisibility(View.GONE);
					mllFace.setVisibility(View.GONE);
					mLlAffix.setVisibility(View.GONE);
				} else {
					mViewVoice.setVisibility(View.GONE);
					mEtMsg.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.msg_et:// 消息文本
				mViewVoice.setVisibility(View.GONE);
				mllFace.setVisibility(View.GONE);
				mLlAffix.setVisibility(View.GONE);
				isFaceShow = false;
				break;
			case R.id.face_btn:// 表情图标
				mEtMsg.setVisibility(View.VISIBLE);
				mEtMsg.setFocusable(true);
				mEtMsg.setFocusableInTouchMode(true);
				mEtMsg.requestFocus();
				if (mInputMethodManager.isActive()) {
					mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
				}
				// The face panel toggles and closes the attachment panel and voice button. The
				// keyboard is hidden first so the two do not overlap.
				if (!isFaceShow) {
					mllFace.setVisibility(View.VISIBLE);
					mLlAffix.setVisibility(View.GONE);
					mViewVoice.setVisibility(View.GONE);
					isFaceShow = true;
				} else {
					mllFace.setVisibility(View.GONE);
					isFaceShow = false;
				}
				break;
			case R.id.picture_bt:// 附件图标
				mEtMsg.setVisibility(View.VISIBLE);
				mEtMsg.setFocusable(true);
				mEtMsg.setFocusableInTouchMode(true);
				mEtMsg.requestFocus();
				if (mInputMethodManager.isActive()) {
					mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
				}
				if (mLlAffix.isShown()) {
					mLlAffix.setVisibility(View.GONE);
				} else {
					mLlAffix.setVisibility(View.VISIBLE);
					mllFace.setVisibility(View.GONE);
					mViewVoice.setVisibility(View.GONE);
				}
				break;
			// Text goes to the server at once with type 0, where the first argument is 1 for a
			// group and 0 otherwise. It is echoed into the list and the field is cleared, and that
			// clearing hides the send button again.
			case R.id.send_btn:
				if (NetWorkUtil.getInstance(mContext).getNetworkState()) { // 发送消息
					String message = mEtMsg.getText().toString();
					sendTimeWrite = String.valueOf(System.currentTimeMillis());
					MobclickAgent.onEvent(mContext, "message_routing_yes");
					MessageItem item;
					if (isGroup) {
						imLogic.sendMessage(1, this.chatId,
								message, 0,
								0, "");
						item = mSendMessage.processTextMessage(message, group, sendTimeWrite);
					} else {
						imLogic.sendMessage(0, this.chatId,
								message, 0,
								0, "");
						item = mSendMessage.processTextMessage(message, sendTimeWrite);
					}
					adapter.updateMsg(item);
					mMsgListView.setSelection(adapter.getCount() - 1);
					mEtMsg.setText("");
				} else {
					ToastUtil.showToast(mContext, R.string.net_error_tip);
				}
				break;
			case R.id.tv_chatmain_affix_album:// 相册
				intent = new Intent(mContext, MyAlbumActivity.class);
				this.startActivityForResult(intent, IMAGE_CODE);
				break;
			case R.id.tv_chatmain_take_photos:// 拍照
				// The camera writes to the path kept in photoPath, which SHOOT_CODE processing
				// reads back.
				Intent photoPic = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				FileUtils files = new FileUtils();
				photoPath = files.createPhotoPath();
				photoPic.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(photoPath)));
				photoPic.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivityForResult(photoPic, SHOOT_CODE);
				break;
			case R.id.tv_chatmain_pos:// 位置
				intent = new Intent(this, MyPosActivity.class);
				this.startActivityForResult(intent, LOCATION_CODE);
				break;
			case R.id.tv_chatmain_card:// 名片
				intent = new Intent(this, SendCardActivity.class);
				// A group card carries the group name with an empty icon, and a friend card
				// carries the user's name and photo.
				if (isGroup) {
					intent.putExtra("name", group.name);
					intent.putExtra("headicon", "");
				} else {
					intent.putExtra("name", user.name);
					intent.putExtra("headicon", user.userPhoto);
				}
				this.startActivityForResult(intent, CARD_CODE);
				break;
			case R.id.tv_other:// 详细信息
			case R.id.rl_other:// 详细信息
				ClickUtil.consecutiveClick();
				// A group opens its settings only when both id and title are known. A friend with
				// an id opens the detail screen. With no id, the search screen opens and this
				// screen closes.
				if (isGroup) {
					if (!TextUtils.isEmpty(chatId) && !TextUtils.isEmpty(chatTitle)) {
						intent.setClass(mContext, GroupChatSetActivity.class);
						intent.putExtra("group_id", chatId);
						intent.putExtra("group_name", chatTitle);
						startActivity(intent);
					}
				} else {
					if (!TextUtils.isEmpty(chatId)) {
						intent.setClass(mContext, DetailedInfoUI.class);
						intent.putExtra("user_hnno", this.chatId);
						startActivity(intent);
					} else {
						intent.setClass(mContext, SearchResultActivity.class);
						intent.putExtra("user_hnno", this.chatId);
						startActivity(intent);
						finish();
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent intent) {
		try {
			// Only successful results are handled. Every branch runs inside a catch-all, so a
			// missing extra is only logged.
			if (resultCode == RESULT_OK) {
				if (requestCode == IMAGE_CODE) {
					if (intent != null) { // 从相册
						// Photos from the album and the camera are processed on new threads,
						// because processPhoto decodes and compresses the image.
						new Thread() {
							@Override
							public void run() {
								String path = intent.getExtras().getString("path");
								processPhoto(path);
							}
						}.start();
					}
				} else if (requestCode == SHOOT_CODE) { // 拍照
					LogUtil.d("拍照返回");
					new Thread() {
						@Override
						public void run() {
							processPhoto(photoPath);
						}
					}.start();
				} else if (requestCode == 587202563
						&& resultCode == 587202564) {
					finish();
				} else if (requestCode == LOCATION_CODE) {
					// Location, collect and card results are handled on the UI thread, since none
					// of them decode an image here.
					String pathStr = intent.getExtras().getString("file");
					String jsonContent = intent.getExtras().getString("jsonContent");
					sendLocation(pathStr, jsonContent);
				} else if (requestCode == COLLECT_CODE) {
					String jsonContent2 = intent.getExtras().getString("jsonContent");
					sendCollect(jsonContent2);
				} else if (requestCode == CARD_CODE) {
					String jsonContent3 = intent.getExtras().getString("jsonContent");
					sendCard(jsonContent3);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * JSON of the last location chosen. onSuccess sends it with the uploaded location image.
	 */
	private String locString;

	private void sendLocation(final String path, String string) {
		locString = string;
		MessageItem item;
		if (isGroup) {
			// The last argument is 2 for a group and 1 for a one-to-one chat, with null in place
			// of the group.
			item = mSendMessage.processLocationMessage(string, path, group, 2);
		} else {
			item = mSendMessage.processLocationMessage(string, path, null, 1);
		}
		adapter.updateMsg(item);
		mMsgListView.setSelection(adapter.getCount() - 1);
		File file = new File(path);
		if (file.exists()) {
			isSendPhoto = false;
			isLocation = true;
			// The location snapshot is uploaded as type 3, and the message itself is sent only
			// after onSuccess.
			mUploadTypes.put(file.getPath(), 3);
			fHelper.uploadImage(file.getPath(), this);
		}
	}

	/**
	 * A collect item needs no upload. It is echoed and then sent directly as type 5 with its JSON.
	 */
	private void sendCollect(String string) {
		MessageItem item;
		if (isGroup) {
			item = mSendMessage.processCollectMessage(string, group, 2);
		} else {
			item = mSendMessage.processCollectMessage(string, null, 1);
		}
		adapter.updateMsg(item);
		mMsgListView.setSelection(adapter.getCount() - 1);
		if (isGroup) {
			imLogic.sendMessage(1, this.chatId, "",
					mVoiceTime, 5,
					string);
		} else {
			imLogic.sendMessage(0, this.chatId, "",
					mVoiceTime, 5,
					string);
		}
	}

	/**
	 * A card is echoed and then sent directly as type 4 with its JSON, without an upload.
	 */
	private void sendCard(String string) {
		MessageItem item;
		if (isGroup) {
			item = mSendMessage.processCardMessage(string, group, 2);

		} else {
			item = mSendMessage.processCardMessage(string, null, 1);

		}
		adapter.updateMsg(item);
		mMsgListView.setSelection(adapter.getCount() - 1);
		if (isGroup) {
			imLogic.sendMessage(1, this.chatId, "",
					mVoiceTime, 4,
					string);
		} else {
			imLogic.sendMessage(0, this.chatId, "",
					mVoiceTime, 4,
					string);
		}
	}


	@Override
	public void onRefresh() {
		// Raises the page count and reloads every loaded page into the adapter.
		MSG_PAGER_NUM++;
		msgList = initMsgData();
		ImageCache.cacheImageList(msgList);
		int position = adapter.getCount();
		adapter.setMsgList(msgList);
		mMsgListView.stopRefresh();
		int newPosition = adapter.getCount();
		if (newPosition - position > 0) {
			// Keeps the view near where it was. For example, growing from 20 to 40 items selects
			// 19, the newest of the newly loaded rows, which sits just above the old top.
			mMsgListView.setSelection(adapter.getCount() - position - 1);
		}
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onProgress(String strUploadFilePath, long offset, long max) {
		// Progress is only logged.
		LogUtil.d(TAG, "onProgress：" + strUploadFilePath);
	}

	@Override
	public void onSuccess(String strUploadFilePath, String strHttpFileUrl) {
		LogUtil.d(TAG, "onSuccess：" + strUploadFilePath);
		if (chatId != null) {
			MobclickAgent.onEvent(mContext, "message_routing_yes");
			// The type recorded for the uploaded path is used; the flags, which describe whichever
			// upload set them last, apply only when no type was recorded. The fifth argument follows
			// the send paths in this class: 0 text, 1 image,
			// 2 voice, 3 location, 4 card and 5 collect. The first argument is 1 for a group and 0
			// for a one-to-one chat.
			Integer uploadType = mUploadTypes.remove(strUploadFilePath);
			// For example, a photo upload followed by a voice upload leaves isSendPhoto false. The
			// photo's path still maps to 1, so its URL still goes out as an image.
			boolean photo = uploadType != null ? uploadType == 1 : isSendPhoto;
			boolean location = uploadType != null ? uploadType == 3 : isLocation;
			if (photo) {
				if (isGroup) {
					imLogic.sendMessage(1, this.chatId,
							strHttpFileUrl, 0, 1, "");
				} else {
					imLogic.sendMessage(0, this.chatId,
							strHttpFileUrl, 0, 1, "");
				}
			} else if (location) {
				if (isGroup) {
					imLogic.sendMessage(1, this.chatId,
							strHttpFileUrl, 0, 3, locString);
				} else {
					imLogic.sendMessage(0, this.chatId,
							strHttpFileUrl, 0, 3, locString);
				}
			} else {
				if (isGroup) {
					imLogic.sendMessage(1, this.chatId,
							strHttpFileUrl, mVoiceTime, 2, "");
				} else {
					imLogic.sendMessage(0, this.chatId,
							strHttpFileUrl, mVoiceTime, 2, "");
				}
			}

		}
	}

	@Override
	public void onFailure(String strUploadFilePath, String strClientException,
			String strServerException) {
		// A failure is only logged. The path's entry in mUploadTypes stays in place and no message
		// is sent.
		LogUtil.d(TAG, "onFailure：" + strUploadFilePath);
	}

	/**
	 * First visible row, as reported by the last onScroll call.
	 */
	private int firstItem;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops with the first row visible, the next older page is loaded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (firstItem == 0) {
				onRefresh();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		firstItem = firstVisibleItem;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching the list closes every panel, shows the text field and hides the keyboard. It
		// returns false, so the list still scrolls.
		switch (v.getId()) {
			case R.id.msg_listView:// 消息列表
				mLlAffix.setVisibility(View.GONE);
				mllFace.setVisibility(View.GONE);
				mViewVoice.setVisibility(View.GONE);
				mEtMsg.setVisibility(View.VISIBLE);
				mInputMethodManager.hideSoftInputFromWindow(mEtMsg.getWindowToken(), 0);
				mllFace.setVisibility(View.GONE);
				isFaceShow = false;
				break;
			case R.id.msg_et:// 消息文本
				mInputMethodManager.showSoftInput(mEtMsg, 0);
				mllFace.setVisibility(View.GONE);
				isFaceShow = false;
				break;
			case R.id.ll_chatmain_voice:// 聊天语音
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					LogUtil.d(TAG,"onTouch ACTION_MOVE");
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					LogUtil.d(TAG,"onTouch ACTION_UP");
				}
				break;
			default:
				break;
		}
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any voice playback when the screen leaves the foreground.
		SoundUtil.getInstance().stopMediaPlayer();
	}

	@Override
	protected void onDestroy() {
		// Stops volume polling and the recording timer so neither outlives the activity.
		getHandler().removeCallbacks(mPollTask);
		if (mExecutor != null) {
			mExecutor.shutdownNow();
			mExecutor = null;
		}
		super.onDestroy();
	}

}
