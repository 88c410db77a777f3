/*
 * Shows study records as one list that mixes month headers and entries. Items whose isTitle is
 * true use view type 0 and the item_study_title layout; all others use type 1 and
 * item_study_content. setData replaces the list, and addMoreData appends a further page to that
 * same list object, so setData must first have been given a non-null list. Tapping a content row
 * opens an activity chosen by the record's type, and for type 1 also by its repeat type, passing
 * along the record id.
 */
package com.dorbetro.nuonuo.newversion.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.activity.ArticleActivity;
import com.dorbetro.nuonuo.modulehomework.activity.PhonogramListActivity;
import com.dorbetro.nuonuo.modulehomework.activity.QuestionHtmlListActivity;
import com.dorbetro.nuonuo.modulehomework.activity.SentenceRepeatListActivity;
import com.dorbetro.nuonuo.modulehomework.activity.WordRepeatListActivity;
import com.dorbetro.nuonuo.modulehomework.beans.StudyRecordBean;
import com.dorbetro.nuonuo.modulelistenspeak.activity.ListenSpeakDetailActivity;
import com.dorbetro.nuonuo.utils.TimeUtil;

import java.util.List;

/**
 * 学习记录列表
 */

public class StudyListAdapter extends BaseAdapter{

    private Context context;
    private List<StudyRecordBean> list;

    public StudyListAdapter(Context context){
        this.context = context;
    }

    public void setData(List<StudyRecordBean> list){
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list object stored by setData, so the caller's list grows as well.
     */
    public void addMoreData(List<StudyRecordBean> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay within 0 to getViewTypeCount() minus 1; here 0 marks a header and 1 an entry.
        return list.get(position).isTitle() ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types give ListView separate recycle pools, so a reused convertView always comes
        // from the same layout, which the getTag casts below depend on.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        final StudyRecordBean studyRecordBean = list.get(position);
        if(type == 0){
            TitleViewHolder titleViewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_study_title,parent,false);
                titleViewHolder = new TitleViewHolder();
                titleViewHolder.tv_mm = (TextView)convertView.findViewById(R.id.tv_mm);
                convertView.setTag(titleViewHolder);
            }else {
                titleViewHolder = (TitleViewHolder)convertView.getTag();
            }
            // A header shows only the month with 月 when the record's year matches the device's
            // current year; for any other year it puts the year with 年 in front.
            if(studyRecordBean != null && studyRecordBean.getCreateTime() != null){
                long time = TimeUtil.getLongTimes(studyRecordBean.getCreateTime());
                String mm = TimeUtil.getMonth(time);
                String yy = TimeUtil.getYear(time);
                // The current time is read at bind time, so header text depends on the device
                // clock when the row is drawn.
                long current = System.currentTimeMillis();
                if(yy.equals(TimeUtil.getYear(current))){
                    titleViewHolder.tv_mm.setText(mm+"月");
                }else {
                    titleViewHolder.tv_mm.setText(yy+"年"+mm+"月");
                }

            }
        }else {
            ContentViewHolder contentViewHolder = null;
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_study_content,parent,false);
                contentViewHolder = new ContentViewHolder();
                contentViewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
                contentViewHolder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
                convertView.setTag(contentViewHolder);
            }else {
                contentViewHolder = (ContentViewHolder)convertView.getTag();
            }
            if(studyRecordBean != null){
                // The time line joins TimeUtil's week string and its time string with a single
                // space.
                long time = TimeUtil.getLongTimes(studyRecordBean.getCreateTime());
                contentViewHolder.tv_title.setText(studyRecordBean.getTitle());
                String week = TimeUtil.getWeekOfDate(time);
                String hhss = TimeUtil.getMmDdHhMm(time);
                contentViewHolder.tv_time.setText(week+" "+hhss);
            }
            // The listener is replaced on each bind so that a recycled row opens its current
            // record, which is captured as final above.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Type 0 opens QuestionHtmlListActivity with html_type 4 and hasPower true.
                    // Types 1, 3 and 4 are handled below, and a type with no case starts nothing.
                    switch (studyRecordBean.getType()){
                        case 0:
                            intent.setClass(context,QuestionHtmlListActivity.class);
                            intent.putExtra("recordId",studyRecordBean.getRecordId());
                            intent.putExtra("type",studyRecordBean.getType());
                            intent.putExtra("html_type",4);
                            intent.putExtra("hasPower",true);
                            context.startActivity(intent);
                            break;
                        case 1:
                            // Repeat types 0, 1 and 2 open the word, sentence and article screens,
                            // each with type 4 and the title; any other repeat type starts
                            // nothing.
                            switch (studyRecordBean.getRepeatType()){
                                case 0:
                                    intent.setClass(context,WordRepeatListActivity.class);
                                    intent.putExtra("recordId",studyRecordBean.getRecordId());
                                    intent.putExtra("type",4);
                                    intent.putExtra("title",studyRecordBean.getTitle());
                                    context.startActivity(intent);
                                    break;
                                case 1:
                                    intent.setClass(context,SentenceRepeatListActivity.class);
                                    intent.putExtra("recordId",studyRecordBean.getRecordId());
                                    intent.putExtra("type",4);
                                    intent.putExtra("title",studyRecordBean.getTitle());
                                    context.startActivity(intent);
                                    break;
                                case 2:
                                    intent.setClass(context,ArticleActivity.class);
                                    intent.putExtra("recordId",studyRecordBean.getRecordId());
                                    intent.putExtra("type",4);
                                    intent.putExtra("title",studyRecordBean.getTitle());
                                    context.startActivity(intent);
                                    break;
                                default:break;
                            }
                            break;
                        // Types 3 and 4 pass only the recordId.
                        case 3:
                            intent.setClass(context,PhonogramListActivity.class);
                            intent.putExtra("recordId",studyRecordBean.getRecordId());
                            context.startActivity(intent);
                            break;
                        case 4:
                            intent.setClass(context,ListenSpeakDetailActivity.class);
                            intent.putExtra("recordId",studyRecordBean.getRecordId());
                            context.startActivity(intent);
                            break;

                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the month label of a header row.
     */
    private class TitleViewHolder{
        TextView tv_mm;
    }

    /**
     * Caches the time and title views of an entry row.
     */
    private class ContentViewHolder{
        TextView tv_time;
        TextView tv_title;

    }
}
