/*
 * Drop-down popup that lists subjects in a grid for the user to pick one. The constructor puts an
 * "all" entry with an empty code first and sets up focus, outside dismissal and animation.
 * initView then inflates the grid, sizes the window to its measured content and installs the click
 * handler. A click posts the chosen code through MessageCenter and closes the popup, and the
 * adapter highlights the entry that matches the current subject code.
 */
package com.dorbetro.nuonuo.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Subject;
import com.brireza.base.manager.MessageCenter;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HDPopView extends PopupWindow {

	private Activity mContext;
	private DispatchGridView gv_subjects;
	private String subjectCode;
	private List<Subject> subjects;

	public HDPopView(Activity context, List<Subject> subjects, String subject) {
		mContext = context;
		this.subjects = subjects;
		this.subjectCode = subject;
		// The caller's list is copied rather than changed, so adding the "all" entry at position 0
		// leaves it untouched; grid positions are therefore one ahead of the caller's indices.
		List<Subject> subs = new ArrayList<>();
		subs.add(new Subject("", "全部"));
		subs.addAll(subjects);
		this.subjects = subs;
		// 设置可以获得焦点
		setFocusable(true);
		// 设置点击屏幕其他地方消失
		setOutsideTouchable(true);
		// Color 0 is fully transparent, so the window has a background drawable but no visible
		// fill.
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		// 设置popupwindow入场动画
		this.setAnimationStyle(R.style.AnimationPreview);
		initView();
		this.update();
	}

	private void initView() {
		View contentView = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hd_choose_subject, null);
		gv_subjects = (DispatchGridView) contentView.findViewById(R.id.gv_subjects);
		SubjectAdapter adapter = new SubjectAdapter(mContext, subjects);
		gv_subjects.setAdapter(adapter);
		gv_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes the padded list, so tapping the first cell sends an empty code,
				// which stands for all subjects.
				Subject subject = subjects.get(position);
				String codeName = subject.codeName;
				String code = subject.code;
				MessageCenter.getInstance().sendMessage(587202569, code);
				dismiss();
			}
		});
		// Measuring with UNSPECIFIED lets the content take its natural size, which then becomes
		// the fixed width and height of the window.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		contentView.measure(w, h);
		int height = contentView.getMeasuredHeight();
		int width = contentView.getMeasuredWidth();
		this.setWidth(width);
		this.setHeight(height);
		this.setContentView(contentView);
	}

	/**
	 * 显示弹出列表
	 */
	public void showPopupWindow(View parent) {
		// Works as a toggle: a second call while the popup is showing closes it instead. The
		// drop-down is shifted right by half of the anchor's layout-param width.
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 0);
		} else {
			this.dismiss();
		}
	}


	@Override
	public void dismiss() {
		super.dismiss();
	}

	private class SubjectAdapter extends BaseAdapter {

		private List<Subject> datas;
		private Context mContext;

		SubjectAdapter(Context context, List<Subject> datas) {
			this.mContext = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas != null ? datas.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return datas != null ? datas.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_grid_subject, null);
				holder.code = (TextView) convertView.findViewById(R.id.tv_sub_code);
				holder.name = (TextView) convertView.findViewById(R.id.tv_sub_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Subject subject = datas.get(position);
			holder.code.setText(subject.code);
			holder.name.setText(subject.codeName);
			// When the current code is empty, the "all" entry is highlighted because both codes
			// are empty; otherwise the entry whose code equals it turns green and all others stay
			// gray.
			if ((StringUtils.isEmpty(subjectCode) && StringUtils.isEmpty(subject.code)) || TextUtils.equals(subjectCode, subject.code)) {
				holder.name.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circular4_green20_bg));
			} else {
				holder.name.setBackground(ContextCompat.getDrawable(mContext, R.drawable.shape_circular4_gray20_bg));
			}
			return convertView;
		}
	}

	/**
	 * Caches the two TextViews of a recycled grid cell so getView can skip findViewById when a
	 * view is reused.
	 */
	static class ViewHolder {
		TextView code;
		TextView name;
	}
}
