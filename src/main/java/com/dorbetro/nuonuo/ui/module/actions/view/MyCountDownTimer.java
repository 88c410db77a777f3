/*
 * Countdown that shows the remaining time in a TextView and, on expiry, resets the display, shows
 * a toast and asks the actions logic to finish the current action, with type choosing between a
 * question (1) and a question card (2).
 */
package com.dorbetro.nuonuo.ui.module.actions.view;

import android.content.Context;
import android.widget.TextView;

import com.dorbetro.nuonuo.logic.inf.IActionsLogic;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;

public class MyCountDownTimer extends CustomCountDownTimer {

	private TextView mTextView;
	private Context context;

    private int type = 1;//互动类型(1,互动提问,2,卡片)

    /**
     * Sets neither context nor mTextView, both of which onTick and onFinish use.
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	public MyCountDownTimer(Context context, long millisInFuture,
			long countDownInterval, TextView mTextView) {
		super(millisInFuture, countDownInterval);
		this.context = context;
		this.mTextView = mTextView;
	}

    public MyCountDownTimer(Context context, long millisInFuture,
                            long countDownInterval, TextView mTextView, int type) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.mTextView = mTextView;
        this.type = type;
    }

	@Override
	public void onTick(long millisUntilFinished) {
		String strTime = TimeUtil.formatTime(millisUntilFinished);// 将剩余的时间转化成时分秒
		mTextView.setText(strTime);//设置时间到视图上

	}

	@Override
	public void onFinish() {
		mTextView.setText("00:00:00");
		ToastUtil.showToast(context, "互动时间到，自动结束");
		IActionsLogic iActionsLogic = LogicFactory.getLogicByClass(IActionsLogic.class);
		// A type other than 1 or 2 skips the finish call after the toast.
		if(type == 1){
			iActionsLogic.finsihQuestion(QuestionsController.getInstance().getActionsId());
		}else if(type == 2){
			iActionsLogic.finsihQuestionCard(QuestionsController.getInstance().getActionsId());
		}
	}
}
