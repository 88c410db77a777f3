/*
 * Pull-to-refresh header that inflates its own layout and maps each state passed to onStateChange
 * onto a hint text and a spinner. The constructor calls onStateChange(NONE) once, so the view
 * starts with the pull hint showing and the spinner hidden.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrilor.pullrefreshview.layout.BaseHeaderView;
import com.dorbetro.nuonuo.R;

/**
 * 下拉刷新的头部：一行提示文字，刷新时前面转圈。
 */
public class NormalHeaderView extends BaseHeaderView {

    private TextView tv_header_state;
    private ProgressBar pb_header;

    public NormalHeaderView(Context context) {
        this(context, null);
    }

    public NormalHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_normal_header, this, true);
        tv_header_state = (TextView) findViewById(R.id.tv_header_state);
        pb_header = (ProgressBar) findViewById(R.id.pb_header);
        // Must run after both child views are looked up, because onStateChange dereferences them.
        onStateChange(NONE);
    }

    @Override
    protected void onStateChange(int state) {
        switch (state) {
            case RELEASE:
                tv_header_state.setText("松开刷新");
                break;
            case REFRESHING:
                tv_header_state.setText("正在刷新...");
                break;
            // Any state other than RELEASE and REFRESHING, including NONE, shows the pull hint.
            default:
                tv_header_state.setText("下拉刷新");
                break;
        }
        // GONE rather than INVISIBLE, so the spinner takes no room beside the text when not
        // refreshing.
        pb_header.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
    }
}
