/*
 * Backs an expandable list in which each group is a grade name and its children are that grade's
 * classes, each class row having an add icon that asks the user to confirm joining. gradeData and
 * classData run in parallel: classData.get(g) holds the classes under gradeData.get(g). Tapping
 * the add icon calls alertDialog, which builds a custom AlertDialog. Its OK button dismisses the
 * dialog, asks groupModuleLogic to add the local user to the class's group, shows a loading dialog
 * on the host and stores the chosen class in static fields of UpdateClassActivity. The Context
 * passed in must therefore be a BasicActivity.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.ClassCodeDao;
import com.dorbetro.nuonuo.logic.inf.IGroupModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.activity.UpdateClassActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GradeClassAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	
	/**
	 * Both field initializers are replaced by the constructor arguments; classData must hold one
	 * inner list per grade, in the same order.
	 */
	private List<String> gradeData = new ArrayList<>();
	private List<List<com.dorbetro.nuonuo.api.data.Class>> classData = new ArrayList<List<com.dorbetro.nuonuo.api.data.Class>>();
	private IGroupModuleLogic groupModuleLogic;
	
	private final ClassCodeDao classCodeDao;
	
	/**
	 * The most recently built confirmation dialog; the OK and cancel listeners dismiss whatever
	 * this field holds when they are tapped.
	 */
	private AlertDialog dialog;
	
	// 父类item的加载layout
    class GViewHolder {
        ImageView gradeFlag;
        TextView gradeName;
    }

    // 子类item的加载layout
    class CViewHolder {
        TextView className;
        ImageView applyJoin;
    }

	public GradeClassAdapter(Context mContext, List<String> gradeData,
			List<List<com.dorbetro.nuonuo.api.data.Class>> classData, IGroupModuleLogic groupModuleLogic) {
		super();
		this.mContext = mContext;
		// Both lists are kept by reference, not copied.
		this.gradeData = gradeData;
		this.classData = classData;
		this.groupModuleLogic = groupModuleLogic;
		// Obtained once here and used later to turn a class's ncode into the grade name shown in
		// the dialog title.
		classCodeDao = ClassCodeDao.getInstanceDao();
	}


	
	 @Override
     public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
         GViewHolder holder;
         if (convertView == null) {
             holder = new GViewHolder();
             convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                     R.layout.item_grade_class_parent, null);
             holder.gradeName = (TextView) convertView.findViewById(R.id.tv_grade_name);
             holder.gradeFlag = (ImageView) convertView.findViewById(R.id.iv_grade_flag);

             convertView.setTag(holder);
         } else {
             holder = (GViewHolder) convertView.getTag();
         }

         String name = gradeData.get(groupPosition);
         holder.gradeName.setText(name);
         // The arrow image follows isExpanded on every bind, and the bitmap is decoded from
         // resources each time.
         if (isExpanded) {
             holder.gradeFlag.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                     R.drawable.item_icon_open));
         } else {
             holder.gradeFlag.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),
                     R.drawable.item_icon_close));
         }

         return convertView;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// A null grade list counts as empty here and in getGroupCount.
		return gradeData == null ? null : gradeData.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return gradeData == null ? 0 : gradeData.size();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		final CViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.item_grade_class_child, null);
			 holder = new CViewHolder();
			 holder.className = (TextView) convertView.findViewById(R.id.tv_class_name);
			 holder.applyJoin = (ImageView) convertView.findViewById(R.id.iv_add_class);
             convertView.setTag(holder);
            } else {
                holder = (CViewHolder) convertView.getTag();
            }

		// getChildrenCount reports 0 for a null inner list, so this line runs only for groups
		// whose list exists.
		final com.dorbetro.nuonuo.api.data.Class cla = classData.get(groupPosition).get(childPosition); 
		// Shown as the class name in parentheses followed by 班, so a cname of 3 gives (3)班.
		holder.className.setText("("+cla.cname+ ")班");
		
        // The listener captures this row's class, so it is replaced on every bind to follow
        // recycled views.
        holder.applyJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	alertDialog(cla);
            }
        });
		return convertView;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		// Returns null when either the outer list or this grade's inner list is null.
		return classData == null || classData.get(groupPosition) == null ? null : 
			classData.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return classData == null || classData.get(groupPosition) == null ? 0
				: classData.get(groupPosition).size();
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	
	private void alertDialog(final com.dorbetro.nuonuo.api.data.Class cla) {
		// Any exception while building or showing the dialog, including a failed cast of mContext,
		// is caught and dropped, and nothing is reported.
		try {
			// The grade name is looked up from the class's ncode and reused by the OK handler to
			// build the stored class name.
			final String gradeName = classCodeDao.getCodeNameByCode(cla.ncode);
			String title = "加入班级会退出之前的班级\n是否确认加入" + gradeName + "(" + cla.cname + ")班";
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_alert, null);
			// A new dialog is created on every tap and assigned to the shared field.
			dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
			TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
			TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
			title1.setText(title);
			// 显示对话框
			dialog.show();
			// 定制对话框的大小及位置
			WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
			// Width and height are 80% and 25% of the display, so a 1080×1920 display gives
			// 864×480; the cast requires mContext to be an Activity.
			layoutParams.width = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() * 0.8);// 屏幕宽度的百分比
			layoutParams.height = (int) (((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight() * 0.25);// 屏幕高度的百分比
			layoutParams.gravity = Gravity.CENTER;
			dialog.getWindow().setAttributes(layoutParams);
			// The inflated dialog_alert view becomes the window content, so the title and buttons
			// looked up above are the ones the user sees.
			dialog.getWindow().setContentView(view);
			// 实现监听
			tv_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Adds the local user, passed as a one-element list of HNNO, to the class's
					// group; the cast on the next line requires mContext to be a BasicActivity.
					groupModuleLogic.joinInMemberBatch(cla.groupId, Collections.singletonList(BasicActivity.localUser.HNNO));
					((BasicActivity) mContext).showLoadingDialog();
					// Static fields keep the chosen class's display name, ncode and cname on
					// UpdateClassActivity after this dialog and adapter row are gone.
					UpdateClassActivity.tempClassName = gradeName + "(" + cla.cname + ")班";
					UpdateClassActivity.ncode = cla.ncode;
					UpdateClassActivity.cname = cla.cname;
				}
			});
			tv_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} catch (Exception e) {

		}
	}
}
