/*
 * Runs a word-list reading practice in which a pager shows one SoundData word per page. The user
 * can browse freely, play every word in turn, or repeat each word aloud and have the iFlytek
 * speech evaluator score it. The flow is a chain of callbacks: playRead starts audio, and
 * onCompletion picks the next step from playType and READMODEL. The evaluator callbacks score the
 * attempt through voiceScore, and delayed WHAT_TIME_DELAY messages handled in handleStateMessage
 * replay the recording or move to the next page. isPause gates the whole chain, mFrgPosition ties
 * every step to the current word, and scores are written back into dataList for the results
 * screen.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ResourcesMessageType;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.adapter.ReadScoreAdapter;
import com.dorbetro.nuonuo.ui.module.resources.pointread.adapter.WordReadFragmentPagerAdapter;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.utils.SpeechUtil;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.FixedSpeedScroller;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.InOutButton;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.ReadCountDownTimer;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation.ComposerButtonAnimation;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation.InOutAnimation;
import com.dorbetro.nuonuo.ui.view.CustomScrollbleViewpager;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.iflytek.cloud.EvaluatorListener;
import com.iflytek.cloud.EvaluatorResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechEvaluator;
import com.iflytek.ise.result.Result;
import com.iflytek.ise.result.xml.XmlResultParser;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the completion listener for every sound played through MediaHelper, so
 * onCompletion is the one place where finished playback moves the flow forward.
 */
public class WordReadActivity extends BasicFragmentActivity implements
		MediaPlayer.OnCompletionListener {

	/**
	 * rl_read_menu is visible while idle and rl_read_doing while a mode runs; doingRead and
	 * readStop swap them.
	 */
	private RelativeLayout rl_read_menu, rl_read_doing;
	private CustomScrollbleViewpager mViewPager;
	private ViewGroup rl_buttons_wrapper;
	private Button btn_read_state, btn_read_ispause;
	private View btn_show_hide_button, btn_show_hide_button_icon;

	private InOutButton btn_even_read, btn_to_read;

	private Context mContext;

	private Animation rotateStoryAddButtonIn, rotateStoryAddButtonOut;

	private TextView tv_read_model, tv_read_results, tv_read_state,
			tv_read_state_content;

	private LinearLayout ll_read_state;
	private ProgressBar pb_read_state;

	/**
	 * Guards showComposerButtons and hideComposerButtons so repeated calls do not replay the in or
	 * out animation.
	 */
	private boolean areButtonsShowing;

	/**
	 * Frame animation currently on btn_read_state's background; it is reread each time that
	 * background is swapped, so stop() always reaches the running animation.
	 */
	private AnimationDrawable stateAnimation;

	private MediaHelper mMediaHelper;
	/** 语音评测对象 */
	private SpeechEvaluator mIse;
	/** 最近一次评测结果 */
	private String mLastResult;

	private AlertDialog dialog;
	private ReadCountDownTimer countDownTimer;

	private PracticeData data;
	/**
	 * Replaced by the list from the intent in initData; the evaluator callbacks write each word's
	 * score into these elements.
	 */
	private List<SoundData> dataList = new ArrayList<SoundData>();
	private WordReadFragmentPagerAdapter fpAdapter;
	private FragmentCallBacks fragmentCallBacks;
	/**
	 * Index of the shown page, updated only in onPageSelected; getSoundData and every "next page"
	 * step read it.
	 */
	private int mFrgPosition = 0;// 当前音频位置
	/**
	 * Stays 1 when no words arrive, so the title reads "1/1" and any advance goes out of range.
	 */
	private int dataSize = 1;// 数据的总长度

	/**
	 * Starts true so completions and delayed messages are ignored until a mode begins; playSound
	 * clears it.
	 */
	private boolean isPause = true;// 播放状态
	/**
	 * 0 to 100 score from the evaluator callbacks, read by voiceScore to choose the feedback band.
	 */
	private int toReadScore = 0;// 跟读的分数

	private int READMODEL = 0;// 播放状态：0--停止（接下一个）、1--跟读模式、2--连读播放

	private int NOREAD = 0;// 不跟读
	private int TOREAD = 1;// 跟读
	private int EVENREAD = 2;// 连读模式

	/**
	 * One message code serves both delayed steps: arg1 1 plays back the recording and arg1 3
	 * advances a page, and removeMessage(WHAT_TIME_DELAY) cancels either.
	 */
	private static final int WHAT_TIME_DELAY = ResourcesMessageType.WORDREAD_TIME_DELAY;// 计时器延时消息
	/**
	 * Kind of the last sound started: 0 is word audio, 1 is the recording playback, 2 is a
	 * feedback clip; onCompletion branches on it.
	 */
	private int playType;
	/**
	 * Sum of the volume buckets seen during the current evaluation; it is reset before each
	 * startEvaluating, and a total under 4 forces the score to 0.
	 */
	private int voiceVolumeTotal = 0;

	@Override
	protected void handleStateMessage(Message message) {
		super.handleStateMessage(message);
		switch (message.what) {
		case WHAT_TIME_DELAY:
			// When paused, any remaining pending step is dropped instead of run.
			if (isPause) {
				MessageCenter.getInstance().removeMessage(WHAT_TIME_DELAY);
			} else {
				if (countDownTimer != null) {
					// Stops the countdown text so it does not keep ticking over the next state.
					countDownTimer.cancel();
				}
				int arg = message.arg1;
				if (arg == 1) {
					// arg1 1 is queued by voiceScore 3 s after feedback starts, and it plays back
					// the user's recording.
					playRead(0, 1);
				} else if (arg == 3) {
					// arg1 3 is queued 1 s after word audio ends in continuous mode, or 2 s after
					// the recording playback ends.
					snapToScreen(mFrgPosition + 1);// 下一个
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wordread);
		setTitleName("单词表");
		setTitleRightName("1/1");
		mContext = this;
		// initView must run before initData because initData attaches the adapter to mViewPager;
		// mIse is only created in initEvaluator, and stopEvaluating needs it.
		initView();
		initData();
		initEvent();
		initEvaluator();
	}

	private void initView() {
		rl_read_menu = (RelativeLayout) findViewById(R.id.rl_read_menu);
		rl_read_doing = (RelativeLayout) findViewById(R.id.rl_read_doing);

		mViewPager = (CustomScrollbleViewpager) findViewById(R.id.vp_pagers);
		rl_buttons_wrapper = (ViewGroup) findViewById(R.id.rl_buttons_wrapper);

		btn_show_hide_button = findViewById(R.id.btn_show_hide_button);
		btn_show_hide_button_icon = findViewById(R.id.btn_show_hide_button_icon);

		rotateStoryAddButtonIn = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_in);

		rotateStoryAddButtonOut = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);

		btn_even_read = (InOutButton) findViewById(R.id.btn_even_read);
		btn_to_read = (InOutButton) findViewById(R.id.btn_to_read);

		tv_read_model = (TextView) findViewById(R.id.tv_read_model);
		tv_read_results = (TextView) findViewById(R.id.tv_read_results);
		btn_read_ispause = (Button) findViewById(R.id.btn_read_ispause);
		ll_read_state = (LinearLayout) findViewById(R.id.ll_read_state);
		btn_read_state = (Button) findViewById(R.id.btn_read_state);
		pb_read_state = (ProgressBar) findViewById(R.id.pb_read_state);
		tv_read_state = (TextView) findViewById(R.id.tv_read_state);
		tv_read_state_content = (TextView) findViewById(R.id.tv_read_state_content);
		// Takes the animation from the layout background so stateAnimation is non-null before
		// playVoice first replaces it.
		stateAnimation = (AnimationDrawable) btn_read_state.getBackground();
		setViewPagerScrollSpeed();

		// The screen opens in browse mode with swiping enabled.
		setNoRead();
	}

	private void initData() {
		mMediaHelper = MediaHelper.getInstance(mContext);

		Intent intent = getIntent();
		if (intent != null) {
			// The words arrive as the serializable "practiceData" extra; the adapter and
			// fragmentCallBacks are only set when the list is non-empty, so with no words
			// snapToScreen cannot move the pager.
			data = (PracticeData) intent.getExtras().getSerializable(
					"practiceData");
			if (data != null) {
				dataList = data.getSounds(data);
				if (dataList != null && dataList.size() > 0) {
					dataSize = dataList.size();
					// For example, 12 words give the title "1/12".
					setTitleRightName("1/" + dataSize);

					fragmentCallBacks = getFragmentCallBacks();
					mViewPager.setAdapter(getPagerAdapter());

				} else {
					ToastUtil.showToast(mContext, "数据异常");
				}
			}
		}
	}

	private void initEvent() {
		btn_show_hide_button.setOnClickListener(this);
		btn_even_read.setOnClickListener(this);
		btn_to_read.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				LogUtil.d("onPageSelected position = " + position);

				mFrgPosition = position;
				setTitleRightName((position + 1) + "/" + dataSize);

				// Landing on page 0 never starts playback here; doingRead plays the first word
				// directly, and readStop resets the mode to NOREAD before snapping back to 0. In
				// browse mode a swipe only updates the title.
				if (position != 0 && READMODEL != NOREAD) {
					playRead(0, 0);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * 设置滑动速度
	 */
	private void setViewPagerScrollSpeed() {
		FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
		// Each page transition takes 1000 ms, so automatic advances slide visibly.
		scroller.setScrollDuration(1000);
		scroller.initViewPagerScroll(mViewPager);
	}

	private FragmentPagerAdapter getPagerAdapter() {
		FragmentPagerAdapter fpa = getFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentCallBacks);
		fpa.notifyDataSetChanged();
		return fpa;
	}

	private FragmentPagerAdapter getFragmentPagerAdapter(FragmentManager fm,
			FragmentCallBacks fragmentCallBacks) {
		// The adapter is built once from dataList and the callbacks as they are at the first call;
		// later calls return the same instance.
		if (fpAdapter == null) {
			fpAdapter = new WordReadFragmentPagerAdapter(fm, dataList,
					fragmentCallBacks);
		}
		return fpAdapter;
	}

	/**
	 * 页面跳转回调
	 * 
	 * @return
	 */
	private FragmentCallBacks getFragmentCallBacks() {
		// Handed to the page fragments and used by snapToScreen(int), always with smooth scrolling
		// from the latter.
		return new FragmentCallBacks() {
			@Override
			public void snapToScreen(int whichScreen, boolean smoothScroll) {
				mViewPager.setCurrentItem(whichScreen, smoothScroll);
			}
		};
	}

	/**
	 * toggle the composer button's visibility
	 */
	private void toggleComposerButtons() {
		if (!areButtonsShowing) {
			showComposerButtons();
		} else {
			hideComposerButtons();
		}
	}

	/**
	 * show the composer buttons
	 */
	public void showComposerButtons() {
		if (!areButtonsShowing) {
			ComposerButtonAnimation.startAnimations(rl_buttons_wrapper,
					InOutAnimation.Direction.IN);
			btn_show_hide_button_icon.startAnimation(rotateStoryAddButtonIn);
			areButtonsShowing = true;
		}
	}

	/**
	 * hide the composer buttons
	 */
	public void hideComposerButtons() {
		if (areButtonsShowing) {

			ComposerButtonAnimation.startAnimations(rl_buttons_wrapper,
					InOutAnimation.Direction.OUT);
			btn_show_hide_button_icon.startAnimation(rotateStoryAddButtonOut);
			areButtonsShowing = false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_even_read:
			// The mode is set before doingRead so that the later onCompletion call branches on it;
			// both reading modes lock swiping.
			setEvenRead();
			doingRead();
			break;
		case R.id.btn_show_hide_button:
			toggleComposerButtons();
			break;
		case R.id.btn_read_stop:
			clickStop();
			break;
		case R.id.btn_read_ispause:
			clickPause();
			break;
		case R.id.btn_to_read:
			setToRead();
			doingRead();
			break;
		case R.id.btn_read_setting:
			Intent intent = new Intent(mContext, ToReadSettingActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_read_results:
			alertDialog();
			break;
		// Tapping the retry text cancels the evaluation, the sound and any pending step, then
		// replays the current word's audio to restart its cycle.
		case R.id.tv_read_state_content:
			stopEvaluating();
			playRead(0, 0);
			break;
		case R.id.tv_back:
			goBackDialog();
			break;
		case R.id.ll_frg:
			hideComposerButtons();
			break;
		}
	}

	private void stopEvaluating() {
		// Pending delayed steps are cancelled first so nothing fires after the stop; the evaluator
		// and sound are stopped next.
		MessageCenter.getInstance().removeMessage(WHAT_TIME_DELAY);
		mIse.stopEvaluating();
		stopSound();
	}

	private void setNoRead() {
		READMODEL = NOREAD;
		tv_read_model.setVisibility(View.GONE);
		// Only browse mode allows swiping; in the reading modes pages change only through
		// snapToScreen.
		mViewPager.setScrollble(true);
	}

	private void setEvenRead() {
		READMODEL = EVENREAD;
		tv_read_model.setVisibility(View.VISIBLE);
		tv_read_model.setText("连读\n模式");
		mViewPager.setScrollble(false);
	}

	private void setToRead() {
		READMODEL = TOREAD;
		tv_read_model.setVisibility(View.VISIBLE);
		tv_read_model.setText("跟读\n模式");
		mViewPager.setScrollble(false);
	}

	private void clickStop() {
		// Because readStop has already set browse mode, snapping to page 0 afterwards plays
		// nothing.
		readStop();
		snapToScreen(0);// 跳转至第一个
	}

	public void readStop() {
		// isPause is set first so a completion that arrives during teardown is ignored.
		isPause = true;
		setNoRead();
		hideComposerButtons();
		rl_read_doing.setVisibility(View.GONE);
		rl_read_menu.setVisibility(View.VISIBLE);
		stopEvaluating();
	}

	private void clickPause() {
		if (!isPause) {
			pause();
		} else {
			resume();
		}
	}

	private void pause() {
		isPause = true;
		ll_read_state.setVisibility(View.GONE);
		stopEvaluating();
		btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext,
				R.drawable.button_pl));
		// Continuous mode never starts the evaluator, so the score list link is only offered in
		// the other modes.
		if (READMODEL != EVENREAD) {
			tv_read_results.setVisibility(View.VISIBLE);
		}
	}

	private void resume() {
		isPause = false;
		ll_read_state.setVisibility(View.VISIBLE);
		// Resuming replays the current word from its audio rather than continuing where it
		// stopped.
		playRead(0, 0);
		btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext,
				R.drawable.button_pause));
		tv_read_results.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// readStop calls stopEvaluating, which uses mIse, so it must run before the evaluator is
		// destroyed.
		readStop();
		mIse.destroy();
		super.onDestroy();
	}

	/**
	 * 跳转到指定页，超出范围时结束练习
	 * @param whichScreen 目标位置
	 */
	private void snapToScreen(int whichScreen) {
		LogUtil.d(TAG + "position = " + whichScreen);
		// Only called with 0 or mFrgPosition + 1; for example, with dataSize 5, advancing from
		// index 4 requests 5 and falls to the else branch.
		if (whichScreen < dataSize && whichScreen >= 0) {
			if (fragmentCallBacks != null) {
				fragmentCallBacks.snapToScreen(whichScreen, true);
			}
		} else {
			if (READMODEL != EVENREAD) {
				// Outside continuous mode the finished list, scores included, goes to the results
				// screen and this activity closes.
				data.sounds = dataList;
				Intent intent = new Intent(mContext,
						ToReadResultsActivity.class);
				intent.putExtra("flag", "word");
				Bundle bundle = new Bundle();
				bundle.putSerializable("practiceData", data);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			} else {
				// Continuous mode instead stops and returns to the first page.
				clickStop();
			}
		}
	}

	/**
	 * 开始播放
	 * @param rawId
	 * @param type
	 */
	private void playRead(int rawId, int type) {
		// Type 0 plays the word audio from the SoundData URL, type 1 plays the evaluator's
		// recording from a fixed file under external storage, and type 2 plays a raw feedback clip
		// by rawId; each of the first two also switches the status display.
		if (type == 0) {
			playVoice();
		} else if (type == 1) {
			// When recording playback is turned off in PlatformConfig (it defaults to on), the
			// flow skips straight to the next page.
			if (!PlatformConfig.getBoolean("TO_READ_PLAYBACK", true)) {
				snapToScreen(mFrgPosition + 1);
				return;
			}
			playRecord();
		}
		// This local shadows the PracticeData field data; when it is null, the status display has
		// changed but no sound starts.
		SoundData data = getSoundData();
		if (data != null) {
			String fileUrl = null;
			if (type == 0) {
				fileUrl = data.getCompleteSoundUrl();
			} else if (type == 1) {
				fileUrl = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/msc/ise.wav";
			}
			playSound(fileUrl, rawId, type);
		}
	}

	private SoundData getSoundData() {
		// Returns null when mFrgPosition is past the end, for example when the list is empty.
		return dataList != null && dataList.size() > mFrgPosition ? dataList
				.get(mFrgPosition) : null;
	}

	private void playSound(String fileUrl, int rawId, int type) {
		// isPause and playType are set before playback starts so that onCompletion takes the right
		// branch.
		isPause = false;
		playType = type;
		LogUtil.d("playRead type = " + type);
		// A non-empty URL wins, and rawId is used only without one; with neither, nothing plays
		// and no completion follows.
		if (!StringUtils.isEmpty(fileUrl)) {
			LogUtil.d("playRead fileUrl = " + fileUrl);
			mMediaHelper.playSound(fileUrl, 1, this);
		} else if (rawId != 0) {
			LogUtil.d("playRead rawId = " + rawId);
			mMediaHelper.playSound(rawId, 1, this);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Completions after a pause or stop are ignored, so the chain halts.
		if (isPause) {
			return;
		}
		switch (playType) {
		case 0:
			if (READMODEL == EVENREAD) {// 连读模式
				Message msg = new Message();
				msg.what = WHAT_TIME_DELAY;
				msg.arg1 = 3;
				// In continuous mode the next page is requested 1 s after the word audio ends.
				MessageCenter.getInstance().sendMessageDelay(msg, 1000);
				stopVoice();
			} else {
				// In follow mode the previous result and the volume sum are cleared, then the
				// evaluator is started with the word text after a "[word]" line; its listener
				// continues the flow.
				mLastResult = null;
				SoundData data = getSoundData();
				if (data != null) {
					String name = "[word]\n" + data.name;
					LogUtil.d("name ==> " + name);
					voiceVolumeTotal = 0;
					mIse.startEvaluating(name, null, mEvaluatorListener);
				}
			}
			break;
		case 1:
			Message msg = new Message();
			msg.what = WHAT_TIME_DELAY;
			msg.arg1 = 3;
			// When the recording playback ends, the next page follows 2 s later.
			MessageCenter.getInstance().sendMessageDelay(msg, 2000);
			stopVoice();
			break;
		// A feedback clip ending does nothing, because the 3 s message queued in voiceScore drives
		// the next step.
		case 2:
			break;
		}
	}

	private void stopSound() {
		stateAnimation.stop();
		mMediaHelper.stopSound();
	}

	private void doingRead() {
		// This is the common start for both reading modes, and it always begins with the current
		// page's word audio.
		isPause = false;
		hideComposerButtons();
		rl_read_menu.setVisibility(View.GONE);
		ll_read_state.setVisibility(View.VISIBLE);
		rl_read_doing.setVisibility(View.VISIBLE);
		btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext,
				R.drawable.button_pause));
		tv_read_results.setVisibility(View.GONE);
		playRead(0, 0);
	}

	/********************************
	 * 状态栏的图片变化*****************************
	 */
	private void playVoice() {
		ll_read_state.setVisibility(View.VISIBLE);
		pb_read_state.setVisibility(View.GONE);
		btn_read_state.setVisibility(View.VISIBLE);
		btn_read_state.setBackground(ContextCompat.getDrawable(mContext,
				R.drawable.anim_fls_speak));
		// The background was just replaced, so the field is reread to control the new animation.
		stateAnimation = (AnimationDrawable) btn_read_state.getBackground();
		stateAnimation.start();
		tv_read_state_content.setVisibility(View.GONE);
		tv_read_state.setVisibility(View.VISIBLE);
		tv_read_state.setText("播放语音");
	}

	private void stopVoice() {
		ll_read_state.setVisibility(View.GONE);
		stateAnimation.stop();
	}

	/**
	 * Runs when speech begins; it shows the follow animation and a 3000 ms countdown in
	 * tv_read_state.
	 */
	private void voiceToRead() {
		stateAnimation.stop();
		pb_read_state.setVisibility(View.GONE);
		btn_read_state.setVisibility(View.VISIBLE);
		btn_read_state.setBackground(ContextCompat.getDrawable(mContext,
				R.drawable.anim_read_follow));
		stateAnimation = (AnimationDrawable) btn_read_state.getBackground();
		stateAnimation.start();
		tv_read_state_content.setVisibility(View.GONE);
		tv_read_state.setVisibility(View.VISIBLE);
		tv_read_state.setText("请跟读3S");
		countDownTimer = new ReadCountDownTimer(mContext, 3000, 1,
				tv_read_state, "请跟读", "S");
		countDownTimer.start();
	}

	/**
	 * Runs when speech ends; it cancels the countdown and shows a spinner until the result
	 * arrives.
	 */
	private void voiceRecognition() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		stateAnimation.stop();
		btn_read_state.setVisibility(View.GONE);
		pb_read_state.setVisibility(View.VISIBLE);
		tv_read_state_content.setVisibility(View.GONE);
		tv_read_state.setVisibility(View.VISIBLE);
		tv_read_state.setText("识别中...");
	}

	private void voiceScore() {
		stateAnimation.stop();
		pb_read_state.setVisibility(View.GONE);
		btn_read_state.setVisibility(View.VISIBLE);
		// A result arriving after a pause is not shown and starts no playback.
		if (!isPause) {
			if (PlatformConfig.getBoolean("TO_READ_SCORE", true)) {
				// For example, 85 shows the laughing icon, "85分" and the great clip; 70 shows the
				// smiling icon; 55 shows the sad icon and a 3 s retry countdown instead of the
				// score.
				if (toReadScore >= 80) {
					btn_read_state.setBackground(ContextCompat.getDrawable(
							mContext, R.drawable.icon_laugh));
					tv_read_state.setText(toReadScore + "分");
					playRead(R.raw.great, 2);
				} else if (toReadScore >= 60 && toReadScore < 80) {
					btn_read_state.setBackground(ContextCompat.getDrawable(
							mContext, R.drawable.icon_smile));
					tv_read_state.setText(toReadScore + "分");
					playRead(R.raw.continue_to_work_hard, 2);
				} else {
					btn_read_state.setBackground(ContextCompat.getDrawable(
							mContext, R.drawable.icon_sad));
					playRead(R.raw.try_again, 2);

					tv_read_state.setVisibility(View.GONE);
					tv_read_state_content.setVisibility(View.VISIBLE);

					tv_read_state_content.setText("再试试3S");
					countDownTimer = new ReadCountDownTimer(mContext, 3000, 1,
							tv_read_state_content, "再试试(", "S)");
					countDownTimer.start();
				}
				// In every band, the recording playback is queued 3 s later, matching the
				// countdown.
				Message msg = new Message();
				msg.what = WHAT_TIME_DELAY;
				msg.arg1 = 1;
				MessageCenter.getInstance().sendMessageDelay(msg, 3000);
			} else {
				// With score display turned off, the recording plays back at once.
				playRead(0, 1);
			}
		}
	}

	private void playRecord() {
		stateAnimation.stop();
		pb_read_state.setVisibility(View.GONE);
		btn_read_state.setVisibility(View.VISIBLE);
		btn_read_state.setBackground(ContextCompat.getDrawable(mContext,
				R.drawable.anim_fls_record));
		stateAnimation = (AnimationDrawable) btn_read_state.getBackground();
		stateAnimation.start();
		tv_read_state_content.setVisibility(View.GONE);
		tv_read_state.setVisibility(View.VISIBLE);
		tv_read_state.setText("播放录音");
	}

	// 按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			goBackDialog();
		}
		return false;
	}

	private void alertDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_alert_read, null);
		dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
				.create();
		ListView lv_read_score = (ListView) view
				.findViewById(R.id.lv_read_score);
		LinearLayout ll_close = (LinearLayout) view
				.findViewById(R.id.ll_close);
		Button btn_close = (Button) view.findViewById(R.id.btn_close);
		lv_read_score.setDivider(null);
		// Lists each word's stored score from dataList.
		lv_read_score.setAdapter(new ReadScoreAdapter(mContext, dataList));
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog
				.getWindow().getAttributes();
		// The dialog is given a fixed pixel size of 680 by 910 at the top of the screen, applied
		// after show(), and its content is replaced by the inflated view.
		layoutParams.width = 680;
		layoutParams.height = 910;
		layoutParams.gravity = Gravity.TOP;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().setContentView(view);
		ll_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private void goBackDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert,
				null);
		dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle)
				.create();
		TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		String title = "是否要退出当前学习?";
		title1.setText(title);
		dialog.show();
		WindowManager.LayoutParams layoutParams = dialog
				.getWindow().getAttributes();
		// For example, a 1080 by 1920 display gives a dialog of 864 by 480.
		layoutParams.width = (int) (getWindowManager().getDefaultDisplay()
				.getWidth() * 0.8);
		layoutParams.height = (int) (getWindowManager().getDefaultDisplay()
				.getHeight() * 0.25);
		layoutParams.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().setContentView(view);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			@TargetApi(21)
			public void onClick(View v) {
				// Confirming stops playback, evaluation and pending steps before the activity
				// finishes.
				readStop();
				dialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * 初始化语音评测对象
	 */
	private void initEvaluator() {
		// No init listener is passed; language, category and the remaining evaluator parameters
		// are applied through SpeechUtil.
		mIse = SpeechEvaluator.createEvaluator(mContext, null);
		SpeechUtil.getInstance(mContext).setParams(mIse, "en_us", "read_word",
				"3000");
	}

	/**
	 * 评测监听接口
	 */
	private EvaluatorListener mEvaluatorListener = new EvaluatorListener() {

		@Override
		public void onResult(EvaluatorResult result, boolean isLast) {
			// Only the final, non-empty result is parsed.
			if (isLast) {
				mLastResult = result.getResultString();
				if (!TextUtils.isEmpty(mLastResult)) {

					XmlResultParser resultParser = new XmlResultParser();
					Result res = resultParser.parse(mLastResult);
					if (res != null) {
						// total_score is scaled by 20, so 3.5 becomes 70 and 4.5 becomes 90.
						toReadScore = (int) (res.total_score * 2.0F * 10.0F);
						// A quiet attempt scores 0; for example, volume buckets 1, 1 and 0 sum to
						// 2, which is under 4.
						if (voiceVolumeTotal < 4) {
							toReadScore = 0;
							ToastUtil.showToast(mContext, "读音音量过小！");
						}
						SoundData data = getSoundData();
						if (data != null) {
							// The score is stored as text on the word, where the score list and
							// results screen read it.
							data.score = String.valueOf(toReadScore);
							dataList.set(mFrgPosition, data);
						}
						voiceScore();
					} else {
						// When parsing fails the score is 0, but the word's stored score is left
						// unchanged.
						ToastUtil.showToast(mContext, "结析结果为空");
						toReadScore = 0;
						voiceScore();
					}
				}
			}
		}

		@Override
		public void onError(SpeechError error) {
			if (error != null) {
				ToastUtil.showToast(mContext, "error:" + error.getErrorCode()
						+ "," + error.getErrorDescription());
				toReadScore = 0;
				SoundData data = getSoundData();
				if (data != null) {
					// A failure stores the text "识别失败" as the word's score and still goes through
					// voiceScore, so the flow continues with the low-score feedback.
					data.score = "识别失败";
					dataList.set(mFrgPosition, data);
				}
				voiceScore();
			} else {
				// A null error only logs and shows a toast, and the flow does not continue from
				// here.
				Log.d(TAG, "evaluator over");
				ToastUtil.showToast(mContext, "evaluator over");
			}
		}

		@Override
		public void onBeginOfSpeech() {
			Log.d(TAG, "evaluator begin");
			voiceToRead();
		}

		@Override
		public void onEndOfSpeech() {
			Log.d(TAG, "evaluator stoped");
			// Drops any pending delayed step so the next move waits for the evaluation result.
			MessageCenter.getInstance().removeMessage(WHAT_TIME_DELAY);
			voiceRecognition();
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// The volume is grouped in steps of four and buckets 0 to 6 pick follow_1 to follow_7;
			// for example, 13 gives bucket 3 and follow_4, while 28 or more matches no case and
			// leaves the background as it is.
			int voiceVolume = volume / 4;
			voiceVolumeTotal = voiceVolumeTotal + voiceVolume;
			switch (voiceVolume) {
			case 0:
				btn_read_state.setBackground(ContextCompat.getDrawable(
						mContext, R.drawable.follow_1));
				break;
			case 1:
				btn_read_state.setBackground(ContextCompat.getDrawable(
						mContext, R.drawable.follow_2));
				break;
			case 2:
				btn_read_state.setBackground(ContextCompat.getDrawable(
						mContext, R.drawable.follow_3));
				break;
			case 3:
				btn_read_state.setBackground(ContextCompat.getDrawable(
						mContext, R.drawable.follow_4));
				break;
			case 4:
				btn_read_state.setBackground(ContextCompat.getDrawable(
						mContext, R.drawable.follow_5));
				break;
			case 5:
				btn_read_state.setBackground(ContextCompat.getDrawable(
						mContext, R.drawable.follow_6));
				break;
			case 6:
				btn_read_state.setBackground(ContextCompat.getDrawable(
						mContext, R.drawable.follow_7));
				break;
			}
			// Here data is the byte array parameter, not the PracticeData field.
			Log.d(TAG, "返回音频数据：" + data.length);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}

	};

}
