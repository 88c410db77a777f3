/*
 * Fills the answer-card grid for a paper, with one cell per question showing its number and type
 * name. In html_type 1, cells are colored by result, using per-type rules on isRight and mode. In
 * any other html_type, every cell gets the same neutral white background with dark text. Cells
 * reuse their views through a ViewHolder kept in the tag.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.paper.QuestionType;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;

import java.util.ArrayList;
import java.util.List;

public class AnswerCardAdapter extends BaseAdapter {
    private List<Questions> list = new ArrayList<>();
    private Context mContext;
    /**
     * Selects the display mode: 1 means results are shown, any other value means the plain card.
     */
    private int html_type;

    public AnswerCardAdapter(Context mContext, int html_type) {
        this.mContext = mContext;
        this.html_type = html_type;
    }

    /**
     * This overload also switches the display mode, while the one-argument overload below keeps
     * the current one. Both store the list without copying.
     */
    public void setData(List<Questions> list, int html_type) {
        this.list = list;
        this.html_type = html_type;
        notifyDataSetChanged();
    }

    public void setData(List<Questions> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_answer_card_adapter, null);

            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.ll_card = (LinearLayout) convertView.findViewById(R.id.ll_card);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Questions data = list.get(position);
        if (data != null) {
            // The number shown is position plus one, so the first question reads 1.
            holder.tv_num.setText(String.valueOf(position + 1));
            QuestionType type = data.getQuestionType();
            if (type != null) {
                holder.tv_type.setText(type.getName());
                // Colors are set in both branches because cells are recycled between modes.
                if (html_type == 1) {
                    holder.tv_type.setTextColor(Color.parseColor("#ffffff"));
                    holder.tv_num.setTextColor(Color.parseColor("#ffffff"));
                    // Types 1 to 3 are colored only by isRight: 1 gives the green background,
                    // anything else gives red.
                    switch (type.getId()) {
                        case 1:
                        case 2:
                        case 3:
                            if (data.getIsRight() == 1) {
                                holder.ll_card.setBackgroundResource(R.drawable.shape_green_radius);
                            } else {
                                holder.ll_card.setBackgroundResource(R.drawable.shape_red_radius);
                            }
                            break;
                        // For type 4, mode 1 uses the origin background, whatever isRight is. Any
                        // other mode falls back to the isRight rule, as for types 1 to 3.
                        case 4:
                            if (data.getMode() == 1) {
                                holder.ll_card.setBackgroundResource(R.drawable.shape_origin_radius);
                            } else {
                                if (data.getIsRight() == 1) {
                                    holder.ll_card.setBackgroundResource(R.drawable.shape_green_radius);
                                } else {
                                    holder.ll_card.setBackgroundResource(R.drawable.shape_red_radius);
                                }
                            }
                            break;
                        // Unlisted type ids always get the origin background.
                        default:
                            holder.ll_card.setBackgroundResource(R.drawable.shape_origin_radius);
                            break;
                    }
                } else {
                    // Outside result mode, every cell looks the same whatever its type or answer.
                    holder.tv_type.setTextColor(Color.parseColor("#333333"));
                    holder.tv_num.setTextColor(Color.parseColor("#333333"));
                    holder.ll_card.setBackgroundResource(R.drawable.shape_white_radius10);
                }
            }

        }
        return convertView;
    }

    public class ViewHolder {
        TextView tv_type;
        TextView tv_num;
        LinearLayout ll_card;
    }


}
