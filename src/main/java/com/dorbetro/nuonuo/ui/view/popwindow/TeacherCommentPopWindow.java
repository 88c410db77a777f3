/*
 * Shows a full-width bottom window holding a title and a cancel text from
 * teacher_comment_pop_window. The constructor sets size, focus, animation and a transparent
 * background. Then init inflates the layout, measures its natural height and installs it as
 * content, and update() runs last. Every dismiss() call, including the one from the cancel text,
 * first sets the host Activity window back to full opacity.
 */
package com.dorbetro.nuonuo.ui.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

public class TeacherCommentPopWindow extends PopupWindow implements View.OnClickListener {



	private View mMenuView;
	private Activity context;


	private TextView mrl_call_off;
	private TextView tv_pop_title;
	
	private SubjectWindowClickListener listener;
	

	@SuppressWarnings("deprecation")
	public TeacherCommentPopWindow(Activity context) {
		super(context);
		this.context = context;		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		init();
		this.update();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		//加载弹出窗体的布局
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.teacher_comment_pop_window, null);
		
		mrl_call_off = (TextView) mMenuView.findViewById(R.id.tv_call_off);
		tv_pop_title = (TextView) mMenuView.findViewById(R.id.tv_pop_title);
		
		mrl_call_off.setOnClickListener(this);
		
		// Measuring with UNSPECIFIED specs gives the layout's natural height, which replaces the
		// WRAP_CONTENT height set in the constructor.
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		mMenuView.measure(w, h);
		int height =mMenuView.getMeasuredHeight();

		this.setHeight(height);
    	
		this.setContentView(mMenuView);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		
		case R.id.tv_call_off:
			dismiss();
			break;
		}
	}
	
	/**
	 * Shows the window, then writes the host window's attributes back as read. parent must sit
	 * inside another View, since its parent is cast to View and measured.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		
		int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
		View view = (View) parent.getParent();
		view.measure(w, h);
		view.getMeasuredHeight();

		
		context.getWindow().setAttributes(params);
	}
	

	@SuppressWarnings("deprecation")
	@Override
	public void dismiss() {
		
		// Restoring alpha before super.dismiss() means closing by the cancel text or by any other
		// dismiss() call leaves the host screen undimmed.
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 1f;
		context.getWindow().setAttributes(params);
		super.dismiss();
	}

	public interface SubjectWindowClickListener {
		public void onSelectClick(int position);
	}
	
	public void setSubjectWindowClickListener(
		SubjectWindowClickListener listener){		
			this.listener=listener;
		}

}
