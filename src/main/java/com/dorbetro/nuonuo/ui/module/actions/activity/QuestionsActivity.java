/*
 * Shows a set of questions one per page in a ViewPager, records each answer through IActionsLogic
 * and moves on to an answer sheet or a result screen. With displayType 1 the questions are fetched
 * by actionId and a countdown runs in the title; with the other types they come ready-made in the
 * launching Intent. The question list, objectType and objectId live in static fields of
 * QuestionsController, which the adapter, the pager callbacks and the answer sheet share with this
 * screen. Server replies arrive as messages in handleStateMessage, which builds the pager, resets
 * the answer timer or leaves the screen.
 */
package com.dorbetro.nuonuo.ui.module.actions.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.ActionsMessageType;
import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.ui.basic.BasicFragmentActivity;
import com.dorbetro.nuonuo.ui.module.actions.adapter.QuestionsFragmentPagerAdapter;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsUtil;
import com.dorbetro.nuonuo.ui.module.actions.inf.QuestionsFragmentCallBacks;
import com.dorbetro.nuonuo.ui.module.actions.model.ActionsQuestions;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;
import com.dorbetro.nuonuo.ui.module.resources.pointread.view.FixedSpeedScroller;
import com.dorbetro.nuonuo.ui.module.actions.view.MyCountDownTimer;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

import java.util.Date;

public class QuestionsActivity extends BasicFragmentActivity {

	private ViewPager mViewPager;
	private QuestionsFragmentPagerAdapter questionFpa;

	private QuestionsUtil questionsUtil;

	private Context mContext;

	/**
	 * Static, so it keeps its value across instances of this activity; set from
	 * QuestionsController when the questions are bound, and read by setButtonStyle to hide the
	 * submit button.
	 */
	public static boolean isSubmit;

	private TextView mTvAnswerSheet; // 答题卡
	private TextView mTvTitle; // 标题
	private Button mBtnSubmit; // 题目提交
	private int mFrgPosition = 0;

	/**
	 * Static mode switch from the Intent (default 1) that decides title texts, where questions
	 * come from, the countdown, the submit button and back-key behaviour.
	 */
	public static int displayType;

	private long startTime = 0; // 开始做题时间
	private long endTime = 0; // 结束做题时间
	/**
	 * Seconds spent on the current question, computed in answerQuestion and stored per page by
	 * answerQuestionUpdate.
	 */
	private int finishTimeInterval = 0;

	private String actionId;
	/**
	 * Page to open first; 0 leaves the pager on its default first page.
	 */
	private int mPosition = 0; // 第一次显示的位置
	private boolean isTeacherEnd;
	private ActionsQuestions actionsQuestions;
	private QuestionsFragmentCallBacks questionFragmentCallBacks;

	/**
	 * Countdown length in milliseconds, derived from actiontime in seconds: actiontime 600 gives
	 * 600000 ms, ticking every 1000 ms.
	 */
	private static int ACTIONS_TIME = 0; // 做题时间
	private MyCountDownTimer mc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The views looked up in initView come from this layout, so it must be set first; initData
		// needs those views, and initEvent needs the listeners' targets, hence the order of the
		// three calls.
		setContentView(R.layout.activity_choice_question);

		mContext = this;
		initView();
		initData();
		initEvent();

	}

	private IActionsLogic iActionsLogic;
	@Override
	protected void initLogics() {
		super.initLogics();

		// Must be set before initData runs, because displayType 1 calls loadData, which uses this
		// logic object at once.
		iActionsLogic = LogicFactory.getLogicByClass(IActionsLogic.class);

	}

	private void initView() {

		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvAnswerSheet = (TextView) findViewById(R.id.tv_other);
		mViewPager = (ViewPager) findViewById(R.id.vp_choice_question);
		mBtnSubmit = (Button) findViewById(R.id.btn_submit);

		// Has to run after mViewPager is found, since the scroller is attached to that pager.
		setViewPagerScrollSpeed();

	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {

			displayType = intent.getIntExtra("displayType", 1);
			actionId = intent.getStringExtra("actionId");
			mPosition = intent.getIntExtra("position", 0);
			// 设置Title
			switch (displayType) {
			case 1:
				setTitleLeftNullName();
				setTitleName("00:00:00");
				setTitleRightName("答题卡");

				initStatusUI(findViewById(R.id.root));
				loadData();
				return;
			case 2:
				setTitleLeftName("返回");
				setTitleName("做题");
				setTitleRightName("答题卡");
				break;
			case 3:
				setTitleLeftName("返回");
				setTitleName("做题");
				setTitleRightName("答题卡");
				break;

			case 4:
			case 5:
				setTitleLeftName("返回");
				setTitleName("题目详情");
				setTitleRightNullName();
			default:
				break;
			}

			// 取出Bundle中的题目信息
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				// Types other than 1 expect the questions as a Serializable under
				// "actionsQuestions"; without a Bundle the pager stays empty.
				actionsQuestions = (ActionsQuestions) bundle.getSerializable("actionsQuestions");
				initActionsQuestions();
			}
		}
	}

	private void loadData() {
		// A non-empty actionId starts the request and shows the loading state; the reply is
		// handled as getActionsQuestions_end or _error.
		if(StringUtils.isNotEmpty(actionId))
		{
			iActionsLogic.getActionsQuestions(actionId);
			statusUIManager.showDefault("loading");
		}
		else
		{
			statusUIManager.showDefault("empty");
		}

	}

	private void initActionsQuestions() {
		if (actionsQuestions != null) {
			questionsUtil = QuestionsUtil.getInstanceDao();
			// Publishes the list through the shared controller; an empty list leaves the pager
			// without an adapter.
			QuestionsController.questionList = actionsQuestions.questions;
			if (QuestionsController.questionList.size() > 0) {

				Questions qzQuestions = QuestionsController.questionList.get(0);

				QuestionsController.objectType = qzQuestions.objectType;
				// The first question's objectType and objectId identify the whole set for the
				// submitted check and for every answer sent.
				QuestionsController.objectId = qzQuestions.objectId;

				// 判断题目是否完成
				isSubmit = QuestionsController.getInstance().getQuestionsSubmit(qzQuestions.objectType, qzQuestions.objectId);
				setButtonStyle();

				if (1 == displayType) {
					ACTIONS_TIME = actionsQuestions.actiontime * 1000;
					mc = new MyCountDownTimer(mContext, ACTIONS_TIME, 1000, mTvTitle);
					mc.start();
				}

				// Fragment 回调
				questionFragmentCallBacks = getQuestionFragmentCallBacks();

				mViewPager.setAdapter(getPagerAdapter());

				// Position 0 is skipped because the pager already starts there; out-of-range
				// values are ignored.
				if (mPosition != 0 && mPosition < QuestionsController.questionList.size()) {
					snapToScreen(mPosition);
				}
			}
		}
	}

	private void initEvent() {

		// 答题卡
		mTvAnswerSheet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 答完题点击答题卡，直接跳至答案解析
				if (QuestionsController.getInstance().getQuestionsSubmit(QuestionsController.objectType, QuestionsController.objectId)) {
					goQuestionsResultActivity();
				} else {
					if (QuestionsController.questionList == null || QuestionsController.questionList.size() <= 0)
						return;
					// On the last page with a pending change, answerQuestion reaches
					// answerQuestionUpdate, whose snapToScreen past the end already opens the
					// answer sheet; when isChange then reports no change, the card is not opened a
					// second time.
					boolean lastChanged = mFrgPosition == QuestionsController.questionList.size() - 1
							&& questionsUtil.isChange(QuestionsController.questionList.get(mFrgPosition));
					answerQuestion();
					if (!(lastChanged && !questionsUtil.isChange(QuestionsController.questionList.get(mFrgPosition))))
						goQuestionsCardActivity();
				}
			}
		});

		// 答题提交
		mBtnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				answerQuestion();
			}
		});

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				LogUtil.d(TAG + "onPageSelected position = " + position);

				mFrgPosition = position;
				setButtonStyle();

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);

		switch (msg.what) {
		case ActionsMessageType.getActionsQuestions_end: // 题目加载成功

			// Binds the fetched questions exactly as the Intent path does, then clears the loading
			// status.
			actionsQuestions = (ActionsQuestions) msg.obj;
			initActionsQuestions();
			statusUIManager.clearStatus();
			break;
		case ActionsMessageType.getActionsQuestions_error: // 题目加载失败
			statusUIManager.clearStatus();
			statusUIManager.show("empty", R.drawable.no_find_wrong_questions, "数据加载失败~");
			View emptyView = statusUIManager.getStatusProvider().getStatusView();
			if(emptyView != null)
			{
				// Tapping the error view calls loadData again as a retry.
				emptyView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						loadData();
					}
				});
			}

			break;
		case ActionsMessageType.answerQuestion_end:

			ToastUtil.showToast(mContext, "答题成功");
			// Each answer reply, whether success, error or timeout, restarts the clock, so the
			// next answer's seconds are counted from this moment.
			startTime = new Date().getTime();
			break;
		case ActionsMessageType.answerQuestion_error:
			startTime = new Date().getTime();
			break;
		case ActionsMessageType.answerQuestion_time_out:
			startTime = new Date().getTime();
			break;
		case ActionsMessageType.finsihQuestion_end: // 提交成功
			ToastUtil.showToast(mContext, "提交成功");
			goQuestionsResultActivity();

			break;
		case ActionsMessageType.finsihQuestion_error: // 提交失败

			ToastUtil.showToast(mContext, "提交失败");
			break;
		case ActionsMessageType.finsihQuestion_time_out:
			goQuestionsResultActivity();
			break;
		// Only in mode 1 does this code set isTeacherEnd, which is passed to the result screen,
		// before moving there.
		case 587202567:

			if (1 == displayType) {
				isTeacherEnd = true;
				goQuestionsResultActivity();
			}
			break;
		case 587202565:
		case 587202566:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 答题提交
	 */
	private void answerQuestion() {

		// Guards against a missing list or a page index past its end, which would throw in get.
		if (QuestionsController.questionList == null || QuestionsController.questionList.size() <= mFrgPosition)
			return;

		Questions questions = QuestionsController.questionList.get(mFrgPosition);

		String bid = String.valueOf(questions.bid);
		String id = String.valueOf(questions.id);

		String answer = questionsUtil.getSelectOptionVal(questions);

		LogUtil.d(TAG + "bid = " + bid);
		LogUtil.d(TAG + "answer = " + answer);

		// Sends only when the question is marked changed and the selected answer is not empty;
		// otherwise nothing happens.
		if (questionsUtil.isChange(questions)) {
			if (StringUtils.isNEmpty(answer)) {
				endTime = new Date().getTime() + 1000;
				// One extra second is added before dividing. Example: startTime at 10:00:00.000
				// and now 10:00:29.500 give endTime 30.5 s later, so (30500)/1000 = 30 seconds.
				finishTimeInterval = (int) ((endTime - startTime) / 1000);

				LogUtil.d(TAG, "finishTimeInterval = " + finishTimeInterval);

				// 调用提交答案接口
				iActionsLogic.answerQuestion(bid, answer, finishTimeInterval, QuestionsController.objectId, QuestionsController.objectType, id);
				answerQuestionUpdate();
			}
		}

	}

	private void answerQuestionUpdate() {
		// Updates local state right after the request is sent, without waiting for the reply.
		questionsUtil.updateActionTime(mFrgPosition, finishTimeInterval);
		questionsUtil.updateIsChange(mFrgPosition, 0);

		// 设置提交按钮样式
		setButtonStyle();
		// 翻页
		snapToScreen(mFrgPosition + 1); // 下一题
	}

	/**
	 * 跳转答题卡
	 * 
	 */
	private void goQuestionsCardActivity() {
		if (actionsQuestions != null) {

			// 设置回调
			QuestionsCardActivity.setCallBack(questionFragmentCallBacks);

			Intent intent = new Intent();
			intent.setClass(mContext, QuestionsCardActivity.class);
			intent.putExtra("displayType", displayType);
			Bundle bundle = new Bundle();
			bundle.putSerializable("actionsQuestions", actionsQuestions);
			intent.putExtras(bundle);
			startActivity(intent);

		}

	}

	/**
	 * 跳转结果页面
	 */
	private void goQuestionsResultActivity() {
		if (actionsQuestions != null) {
			// Marks the set as submitted before leaving, so later checks of getQuestionsSubmit for
			// this objectType and objectId send the answer-sheet tap straight to results.
			QuestionsController.getInstance().setQuestionsSubmit(QuestionsController.objectType, QuestionsController.objectId); // 设置已提交状态

			Intent intent = new Intent();
			intent.setClass(mContext, QuestionsResultActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("isTeacherEnd", isTeacherEnd);
			bundle.putSerializable("actionsQuestions", actionsQuestions);
			intent.putExtras(bundle);
			startActivity(intent);

			// Finishes this screen so going back skips the questions.
			finish();
		}
	}

	/**
	 * 设置按钮样式
	 */
	private void setButtonStyle() {

		Questions questions = QuestionsController.questionList.get(mFrgPosition);
		// This local shadows the static field, so the mode is read through the class name below.
		String displayType = questions.TYPE;
		if (isSubmit || ((QuestionsActivity.displayType == 5 || QuestionsActivity.displayType == 4))) {
			// 统一修改为无按钮
			mBtnSubmit.setVisibility(View.GONE);
		} else {
			// Question TYPE "1" or "3" gets no submit button; other types show it, grey while
			// unchanged and green once an answer can be sent.
			if (TextUtils.equals("1", displayType) || TextUtils.equals("3", displayType)) {
				mBtnSubmit.setVisibility(View.GONE);
			} else {
				mBtnSubmit.setVisibility(View.VISIBLE);

				if (!questionsUtil.isChange(questions)) {
					mBtnSubmit.setTextColor(getResources().getColor(R.color.gray_text));
				} else {
					// 可提交
					mBtnSubmit.setTextColor(getResources().getColor(R.color.light_green));

				}
			}
		}

	}

	/**
	 * 设置滑动viewPager切换速度
	 */
	private void setViewPagerScrollSpeed() {
		FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
		scroller.setScrollDuration(1000); // 速度
		scroller.initViewPagerScroll(mViewPager);
	}

	/**
	 * 翻页界面
	 * 
	 * @param position
	 */
	private void snapToScreen(int position) {
		LogUtil.d(TAG + "position = " + position);
		// In-range positions turn the page through the callbacks; anything else, including -1,
		// opens the answer sheet.
		if (position < QuestionsController.questionList.size() && position >= 0) {
			questionFragmentCallBacks.snapToScreen(position, true);
		} else {
			goQuestionsCardActivity();
		}
	}

	/**
	 * 使用继承自FragmentPagerAdapter的适配器
	 * 
	 * @return
	 */
	private FragmentPagerAdapter getPagerAdapter() {
		FragmentPagerAdapter fpa;
		fpa = getFragmentPagerAdapter(getSupportFragmentManager(), questionFragmentCallBacks);
		fpa.notifyDataSetChanged();
		return fpa;
	}

	/**
	 * 使用继承自FragmentPagerAdapter的适配器
	 * 
	 * @param fm
	 * @param questionFragmentCallBacks
	 * @return
	 */
	private FragmentPagerAdapter getFragmentPagerAdapter(FragmentManager fm,
			QuestionsFragmentCallBacks questionFragmentCallBacks) {
		// Created once and reused, so a second bind keeps the adapter built with the first list
		// reference.
		if (questionFpa == null) {
			questionFpa = new QuestionsFragmentPagerAdapter(fm, QuestionsController.questionList, questionFragmentCallBacks);
		}
		return questionFpa;
	}

	/**
	 * Fragment的回调方法
	 * 
	 * @return
	 */
	private QuestionsFragmentCallBacks getQuestionFragmentCallBacks() {

		QuestionsFragmentCallBacks questionFragmentCallBacks = new QuestionsFragmentCallBacks() {

			@Override
			public void snapToScreen(int position, boolean smoothScroll) {
				mViewPager.setCurrentItem(position, smoothScroll);
			}

			@Override
			public void answerQuestionSubmit() {
				answerQuestion();
			}

			@Override
			public void setStyle(int position) {
				setButtonStyle();

			}

			@Override
			public void setStartTime(long startTime) {
				// Lets fragments reset the moment from which the next answer's time is measured.
				QuestionsActivity.this.startTime = startTime;
			}

		};

		return questionFragmentCallBacks;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean isTrue = true;
		// 统计时间，返回按键处理
		if (1 == displayType) {
			// In the timed mode the back key returns false without calling super, so the base
			// class does not handle back in onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_BACK)
				return false;
			else
				isTrue = super.onKeyDown(keyCode, event);
		}
		// 退出答题时，返回按键处理
		else if (2 == displayType || 3 == displayType) {

			// Repeat count 0 keeps a held back key from opening the dialog more than once.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

				alertDialog();// 是否退出答题
			}
			return false;
		} else
			isTrue = super.onKeyDown(keyCode, event);

		// 调用基类
		return isTrue;
	}

	private AlertDialog dialog;

	/**
	 * 是否退出答题
	 */
	private void alertDialog() {

		View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
		dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
		TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);

		// Example: 10 questions with 3 unfinished read "已完成7道题，共10道题"; with none unfinished the
		// text changes to the all-done prompt.
		int total = QuestionsController.questionList.size();
		int unFinish = questionsUtil.getUnFinishCount(QuestionsController.questionList);
		int finish = total - unFinish;

		String body = "已完成" + finish + "道题，共" + total + "道题\n您确认退出么?";
		if (finish == total)
			body = "您已全部完成题目\n是否提交?";
		title1.setText(body);

		// The dialog is shown before its window is sized and filled, since these window changes
		// are applied after show.
		dialog.show();

		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Sized from the display: a 1080 px wide screen gives a dialog 864 px wide; the height is
		// a quarter of the screen's.
		layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
		layoutParams.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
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

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// Confirming only dismisses and closes this screen.
				finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			// The title back button follows the same rule as the back key: types 2 and 3 ask
			// first, others close directly.
			if (2 == displayType || 3 == displayType) {
				alertDialog();
			} else
				finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Stops the countdown so it no longer ticks or writes to the title after the screen is
		// gone.
		if (mc != null)
			mc.cancel();

	}
}
