/*
 * Shows homework entries (WorkInfo) as list rows. Each row has a header, an unread dot, a
 * formatted deadline, content-type tags and a finished, marked or unfinished badge. Integer flags
 * count as true only when they equal 1, through isOrFalse. Tapping a row routes by state. Finished
 * work opens MyCommitWorkActivity. Unfinished work with a cached error record for this work and
 * the current user opens ErrorAndCommitActivity, and otherwise DoHomeWorkActivity. When type is 1
 * a subject control is shown, and it opens AllWorkActivity for that subject.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.activity.AllWorkActivity;
import com.dorbetro.nuonuo.modulehomework.activity.DoHomeWorkActivity;
import com.dorbetro.nuonuo.modulehomework.activity.ErrorAndCommitActivity;
import com.dorbetro.nuonuo.modulehomework.activity.MyCommitWorkActivity;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.WorkInfo;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WorkFragmentAdapter extends BaseAdapter{
	private Context mContext;
	private List<WorkInfo> list=new ArrayList<WorkInfo>();
	private int subjectcode;
	/**
	 * Set only through the two-argument constructor; it stays 0 with the one-argument constructor.
	 * Value 1 switches rows to subject-title mode.
	 */
	private int type;
	private int time;
	
	public WorkFragmentAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public WorkFragmentAdapter(Context mContext, int type) {
		super();
		this.mContext = mContext;
		this.type = type;
	}

	/**
	 * Stores the caller's list itself, so a later addMore appends into that same list.
	 */
	public void setList(List<WorkInfo> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void addMore(List<WorkInfo> list) {
		// Needs a non-null current list, which holds unless setList was given null.
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	class ViewHolder{
		TextView tv_time;
		TextView tv_start_time;
		TextView tv_stop_time2;
		TextView tv_correct_state;
		LinearLayout ll_types;
		
		ImageView iv_overdue;//过期图标
		LinearLayout item_root;
		RelativeLayout ll_end_state2;
		TextView tv_ti;
		TextView tv_yin;
		TextView tv_tu;
		TextView tv_wen;
		TextView tv_kaocha;
		TextView tv_outtime;
		TextView tv_repeat;
		TextView tv_text;
		ImageView iv_isnew_icon;
		ImageView iv_arrow;
		
	}
	
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does not guard against a null list.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if (convertView==null) {
			holder=new ViewHolder();
			// Passing parent with attachToRoot false lets the row keep its layout params without
			// being added to the parent here.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.work_fragments_item, parent,false);
			holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_start_time=(TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tv_stop_time2=(TextView) convertView.findViewById(R.id.tv_stop_time2);
			holder.tv_correct_state=(TextView) convertView.findViewById(R.id.tv_correct_state);
			holder.ll_types=(LinearLayout) convertView.findViewById(R.id.ll_types);
			holder.item_root=(LinearLayout) convertView.findViewById(R.id.item_root);
			holder.ll_end_state2=(RelativeLayout) convertView.findViewById(R.id.ll_end_state2);
			holder.tv_ti=(TextView) convertView.findViewById(R.id.tv_ti);
			holder.tv_yin=(TextView) convertView.findViewById(R.id.tv_yin);
			holder.tv_tu=(TextView) convertView.findViewById(R.id.tv_tu);
			holder.tv_wen=(TextView) convertView.findViewById(R.id.tv_wen);
			holder.tv_kaocha=(TextView) convertView.findViewById(R.id.tv_kaocha);
			holder.tv_outtime=(TextView) convertView.findViewById(R.id.tv_outtime);
			holder.tv_repeat=(TextView) convertView.findViewById(R.id.tv_repeat);
			holder.tv_text=(TextView) convertView.findViewById(R.id.tv_text);
			holder.iv_isnew_icon=(ImageView) convertView.findViewById(R.id.iv_isnew_icon);
			holder.iv_arrow=(ImageView) convertView.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		final WorkInfo bean=list.get(position);
		// A null entry skips all binding, so the row is returned as freshly inflated or as last
		// bound.
		if (bean!=null) {
			if (type==1) {
				//type为1时显示科目名、箭头和科目入口
				holder.tv_time.setText(bean.getSubjectName()+"作业");
				holder.iv_arrow.setVisibility(View.VISIBLE);
				holder.tv_correct_state.setVisibility(View.VISIBLE);
				holder.tv_text.setVisibility(View.GONE);
			}else {
				//其他类型显示布置时间
				holder.tv_time.setText(TimeUtil.getShowTime(bean.getAssignmentTime()));
				holder.iv_arrow.setVisibility(View.GONE);
				holder.tv_correct_state.setVisibility(View.GONE);
				holder.tv_text.setVisibility(View.VISIBLE);
			}
			//是否已读
			if (isOrFalse(bean.getIsWatch())) {
				//已读
				holder.iv_isnew_icon.setVisibility(View.GONE);
			}else {
				//未读
				holder.iv_isnew_icon.setVisibility(View.VISIBLE);
			}
			String date = bean.getEndTime();
			if (StringUtils.isNotEmpty(date)) {
				// The text before the first space becomes the date part; with no space the whole
				// string is used. TimeUtil then adds the weekday and hour-minute, joined with "·".
				String[] dateTmp = date.split(" ");
				Long endtime = TimeUtil.getLongTime(date);
				String week = TimeUtil.getWeekOfDate(endtime);
				String hhmm =  TimeUtil.getHourAndMin(endtime);
				holder.tv_start_time.setText(dateTmp[0]+"·"+week+"·"+hhmm);
			}else {
				holder.tv_start_time.setText("");
			}
			if (isOrFalse(bean.getIsPic())) {
				//有图片
				holder.tv_tu.setVisibility(View.VISIBLE);
			}else {
				holder.tv_tu.setVisibility(View.GONE);
			}
			if (isOrFalse(bean.getIsQuestion())) {
				//有题目
				holder.tv_ti.setVisibility(View.VISIBLE);
			}else {
				holder.tv_ti.setVisibility(View.GONE);
			}
			if (isOrFalse(bean.getIsVideo())) {
				//有音频
				holder.tv_yin.setVisibility(View.VISIBLE);
			}else {
				holder.tv_yin.setVisibility(View.GONE);
			}
			holder.tv_kaocha.setText(bean.getWorkName());
			if (isOrFalse(bean.getIsTitle())) {
				//有文字
				holder.tv_wen.setVisibility(View.VISIBLE);
			} else {
				holder.tv_wen.setVisibility(View.GONE);
			}
			if (isOrFalse(bean.getIsRepeat())) {
				//有重听
				holder.tv_repeat.setVisibility(View.VISIBLE);
			} else {
				holder.tv_repeat.setVisibility(View.GONE);
			}
			// Only finished work can show the overdue tag. Marked work gets the green badge "已批改",
			// and otherwise the blue badge "已完成".
			if (isOrFalse(bean.getIsFinish())) {
				holder.ll_end_state2.setVisibility(View.VISIBLE);
				if (isOrFalse(bean.getIsMarked())) {
					holder.ll_end_state2.setBackgroundResource(R.drawable.shape_green_left_shape);
					holder.tv_stop_time2.setText("已批改");
				} else {
					holder.ll_end_state2.setBackgroundResource(R.drawable.shape_blue_left_shape);
					holder.tv_stop_time2.setText("已完成");
				}
				if (isOrFalse(bean.getIsOverTime())) {
					holder.tv_outtime.setVisibility(View.VISIBLE);
				}else {
					holder.tv_outtime.setVisibility(View.GONE);
				}
			} else {
				Long nowTime = System.currentTimeMillis();
				Long longTime = TimeUtil.getLongTime(bean.getEndTime());
				// Unfinished rows always hide the overdue tag and show the red "未完成" badge,
				// whatever the deadline.
				holder.tv_outtime.setVisibility(View.GONE);
				holder.ll_end_state2.setVisibility(View.VISIBLE);
				holder.tv_stop_time2.setText("未完成");
				holder.ll_end_state2.setBackgroundResource(R.drawable.shape_red_left_shape);
			}
			
			holder.item_root.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 已完成则查看提交的作业，否则进入做作业界面
					Intent intent = new Intent();
					// True when the work has not been viewed yet, which tells the next screen to
					// refresh.
					boolean refresh = !isOrFalse(bean.getIsWatch());
					if (isOrFalse(bean.getIsFinish())) {
						intent.setClass(mContext, MyCommitWorkActivity.class);
						intent.putExtra("isMarked", isOrFalse(bean.getIsMarked()));
						intent.putExtra("time", TimeUtil.getShowTime(bean.getAssignmentTime()));
						intent.putExtra("workId", bean.getId());
						intent.putExtra("refresh", refresh);
						mContext.startActivity(intent);
					} else {
						// The cache key is the work id, "_", then the stored USER_ID; for example
						// id 12 and user u7 give "12_u7".
						ErrorCacheBean errorCacheBean = CacheDao.getInstanceDao().getErrorRes(bean.getId()+"_"+PlatformConfig.getString("USER_ID"));
						if (errorCacheBean != null){
							// A separate intent is built here, so the outer intent stays unused on
							// this path.
							Intent jumpIntent = new Intent(mContext, ErrorAndCommitActivity.class);
							jumpIntent.putExtra("keyId",bean.getId());
							jumpIntent.putExtra("title", bean.getTitle());
							mContext.startActivity(jumpIntent);
						} else {
							intent.setClass(mContext, DoHomeWorkActivity.class);
							intent.putExtra("time", TimeUtil.getShowTime(bean.getAssignmentTime()));
							intent.putExtra("workId", bean.getId());
							// Computed from getIsWatch() == 0 rather than from refresh. The two
							// agree for flags 0 and 1, but a value such as 2 gives refresh true
							// above and false here.
							intent.putExtra("refresh", bean.getIsWatch() == 0);
							mContext.startActivity(intent);
						} 
					}
				}
			});
			//科目圆点建立监听
			holder.tv_correct_state.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 进入该科目的全部作业界面
					Intent intent = new Intent(mContext, AllWorkActivity.class);
					// The subject code and the "作业"-suffixed subject name are passed as extras.
					intent.putExtra("subjectcode", bean.getSubject());
					intent.putExtra("subjectname", bean.getSubjectName()+"作业");
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Only exactly 1 counts as true; 0, 2 or -1 all give false.
	 */
	boolean isOrFalse(int num){
		return num == 1 ? true : false;
	}
}
