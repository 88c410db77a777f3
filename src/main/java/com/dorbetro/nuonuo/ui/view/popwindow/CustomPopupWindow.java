/*
 * Shows a small drop-down menu with two text rows under an anchor view and reports which row was
 * tapped. The constructor sizes and styles the window, then init() binds both rows to this class
 * as click handler. showPopupWindow opens or closes the menu. A row tap closes it and calls
 * onMarkClick or onHomeworkClick on the listener given to setOnPopupWindowClickLister.
 */
package com.dorbetro.nuonuo.ui.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class CustomPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private View conentView;
	private Context context;

	private TextView txt_top;

	private TextView txt_bottom;

	private View view;

	public void setOnPopupWindowClickLister(
			OnPopupWindowClickLister onPopupWindowClickLister) {
		this.onPopupWindowClickLister = onPopupWindowClickLister;
	}

	private OnPopupWindowClickLister onPopupWindowClickLister;

	SharedPreferences sp;

	@SuppressWarnings("deprecation")
	public CustomPopupWindow(Context context) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.pop_custom, null);
		this.context = context;
		// Both casts need an Activity context. On a 1080-pixel-wide display the width set below is
		// 1080 / 2 - 53 = 487 pixels.
		int h = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getHeight();
		int w = ((Activity) context).getWindowManager().getDefaultDisplay()
				.getWidth();
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2-53);
		// 设置弹出窗体的高
		this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果

		this.setAnimationStyle(R.style.AnimationPreview);
		// Must run after conentView is inflated, since it looks up both rows there; it sets
		// default labels, so setTextView only sticks when called afterward.
		init();
		
	}

	public void init() {
		txt_top = (TextView) conentView.findViewById(R.id.txt_top);
		txt_bottom = (TextView) conentView.findViewById(R.id.txt_bottom);
		txt_top.setText("一键批阅");
		txt_bottom.setText("作业内容");
		txt_top.setOnClickListener(this);
		txt_bottom.setOnClickListener(this);
	}
	

	
	
	public void setTextView(String text_left,String text_right){
		txt_top.setText(text_left);
		txt_bottom.setText(text_right);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// A call while open closes the window instead. The x offset is half the anchor's layout
		// width minus 35: a 200-pixel anchor gives 65, and a MATCH_PARENT width of -1 halves to 0
		// and gives -35.
		if (!this.isShowing()) {

			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2 - 35, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {

		// Without a listener a tap does nothing and the menu stays open; otherwise the menu closes
		// before the callback runs.
		case R.id.txt_top:{ if(null != onPopupWindowClickLister) {dismiss();  onPopupWindowClickLister.onMarkClick();}}
			break;

		case R.id.txt_bottom:{if(null != onPopupWindowClickLister){dismiss();onPopupWindowClickLister.onHomeworkClick();}}
			
			break;

		}

	}

	public interface OnPopupWindowClickLister {
		public void onMarkClick();

		public void onHomeworkClick();
	}

	
	
}
