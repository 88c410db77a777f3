/*
 * Inflates a footer layout with a status text and a progress bar and updates them for each state
 * change it is given. It is set to the NONE state when constructed.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseFooterView;
import com.dorbetro.nuonuo.R;

/**
 * 上拉加载的尾部：一行提示文字，加载时前面转圈。
 */
public class NormalFooterView extends BaseFooterView {

    private TextView tv_footer_state;
    private ProgressBar pb_footer;

    public NormalFooterView(Context context) {
        this(context, null);
    }

    public NormalFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_normal_footer, this, true);
        tv_footer_state = (TextView) findViewById(R.id.tv_footer_state);
        pb_footer = (ProgressBar) findViewById(R.id.pb_footer);
        // Shows the idle prompt before the first state change arrives.
        onStateChange(NONE);
    }

    @Override
    protected void onStateChange(int state) {
        // RELEASE and LOADING get their own prompts; every other state shows the pull-up prompt.
        switch (state) {
            case RELEASE:
                tv_footer_state.setText("松开加载更多");
                break;
            case LOADING:
                tv_footer_state.setText("正在加载...");
                break;
            default:
                tv_footer_state.setText("上拉加载更多");
                break;
        }
        // The spinner is visible only while loading and is GONE otherwise, so the text moves into
        // its space.
        pb_footer.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
    }
}
