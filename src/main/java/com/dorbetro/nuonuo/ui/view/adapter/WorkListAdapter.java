/*
 * Binds a list of WorkData items into list rows, choosing between two row layouts per item.
 * getItemViewType sends items whose type is 1 or 2 to a photo layout and all others to a text
 * layout, and getViewTypeCount lets the list recycle rows within each layout. getView inflates or
 * reuses a row, caches its child views in a holder stored under a layout-specific tag key, then
 * fills it from the item. Both layouts also read two shared sources keyed by the item's id:
 * PlatformConfig reminder strings and the WorkDao click record.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.api.data.WorkData;
import com.dorbetro.nuonuo.api.data.WorkImgs;
import com.dorbetro.nuonuo.api.data.WorkVideos;
import com.dorbetro.nuonuo.db.dao.WorkDao;
import com.brireza.base.config.PlatformConfig;
import com.brireza.utils.StringUtils;

import java.util.List;

public class WorkListAdapter extends BaseAdapter {

	private Context mContext;
    private List<WorkData> mList;
    /**
     * Taken once in the constructor and queried on every bind to decide whether a row shows the
     * new-item badge.
     */
    private WorkDao workDao;

    public WorkListAdapter(Context context, List<WorkData> list){
        mContext = context;
        mList = list;
        workDao = WorkDao.getInstanceDao();
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so getView is only reached when the
        // list holds items.
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return (mList != null && mList.size() > 0) ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids move with the items when the list is reordered or
        // filtered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For example an item of type 2 maps to 1 (photo layout), while type 0, any other type or
        // a null item maps to 0 (text layout).
        if (mList != null && mList.size() > 0) {
            WorkData mData = mList.get(position);
            if (mData != null && (mData.type == 1 || mData.type == 2)) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), since the
        // list keeps one recycle pool per type and hands each pool's views back only to rows of
        // the same type.
        return 2;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 1) {
        	ViewPhotoHolder mPhotoHolder;
            if (convertView == null){
            	mPhotoHolder = new ViewPhotoHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_worklist_phone, null);
                mPhotoHolder.iv_work_state = (ImageView)convertView.findViewById(R.id.iv_work_state);
                mPhotoHolder.iv_new_news = (ImageView)convertView.findViewById(R.id.iv_new_news);
                mPhotoHolder.tv_work_subject = (TextView)convertView.findViewById(R.id.tv_work_subject);
                mPhotoHolder.tv_work_title = (TextView)convertView.findViewById(R.id.tv_work_title);
                mPhotoHolder.tv_evaluate = (TextView)convertView.findViewById(R.id.tv_evaluate);
                mPhotoHolder.tv_end_time = (TextView)convertView.findViewById(R.id.tv_end_time);
                mPhotoHolder.ll_photo_voice = (LinearLayout)convertView.findViewById(R.id.ll_photo_voice);
                mPhotoHolder.photo1 = (ImageView)convertView.findViewById(R.id.iv_photo_1);
                mPhotoHolder.photo2 = (ImageView)convertView.findViewById(R.id.iv_photo_2);
                mPhotoHolder.photo3 = (ImageView)convertView.findViewById(R.id.iv_photo_3);
                mPhotoHolder.photo4 = (ImageView)convertView.findViewById(R.id.iv_photo_4);
                mPhotoHolder.photoVoice = (ImageView)convertView.findViewById(R.id.iv_photo_voice);
                // The holder is stored under a per-layout tag key and read back under that same
                // key below, which relies on the recycler passing only photo rows back into this
                // branch.
                convertView.setTag(R.id.work_tag_photo, mPhotoHolder);
            } else {
                mPhotoHolder = (ViewPhotoHolder) convertView.getTag(R.id.work_tag_photo);
            }
            
            if(mList != null && mList.size() > 0){
                WorkData mWorkData = mList.get(position);
                if(mWorkData != null){
                    //第一个布局，左上角图片
                    String mWorkServerId = mWorkData.id;
                    if(!TextUtils.isEmpty(mWorkServerId)){
                    	//获取提醒数量
                        String reminderNum = PlatformConfig.getString("work_remind_" + mWorkServerId);
                        if("0".equals(reminderNum))
                        	mPhotoHolder.iv_work_state.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.work_remind_icon));
                        else
                        	mPhotoHolder.iv_work_state.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.work_pencil_icon));
                        // The new-item badge stays visible until WorkDao reports this id as
                        // clicked.
                        if(workDao.isClick(mWorkServerId))
                        	mPhotoHolder.iv_new_news.setVisibility(View.GONE);
                        else
                        	mPhotoHolder.iv_new_news.setVisibility(View.VISIBLE);
                    }
                    
                    //第二个布局,作业标题
                    if(mWorkData != null && StringUtils.isNEmpty(mWorkData.content))
                    	mPhotoHolder.tv_work_title.setText(mWorkData.content);
                    else
                    	mPhotoHolder.tv_work_title.setText((mWorkData.title));
                    
                    //第三个布局
                    mPhotoHolder.tv_work_subject.setText("["+ Subject.getSubjectName(mWorkData.subject)+"]");
                    // An empty evaluation is shown as a fixed placeholder text, so the field never
                    // shows blank.
                    String mWorkEvaluate = mWorkData.evaluate;
                    if (StringUtils.isEmpty(mWorkData.evaluate)) {
                        mWorkEvaluate = "无";
                    }
                    mPhotoHolder.tv_evaluate.setText(mWorkEvaluate);
                    // The end time is shown as the raw string from the item, with no formatting.
                    mPhotoHolder.tv_end_time.setText(mWorkData.endTime);
                    
                    //第四个布局，文字录音图片
                    mPhotoHolder.ll_photo_voice.setVisibility(View.GONE);
                    // Every thumbnail, the voice icon and their container are hidden first,
                    // because a recycled row still carries the visibility left by whichever item
                    // it showed before.
                    mPhotoHolder.photo1.setVisibility(View.GONE);
                    mPhotoHolder.photo2.setVisibility(View.GONE);
                    mPhotoHolder.photo3.setVisibility(View.GONE);
                    mPhotoHolder.photo4.setVisibility(View.GONE);
                    mPhotoHolder.photoVoice.setVisibility(View.GONE);
                    List<WorkImgs> mImgs = mWorkData.imgs;
                    // Each image reveals the container, but only indexes 0 to 3 have slots; with
                    // six images photo1 to photo4 are filled and images 5 and 6 fall through to
                    // the default branch.
                    for (int i=0;mImgs != null && i<mImgs.size();i++){
                        mPhotoHolder.ll_photo_voice.setVisibility(View.VISIBLE);
                        switch(i){
                            case 0:
                                mPhotoHolder.photo1.setVisibility(View.VISIBLE);
                                // The shared loader and display options from NuoApplication load
                                // the image by its URL into the slot.
                                NuoApplication.imageLoader.displayImage(mImgs.get(i).fileUrl, mPhotoHolder.photo1, NuoApplication.options);
                                break;
                            case 1:
                                mPhotoHolder.photo2.setVisibility(View.VISIBLE);
                                NuoApplication.imageLoader.displayImage(mImgs.get(i).fileUrl, mPhotoHolder.photo2, NuoApplication.options);
                                break;
                            case 2:
                                mPhotoHolder.photo3.setVisibility(View.VISIBLE);
                                NuoApplication.imageLoader.displayImage(mImgs.get(i).fileUrl, mPhotoHolder.photo3, NuoApplication.options);
                                break;
                            case 3:
                                mPhotoHolder.photo4.setVisibility(View.VISIBLE);
                                NuoApplication.imageLoader.displayImage(mImgs.get(i).fileUrl, mPhotoHolder.photo4, NuoApplication.options);
                                break;
                            default:
                            	break;
                        }
                    }

                    // Any attached video, regardless of count, only reveals the container and one
                    // voice icon; no video content is loaded here.
                    List<WorkVideos> mVoideos = mWorkData.videos;
                    if(mVoideos != null && mVoideos.size() > 0) {
                    	mPhotoHolder.ll_photo_voice.setVisibility(View.VISIBLE);
                    	mPhotoHolder.photoVoice.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else {
        	ViewTextHolder mTextHolder;
            if (convertView == null) {
            	mTextHolder = new ViewTextHolder();
                // Text rows build their own holder under a separate tag key, mirroring the photo
                // branch.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_worklist_text, null);
                mTextHolder.iv_work_state = (ImageView)convertView.findViewById(R.id.iv_work_state);
                mTextHolder.iv_new_news = (ImageView)convertView.findViewById(R.id.iv_new_news);
                mTextHolder.tv_work_subject = (TextView)convertView.findViewById(R.id.tv_work_subject);
                mTextHolder.tv_work_title = (TextView)convertView.findViewById(R.id.tv_work_title);
                mTextHolder.tv_total_count = (TextView)convertView.findViewById(R.id.tv_total_count);
                mTextHolder.tv_finish_count = (TextView)convertView.findViewById(R.id.tv_finish_count);
                mTextHolder.tv_end_time = (TextView)convertView.findViewById(R.id.tv_end_time);
                convertView.setTag(R.id.work_tag_text, mTextHolder);
            } else {
                mTextHolder = (ViewTextHolder) convertView.getTag(R.id.work_tag_text);
            }
            if(mList != null && mList.size() > 0){
                WorkData mWorkData = mList.get(position);
                if(mWorkData != null){
                    //第一个布局，左上角图片
                    String mWorkServerId = mWorkData.id;
                    if(!TextUtils.isEmpty(mWorkServerId)){
                        //获取提醒数量
                        String reminderNum = PlatformConfig.getString("work_remind_" + mWorkServerId);
                        if("0".equals(reminderNum))
                            mTextHolder.iv_work_state.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.work_remind_icon));
                        else
                            mTextHolder.iv_work_state.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.work_pencil_icon));
                        if(workDao.isClick(mWorkServerId))
                            mTextHolder.iv_new_news.setVisibility(View.GONE);
                        else
                            mTextHolder.iv_new_news.setVisibility(View.VISIBLE);
                    }
                    //第二个布局
                    mTextHolder.tv_work_title.setText(mWorkData.content);
                    //第三个布局
                    mTextHolder.tv_work_subject.setText("["+Subject.getSubjectName(mWorkData.subject)+"]");
                    // Both counts are shown as numbers embedded in fixed label text, for example a
                    // qnum of 10 and a doNum of 3.
                    mTextHolder.tv_total_count.setText(mWorkData.qnum + "道题");
                    mTextHolder.tv_finish_count.setText("已做"+ mWorkData.doNum +"道");
                    mTextHolder.tv_end_time.setText(mWorkData.endTime);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the header views present in both row layouts, so each subclass only adds the views of
     * its own layout.
     */
    static class BaseViewHolder {
        ImageView iv_work_state;
        ImageView iv_new_news;
        TextView tv_work_subject;
        TextView tv_work_title;
        TextView tv_end_time;
    }

    /**
     * Photo-layout holder: evaluation text, the media container, four image slots and the voice
     * icon.
     */
    private static class ViewPhotoHolder extends BaseViewHolder {
        TextView tv_evaluate;
        LinearLayout ll_photo_voice;
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        ImageView photo4;
        ImageView photoVoice;
    }

    /**
     * Text-layout holder: adds the question total and the done count.
     */
    private static class ViewTextHolder extends BaseViewHolder {
        TextView tv_total_count;
        TextView tv_finish_count;
    }
}
