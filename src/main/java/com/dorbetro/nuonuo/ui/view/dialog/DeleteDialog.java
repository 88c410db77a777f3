/*
 * Builds a two-button dialog in code. The left button reports to leftOnClick and the right one to
 * rightOnClick. Neither button closes the dialog itself, so the listener must dismiss it.
 */
package com.dorbetro.nuonuo.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 长按会话时的删除对话框: 左键"删除会话"、右键"取消", 结果交给 IOnClickListener。
 */
public class DeleteDialog extends Dialog {

	public interface IOnClickListener {
		void leftOnClick();

		void rightOnClick();
	}

	/**
	 * listener must be non-null, because both click handlers call it without a check.
	 */
	public DeleteDialog(Context context, final IOnClickListener listener, int theme) {
		super(context, theme);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.HORIZONTAL);
		root.setBackgroundColor(0xFFFFFFFF);
		TextView left = button(context, "删除会话");
		TextView right = button(context, "取消");
		// The platform ids button1 and button2 let callers find each button with findViewById.
		left.setId(android.R.id.button1);
		right.setId(android.R.id.button2);
		// Width 0 with weight 1 on both buttons splits the row into two equal halves whatever the
		// text lengths.
		root.addView(left, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(right, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.leftOnClick();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.rightOnClick();
			}
		});
		setContentView(root);
	}

	/**
	 * Builds a centred dark-grey 16sp label with 14dp padding on every side.
	 */
	private static TextView button(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(0xFF333333);
		tv.setTextSize(16);
		int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
		tv.setPadding(pad, pad, pad, pad);
		return tv;
	}
}
