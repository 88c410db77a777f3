/*
 * Renders one grid cell per answer model. Each cell shows the 1-based question number and either a
 * fixed "unanswered" label or the learner's answer with '#' removed. It is styled red or green by
 * outcome. Inflated cells are reused through a ViewHolder kept in the view's tag.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice.PracticeContant.ListeningPracticeC;

import java.util.List;

public class ListteningAserAdapter extends BaseAdapter {

    private Context context;
    private List<ListeningPracticeAnswerModel> listeningPracticeAnswerModels;

    public ListteningAserAdapter( Context context,List<ListeningPracticeAnswerModel> listeningPracticeAnswerModels) {
        this.context=context;
        this.listeningPracticeAnswerModels = listeningPracticeAnswerModels;
    }

    @Override
    public int getCount() {
        return listeningPracticeAnswerModels.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position boxed as an Integer, not the answer model.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Caches the three child lookups so a recycled cell skips findViewById.
     */
    class ViewHolder{
        LinearLayout ll_option;
        TextView tv_position;
        TextView tv_option;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means nothing to recycle, so the cell is inflated once and its holder stored
        // as the tag that later calls read back.
        if (view==null){
            holder=new ViewHolder();
            view=View.inflate(context, R.layout.grid_option_item, null);
            holder.ll_option =view.findViewById(R.id.ll_option);
            holder.tv_position=view.findViewById(R.id.tv_position);
            holder.tv_option=view.findViewById(R.id.tv_option);
            view.setTag(holder);
        }else{
            holder= (ViewHolder) view.getTag();
        }

        ListeningPracticeAnswerModel model= listeningPracticeAnswerModels.get(i);
        // Shows a 1-based number: position 0 shows "1".
        holder.tv_position.setText(""+(i+1));

        // isAnswer must be non-null, since equals is called on it.
        if (model.isAnswer.equals(ListeningPracticeC.NO_ANSWER)){
            holder.tv_option.setText("未作答");
            holder.ll_option.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rect_stroke_wrong_red_bg));
            holder.tv_position.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rect_stroke_wrong_red_bg));
            holder.tv_position.setTextColor(ContextCompat.getColor(context,R.color.wrong_red));
            holder.tv_option.setBackgroundResource(R.color.wrong_red);
        }else{
            holder.tv_option.setText(remove_(model.myAnswer));
            // Both outcome branches set every background and colour, because a recycled cell would
            // otherwise keep the previous row's green or red styling.
            if (model.answerTrue.equals(ListeningPracticeC.ANSWER_IS_TRUR)){
                holder.ll_option.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rect_stroke_right_green_bg));
                holder.tv_position.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rect_stroke_right_green_bg));
                holder.tv_position.setTextColor(ContextCompat.getColor(context,R.color.right_green));
                holder.tv_option.setBackgroundResource(R.color.right_green);
            }else{
                holder.ll_option.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rect_stroke_wrong_red_bg));
                holder.tv_position.setBackground(ContextCompat.getDrawable(context,R.drawable.shape_rect_stroke_wrong_red_bg));
                holder.tv_position.setTextColor(ContextCompat.getColor(context,R.color.wrong_red));
                holder.tv_option.setBackgroundResource(R.color.wrong_red);
            }
        }

        // Applied after the branches, so the option text colour is the same in all three cases.
        holder.tv_option.setTextColor(ContextCompat.getColor(context,R.color.white_text));
        return view;
    }

    /**
     * Strips every '#', so "A#C" becomes "AC"; the argument must be non-null.
     */
    private String remove_(String model) {
        if (model.contains("#")){
            return model.replace("#","");
        }
        return model;
    }
}
