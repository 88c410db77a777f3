/*
 * Shows a full-width, full-height overlay menu with two labelled rows under an anchor view and
 * forwards row taps to a WindowClickListener. The constructor keeps the Activity, then init sizes
 * and styles the window and initViews binds the rows and the outer layout to onClick.
 * showPopupWindow opens or closes the menu and sets the host window's alpha, and every close path
 * in onClick sets that alpha back to 1. The listener must be set through setWindowClickListener
 * before a row is tapped, because onClick calls it without a null check.
 */
package com.dorbetro.nuonuo.ui.view.popwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.logic.inf.IDevModuleLogic;
import com.dorbetro.nuonuo.utils.ClickUtil;

public class HomeWorkPopWindow extends PopupWindow implements
		View.OnClickListener {

	private View contentView;
	private Activity mContext;

	private TextView one_set_tv;
	private TextView two_set_tv;
	private LinearLayout one_set_ll;
	private LinearLayout two_set_ll;
	private LinearLayout three_set_ll;
	private LinearLayout ll_pop_window;
	private AlertDialog dialog;
	private View cut_off_line;

	private WindowClickListener listener;
	public static IDevModuleLogic devLogic;
    private Handler mHandler;
	
	
    private boolean showRichScan;
    
    /**
     * Created on the first call and reused afterwards; its handleMessage ignores every message.
     */
    protected Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            };
        }
        return mHandler;
    }

	@SuppressWarnings("deprecation")
	public HomeWorkPopWindow(Activity context, String hnNo, String userName) {
		this.mContext = context;
		init(context);
		

	}

	@SuppressWarnings("deprecation")
	private void init(Activity context) {

		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.new_pop_window, null);
		
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
	
		this.setContentView(contentView);
		this.setWidth(w);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		// 设置弹出窗体可点击
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		initViews();
	}

	private void initViews() {
		
		ll_pop_window = (LinearLayout) contentView
				.findViewById(R.id.ll_pop_window);
		
		one_set_ll = (LinearLayout) contentView.findViewById(R.id.one_set_ll);
		two_set_ll = (LinearLayout) contentView.findViewById(R.id.two_set_ll);
		three_set_ll = (LinearLayout) contentView.findViewById(R.id.three_set_ll);

		one_set_tv = (TextView) one_set_ll.findViewById(R.id.one_set_tv);
		two_set_tv = (TextView) two_set_ll.findViewById(R.id.two_set_tv);
		cut_off_line =  contentView.findViewById(R.id.three_set_view);
		
		

		one_set_tv.setText("作业内容");
		two_set_tv.setText("教师批阅");
		// The outer layout is a click target too; it matches no case in onClick, so its taps only
		// close the menu.
		ll_pop_window.setOnClickListener(this);
		one_set_ll.setOnClickListener(this);
		two_set_ll.setOnClickListener(this);
	
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	@SuppressWarnings("deprecation")
	public void showPopupWindow(View parent) {
		WindowManager.LayoutParams params;
		// Opening leaves the host Activity window at alpha 1, while a call made while open
		// dismisses and lowers the host alpha to 0.9. The x offset is half the anchor's layout
		// width, so a 300-pixel anchor shifts the menu 150 pixels right.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
			params = mContext.getWindow().getAttributes();
			params.alpha = 1f;
			mContext.getWindow().setAttributes(params);
		} else {
			this.dismiss();
			params = mContext.getWindow().getAttributes();
			params.alpha = .9f;
			mContext.getWindow().setAttributes(params);
		}
	}

	@Override
	public void onClick(View v) {
		ClickUtil.consecutiveClick();
		Intent intent = new Intent();
		switch (v.getId()) {
	
		// Each row closes the menu through onOroff before notifying the listener; the first row
		// reports onClickTwoItem and the second onClickOneItem.
		case R.id.one_set_ll:
			onOroff();
			listener.onClickTwoItem();

			break;
		case R.id.two_set_ll:
			onOroff();
			listener.onClickOneItem();
			break;

		}
		// After a row tap the window is already closed, so this branch only acts on taps on
		// ll_pop_window, closing the menu and restoring full host opacity.
		if(this.isShowing())
		{
			
			this.dismiss();
			WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
			params.alpha = 1f;
			mContext.getWindow().setAttributes(params);
		}
		

	}

	/**
	 * Dismisses and restores host alpha only while showing, so a repeat call does nothing.
	 */
	private void onOroff() {
		if (this.isShowing()) {
			this.dismiss();
			WindowManager.LayoutParams params = mContext.getWindow()
					.getAttributes();
			params.alpha = 1f;
			mContext.getWindow().setAttributes(params);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void dismiss() {

		super.dismiss();
	}

	public void setWindowClickListener(WindowClickListener listener) {
		this.listener = listener;
	}

	public void setText1(String str) {
		one_set_tv.setText(str);
	}

	public void setText2(String str) {
		two_set_tv.setText(str);
	}

	public interface WindowClickListener {

		public void onClickOneItem();

		public void onClickTwoItem();

	}

	
}
