/*
 * Hosts a swipeable pager of read-along pages built from the PracticeData passed in the intent,
 * and drives three reading modes over them: point read (pages swipe freely), even read (each
 * point's sound plays in turn, then a page-turn sound, then the pager moves on) and answer read (a
 * chosen point's sound repeats). onCreate runs initView, initData and initEvent in that order, so
 * the pager and mode label exist before the adapter and listeners are attached. Playback goes
 * through playSound to MediaHelper with this activity as completion listener, and onCompletion
 * picks the next step from playType, READMODEL, index, data and isPause, which all playback
 * methods share.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.adapter.PointReadFragmentPagerAdapter;
import com.dorbetro.nuonuo.ui.module.resources.pointread.frag.PointReadFragment;
import com.dorbetro.nuonuo.ui.module.resources.pointread.inf.FragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PointData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.FixedSpeedScroller;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.InOutButton;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation.ComposerButtonAnimation;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation.InOutAnimation;
import com.dorbetro.nuonuo.ui.view.CustomScrollbleViewpager;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class PointReadActivity extends BasicFragmentActivity implements
		MediaPlayer.OnCompletionListener {
	/**
	 * Current reading mode, compared against POINTREAD, EVENREAD and ANSWERREAD; it is static, so
	 * it is held at class level rather than per instance.
	 */
	public static int READMODEL = 0;
	public static int POINTREAD = 0;
	public static int EVENREAD = 1;
	public static int ANSWERREAD = 2;
	/**
	 * Index of the page currently shown; it selects both the SoundData entry and the fragment the
	 * page operations act on.
	 */
	private int mFrgPosition = 0;
	/**
	 * Page count used for the "k/n" title and for the bounds check in snapToScreen; it stays 1
	 * when the intent carries no sounds, giving the "1/1" title.
	 */
	private int dataSize = 1;
	/**
	 * True while no sound should advance: onCompletion does nothing while it is set, and
	 * clickPause uses it to choose between pause and resume.
	 */
	private boolean isPause = true;

	private RelativeLayout rl_read_menu, rl_read_doing;
	private CustomScrollbleViewpager mViewPager;
	private PointReadFragmentPagerAdapter fpAdapter;
	/**
	 * Fragments by page position, taken from the adapter after it is attached to the pager.
	 */
	private Map<Integer, Fragment> fragmentList;
	private FragmentCallBacks fragmentCallBacks;
	private Context mContext;

	private View  btn_show_hide_button, btn_show_hide_button_icon;

	private InOutButton btn_even_read, btn_answer_read;
	private Animation rotateStoryAddButtonIn, rotateStoryAddButtonOut;
	private ViewGroup rl_buttons_wrapper;
	private TextView tv_read_model, tv_click_read_content;
	/**
	 * Guards show and hide so each animation only starts when the state really changes.
	 */
	private boolean areButtonsShowing;
	private Button btn_read_ispause;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_point_read);
		setTitleName("点读练习");
		setTitleRightName("1/1");
		mContext = this;

		initView();
		initData();
		initEvent();
	}

	private void initView() {
		rl_read_menu = (RelativeLayout) findViewById(R.id.rl_read_menu);
		rl_read_doing = (RelativeLayout) findViewById(R.id.rl_read_doing);
		mViewPager = (CustomScrollbleViewpager) findViewById(R.id.vp_pagers);
		rl_buttons_wrapper = (ViewGroup) findViewById(R.id.rl_buttons_wrapper);

		btn_show_hide_button =  findViewById(R.id.btn_show_hide_button);
		btn_show_hide_button_icon = findViewById(R.id.btn_show_hide_button_icon);

		rotateStoryAddButtonIn = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_in);
		rotateStoryAddButtonOut = AnimationUtils.loadAnimation(this,
				R.anim.rotate_story_add_button_out);
		
		btn_even_read = (InOutButton) findViewById(R.id.btn_even_read);
		btn_answer_read = (InOutButton) findViewById(R.id.btn_answer_read);
		tv_read_model = (TextView) findViewById(R.id.tv_read_model);
		tv_click_read_content = (TextView) findViewById(R.id.tv_click_read_content);
		btn_read_ispause = (Button) findViewById(R.id.btn_read_ispause);

		// The pager starts swipeable in point-read mode, with page turns lasting 1000 ms.
		setViewPagerScrollSpeed();
		setPointRead();
	}

	private void initData() {
		mMediaHelper = MediaHelper.getInstance(mContext);
		Intent intent = getIntent();
		if (intent != null) {
			// A null or empty sound list leaves the pager without an adapter and fragmentList
			// null; getFragment then returns null and playReads stops at its size check.
			PracticeData data = (PracticeData) intent.getExtras().getSerializable(
					"practiceData");
			if (data != null) {
				dataList = data.getSounds(data);
				if (dataList != null && dataList.size() > 0) {
					dataSize = dataList.size();
					setTitleRightName(("1/" + dataSize));
					// The callbacks must exist before getPagerAdapter, because the adapter is
					// built with them.
					fragmentCallBacks = getFragmentCallBacks();
					mViewPager.setAdapter(getPagerAdapter());
					// Read after setAdapter, from the same cached adapter instance.
					fragmentList = fpAdapter.getFragmentList();
				} else {
					ToastUtil.showToast(mContext, "数据异常");
				}
			} else {
				ToastUtil.showToast(mContext, "数据异常");
			}
		}
	}

	private void initEvent() {
		btn_show_hide_button.setOnClickListener(this);
		btn_even_read.setOnClickListener(this);
		btn_answer_read.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				LogUtil.d("onPageSelected position = " + position);
				// Leaving a page clears its highlights and stops any sound before the new position
				// is stored, so clearFragReadView still targets the old fragment.
				clearFragReadView();
				mFrgPosition = position;
				setTitleRightName((position + 1) + "/" + dataSize);
				// In even read this is how reading continues across pages: after the page-turn
				// sound onCompletion snaps forward, and the new page starts from its first point.
				if (READMODEL == EVENREAD) {
					playReads(getPointDatas(), 0);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	/**
	 * Returns null rather than throwing when dataList is null or the position is out of range;
	 * callers treat null like an empty list.
	 */
	private List<PointData> getPointDatas() {
		List<PointData> datas = null;
		try {
			SoundData sd = dataList.get(mFrgPosition);
			datas = sd.points;
		} catch (Exception e) {
			LogUtil.e(TAG + " ==> " + e.getMessage());
		}
		return datas;
	}

	/** ****************当前页fragment的操作（清理，连读，复读）********************* */
	private void clearFragReadView() {
		// Each page operation resolves the fragment at mFrgPosition and does nothing if none is
		// found.
		PointReadFragment frg = getFragment();
		if (frg != null) {
			frg.clearRead();
		}
		stopSound();
	}

	private void evenFragRead(PointData data) {
		PointReadFragment frg = getFragment();
		if (frg != null) {
			frg.evenRead(data);
		}
	}

	private void initAnswerFragRead() {
		PointReadFragment frg = getFragment();
		if (frg != null) {
			frg.initAnswerRead();
		}
	}

	private PointReadFragment getFragment() {
		PointReadFragment frg = null;
		try {
			frg = (PointReadFragment) fragmentList.get(mFrgPosition);
		} catch (Exception e) {
			LogUtil.e(TAG + " ==> " + e.getMessage());
		}
		return frg;
	}

	/** ****************设置左右滚动速度********************* */
	private void setViewPagerScrollSpeed() {
		// 设定viewpager滑动的速度
		FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
		scroller.setScrollDuration(1000);
		// 初始化mViewPager
		scroller.initViewPagerScroll(mViewPager);
	}

	/** ****************左右滑动的页面适配器********************* */
	private FragmentPagerAdapter getPagerAdapter() {
		// getFragmentPagerAdapter builds the adapter only on the first call; later calls return
		// the same instance.
		FragmentPagerAdapter fpa = getFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentCallBacks);
		fpa.notifyDataSetChanged();
		return fpa;
	}

	private FragmentPagerAdapter getFragmentPagerAdapter(FragmentManager fm,
			FragmentCallBacks fragmentCallBacks) {
		if (fpAdapter == null) {
			fpAdapter = new PointReadFragmentPagerAdapter(fm, dataList, fragmentCallBacks);
		}
		return fpAdapter;
	}

	/**
	 * Lets fragments move the pager; snapToScreen in this activity also goes through it.
	 */
	private FragmentCallBacks getFragmentCallBacks() {
		return new FragmentCallBacks() {
			@Override
			public void snapToScreen(int whichScreen, boolean isSmoothScroll) {
				mViewPager.setCurrentItem(whichScreen, isSmoothScroll);
			}
		};
	}

	/**
	 * Bound to the show/hide button: opens the mode buttons if closed, closes them if open.
	 */
	private void toggleComposerButtons() {
		if (!areButtonsShowing) {
			showComposerButtons();
		} else {
			hideComposerButtons();
		}
	}

	public void showComposerButtons() {
		if (!areButtonsShowing) {
			ComposerButtonAnimation.startAnimations(rl_buttons_wrapper,
					InOutAnimation.Direction.IN);
			btn_show_hide_button_icon.startAnimation(rotateStoryAddButtonIn);
			areButtonsShowing = true;
			// The mode label is hidden while the mode buttons are open and shown again when they
			// close.
			tv_read_model.setVisibility(View.GONE);
		}
	}

	public void hideComposerButtons() {
		if (areButtonsShowing) {
			ComposerButtonAnimation.startAnimations(rl_buttons_wrapper,
					InOutAnimation.Direction.OUT);
			btn_show_hide_button_icon.startAnimation(rotateStoryAddButtonOut);
			areButtonsShowing = false;
			tv_read_model.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Even read switches mode and starts playing at once; answer read only switches panels and
	 * waits for a point to be chosen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_even_read:
			setEvenRead();
			doingRead();
			break;
		case R.id.btn_answer_read:
			setAnswerRead();
			initAnswerRead();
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

		case R.id.btn_read_setting:
			Intent intent = new Intent(mContext, ToReadSettingActivity.class);
			startActivity(intent);
			break;

		case R.id.tv_back:
			goBackDialog();
			break;

		case R.id.ll_frg:// 中间点击，隐藏按钮
			hideComposerButtons();
			break;
		}
	}

	private void setPointRead() {
		READMODEL = POINTREAD;
		tv_read_model.setText("点读\n模式");
		// Only point-read mode lets the user swipe; the other modes lock the pager so pages change
		// only from code.
		mViewPager.setScrollble(true);
	}

	private void setEvenRead() {
		READMODEL = EVENREAD;
		tv_read_model.setText("连读\n模式");
		mViewPager.setScrollble(false);
	}

	private void setAnswerRead() {
		READMODEL = ANSWERREAD;
		tv_read_model.setText("复读\n模式");
		mViewPager.setScrollble(false);
	}

	/**
	 * Stops reading and returns to the first page.
	 */
	private void clickStop() {
		readStop();
		snapToScreen(0);
	}

	/**
	 * Returns the screen to its idle state: point-read mode, page highlights cleared, sound
	 * stopped, the menu panel shown and the mode buttons closed.
	 */
	public void readStop() {
		isPause = true;
		setPointRead();
		clearFragReadView();
		rl_read_doing.setVisibility(View.GONE);
		rl_read_menu.setVisibility(View.VISIBLE);
		hideComposerButtons();
	}

	/**
	 * isPause true means nothing is playing, so a press resumes; otherwise it pauses.
	 */
	private void clickPause() {
		if (!isPause) {
			pause();
		} else {
			resume();
		}
	}

	private void pause() {
		isPause = true;
		pauseSound();
		btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_pl));
	}

	/**
	 * Answer read restarts the sound of the current point; even read replays from the stored
	 * index, so the interrupted point starts again from its beginning.
	 */
	private void resume() {
		isPause = false;
		if (READMODEL == ANSWERREAD) {
			playRead(data);
		} else if (READMODEL == EVENREAD) {
			playReads(getPointDatas(), index);
		}
		btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_pause));
	}

	/**
	 * If sound was playing, it is paused and marked so onResume restarts it; if already paused,
	 * the player is paused anyway in case it still holds audio.
	 */
	@Override
	protected void onPause() {
		if (!isPause) {
			pause();
			resumeOnReturn = true;
		} else {
			pauseSound();
		}
		super.onPause();
	}

	/**
	 * Set only by onPause when it interrupted playback, and cleared by onResume before it resumes.
	 */
	private boolean resumeOnReturn;

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeOnReturn) {
			resumeOnReturn = false;
			resume();
		}
	}

	/**
	 * readStop runs before the activity goes away so the shared MediaHelper stops playing.
	 */
	@Override
	protected void onDestroy() {
		readStop();
		super.onDestroy();
	}

	/** **************播放控制******************* */
	private int index = 0;
	/**
	 * Says what finished in onCompletion: 1 is a repeated point, 2 a point in an even-read
	 * sequence, 3 the page-turn sound.
	 */
	private int playType = 1;
	private PointData data;
	private MediaHelper mMediaHelper;
	private List<SoundData> dataList;
	private List<PointData> datas;

	/**
	 * Out-of-range positions are only logged, so after the last page in even read the pager stays
	 * put.
	 */
	private void snapToScreen(int position) {
		LogUtil.d(TAG + "position = " + position);
		if (position < dataSize && position >= 0) {
			if (fragmentCallBacks != null) {
				fragmentCallBacks.snapToScreen(position, true);
			}
		} else {
			LogUtil.d(TAG + "position到边界了！");
		}
	}

	/**
	 * Plays point index of datas and stores both so onCompletion can go on; for example with 3
	 * points, indexes 0, 1 and 2 play as type 2, and at index 3 the page-turn sound plays as type
	 * 3.
	 */
	public void playReads(List<PointData> datas, int index) {
		this.index = index;
		this.datas = datas;
		if (datas != null && datas.size() > 0) {
			// With no fragments for the current position, or no points, playback stops and
			// clickPause toggles the pause state.
			if (mFrgPosition < fragmentList.size()) {
				if (index < datas.size()) {
					data = datas.get(index);
					btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_pause));
					evenFragRead(data);
					playSound(data.id, data.getCompleteSoundUrl(), 0, 2);
				} else {
					// Past the last point; the raw page-turn sound is played and tagged type 3.
					playSound(data.id, null, R.raw.point_to_nextpage, 3);
				}
			} else {
				stopSound();
				clickPause();
			}
		} else {
			stopSound();
			clickPause();
		}
	}

	/**
	 * In answer read doingRead first switches the screen to the reading panel; the sound is tagged
	 * type 1 so its completion repeats it.
	 */
	public void playRead(PointData data) {
		this.data = data;
		if (READMODEL == ANSWERREAD) {
			doingRead();
		}
		playSound(data.id, data.getCompleteSoundUrl(), 0, 1);
	}

	/**
	 * Marks playback as running before starting; a non-empty URL wins over rawId, and when both
	 * are absent no sound is started.
	 */
	private void playSound(String id, String fileUrl, int rawId, int type) {
		isPause = false;
		playType = type;
		LogUtil.d("playTask type = " + type);
		LogUtil.d("playTask id = " + id);
		if (!StringUtils.isEmpty(fileUrl)) {
			LogUtil.d("playTask fileUrl = " + fileUrl);
			mMediaHelper.playSound(fileUrl, 1, this);
		} else if (rawId != 0) {
			LogUtil.d("playTask rawId = " + rawId);
			mMediaHelper.playSound(rawId, 1, this);
		}
	}

	/**
	 * Only acts while playback is not paused, so a paused or stopped sequence never advances.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (!isPause) {
		switch (playType) {
		case 1:// 复读
			// In answer read the same point loops until paused or stopped; in other modes
			// finishing a single point only clears the highlight.
			if (READMODEL == ANSWERREAD) {
				if (data == null) {
					noReadData();
				} else {
					playRead(data);
				}
			} else {
				clearFragReadView();
			}
			break;
		case 2:// 连读
			// Example: after point 1 of 3 ends, index becomes 2 and playReads plays the last
			// point; after it ends, index 3 reaches size and the page-turn sound follows.
			index++;
			if (index < datas.size()) {
				playReads(datas, index);
			} else {
				playSound(data.id, null, R.raw.point_to_nextpage, 3);
			}
			break;
		case 3:// 翻页
			// Moving the pager fires onPageSelected, which in even read starts the next page at
			// its first point.
			snapToScreen(mFrgPosition + 1);
			break;
		}
		}
	}

	private void pauseSound() {
		mMediaHelper.pause();
	}

	private void stopSound() {
		mMediaHelper.stopSound();
	}

	/**
	 * 读取当前fragment的点读数据：有则进入点读（连读模式下直接播放），没有则提示无点读资源
	 */
	private void doingRead() {
		List<PointData> datas = getPointDatas();
		if (datas != null && datas.size() > 0) {
			hideComposerButtons();
			rl_read_menu.setVisibility(View.GONE);
			tv_click_read_content.setVisibility(View.GONE);
			rl_read_doing.setVisibility(View.VISIBLE);
			btn_read_ispause.setBackground(ContextCompat.getDrawable(mContext, R.drawable.button_pause));
			if (READMODEL == EVENREAD) {
				playReads(datas, 0);
			}
		} else {
			noReadData();
		}
	}

	/**
	 * Shows the "tap to read" hint instead of the playback bar and lets the fragment prepare for
	 * taps; with no points it falls back to point read.
	 */
	private void initAnswerRead() {
		List<PointData> datas = getPointDatas();
		if (datas != null && datas.size() > 0) {
			hideComposerButtons();
			rl_read_menu.setVisibility(View.GONE);
			rl_read_doing.setVisibility(View.GONE);
			tv_click_read_content.setVisibility(View.VISIBLE);
			initAnswerFragRead();
		} else {
			noReadData();
		}
	}

	/**
	 * Any mode request on a page without points ends here, reverting to point read with a toast.
	 */
	private void noReadData() {
		hideComposerButtons();
		setPointRead();
		ToastUtil.showToast(mContext, "Sorry,当前页面没有点读资源！");
	}

	/*建立键盘事件监听*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-press event opens the exit dialog; repeats while the key is held are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// 对话框
			goBackDialog();
		}
		return false;
	}

	private AlertDialog dialog;

	private void goBackDialog() {
		// 弹出提示
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_alert, null);
		// A new dialog is built on each call and stored in the field so the button listeners can
		// dismiss it.
		dialog = new AlertDialog.Builder(mContext,
				R.style.DialogStyle).create();
		TextView tv_cancel;
		TextView tv_ok;

		TextView tv_title1 = (TextView) view.findViewById(R.id.tv_title1);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		String title = "是否要退出当前学习?";
		tv_title1.setText(title);
		dialog.show();

		// The window size is set after show(): 80% of the display width and 25% of its height,
		// centred; for a 1080 by 1920 display that is 864 by 480.
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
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
			public void onClick(View v) {
				readStop();
				dialog.dismiss();
				finish();
			}
		});
	}
}
