/*
 * Shows a countdown in a TextView: each tick writes startText, the whole seconds left and endText,
 * and finishing does nothing, so the last shown value stays.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.view;

import android.content.Context;
import android.widget.TextView;

import com.dorbetro.nuonuo.ui.module.actions.view.CustomCountDownTimer;

/**
 * 跟读时间倒计时
 */
public class ReadCountDownTimer  extends CustomCountDownTimer{
    private String startText = "";
    private String endText = "";
    private   Context context;
    private TextView mTextView;

    /**
     * This constructor leaves mTextView null, so only the other constructors suit a timer whose
     * ticks update text.
     */
    public ReadCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public ReadCountDownTimer(Context context,long millisInFuture, long countDownInterval,TextView textView) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.mTextView = textView;
    }

    public ReadCountDownTimer(Context context,long millisInFuture, long countDownInterval,TextView textView,String startText,String endText) {
        super(millisInFuture, countDownInterval);
        this.context = context;
        this.mTextView = textView;
        this.startText = startText;
        this.endText = endText;
    }
    @Override
    public void onFinish() {

    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division truncates: 2999 ms left shows 2, so 0 appears only if a tick arrives
        // with under a second remaining.
        int time = (int) (millisUntilFinished/1000);
        mTextView.setText(startText+time+endText);
    }
}
