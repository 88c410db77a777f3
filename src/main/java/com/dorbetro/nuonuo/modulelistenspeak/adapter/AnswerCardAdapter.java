/*
 * Supplies question-number cells for an answer card, one per string in the list. Exactly one
 * position, currSelected, is drawn with the highlight color and pressed background, and all others
 * are drawn in gray. setCurrSelected only stores the index, so the caller must refresh the list
 * for the change to show.
 */
package com.dorbetro.nuonuo.modulelistenspeak.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;

import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {

    private List<String> quesNoList;

    private Activity activity;

    /**
     * Starts at 0, so the first question is highlighted; an index outside the list highlights
     * none.
     */
    private int currSelected = 0;

    public AnswerCardAdapter(Activity activity, List<String> quesNoList) {
        this.activity = activity;
        this.quesNoList = quesNoList;
    }

    public int getCurrSelected() {
        return currSelected;
    }

    public void setCurrSelected(int currSelected) {
        this.currSelected = currSelected;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // Recycled views reuse the TextView kept in the ViewHolder tag, which avoids repeated
        // findViewById calls.
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(activity, R.layout.item_answer_card, null);
            holder.quesNo = (TextView) view.findViewById(R.id.tv_ques_no);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Color and background are set on every bind because a recycled view may still carry the
        // previous item's highlight.
        holder.quesNo.setTextColor(activity.getResources().getColor(currSelected == i ? R.color.blue_background : R.color.gray_background));
        holder.quesNo.setText(quesNoList.get(i));
        holder.quesNo.setBackgroundResource(currSelected == i ? R.drawable.shape_answer_card_pressed : R.drawable.shape_answer_card);
        return view;
    }

    @Override
    public int getCount() {
        return quesNoList.size();
    }

    @Override
    public Object getItem(int i) {
        return quesNoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if the list changes.
        return i;
    }

    private static class ViewHolder {
        TextView quesNo;
    }

}
