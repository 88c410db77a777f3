/*
 * Supplies numbered circles for a question card grid, one per CorrectInfoBean. Each circle's
 * background and text colour come from the bean's selected flag and its isRight code. getView
 * reuses inflated views through a ViewHolder stored as the view's tag, and setData replaces the
 * list and refreshes the grid.
 */
package com.dorbetro.nuonuo.modulestatistics.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulestatistics.beans.CorrectInfoBean;

import java.util.List;

public class QuestionDetailCardAdapter extends BaseAdapter {

    private Context mContext;
    private List<CorrectInfoBean> list;

    public QuestionDetailCardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<CorrectInfoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero items, which is why getView can read the list without its own
        // null check.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A holder is created only together with a newly inflated view; otherwise it is read back
        // from the tag.
        if (convertView == null) {
            viewHolder=new ViewHolder();
            convertView = View.inflate(mContext, R.layout.wrong_question_card_adapter, null);
            viewHolder.tv_index = (TextView) convertView.findViewById(R.id.tv_index);
            viewHolder.fl_container=(FrameLayout) convertView.findViewById(R.id.fl_container);
            convertView.setTag(viewHolder);
        } else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        CorrectInfoBean bean = list.get(position);
        // Numbers are one-based, so position 0 shows "1".
        viewHolder.tv_index.setText(String.valueOf(position+1));
        // A null bean updates only the number, so a recycled view keeps the colours of the row it
        // showed before.
        if (bean != null) {
            // The selected state takes priority: a selected bean always gets the gray circle and
            // black text, whatever its isRight code.
            if(bean.isSelected()){
                viewHolder.fl_container.setBackgroundResource(R.drawable.shape_circle_gray);
                viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.black_text));
            }else {
                // isRight 1 picks the green fill, -2 the red fill and 2 the yellow fill, all with
                // white text; any other code, such as 0, gets the gray outline with black text.
                if(bean.getIsRight()==1){
                    viewHolder.fl_container.setBackgroundResource(R.drawable.newshape_oval_green_green);
                    viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.white));
                }else if(bean.getIsRight()==-2){
                    viewHolder.fl_container.setBackgroundResource(R.drawable.newshape_oval_red_red);
                    viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.white));
                }else if(bean.getIsRight()==2){
                    viewHolder.fl_container.setBackgroundResource(R.drawable.newshape_oval_yellow_yellow);
                    viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.white));
                }else {
                    viewHolder.fl_container.setBackgroundResource(R.drawable.shape_circle_gray_stroke);
                    viewHolder.tv_index.setTextColor(mContext.getResources().getColor(R.color.black_text));
                }
            }
        }
        return convertView;
    }

    public class ViewHolder{
        TextView tv_index;
        FrameLayout fl_container;
    }

}
