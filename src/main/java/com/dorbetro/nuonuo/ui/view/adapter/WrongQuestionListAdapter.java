/*
 * Adapter over a list of Questions with optional selection. The map holds one Boolean per
 * position, where a missing or null entry means unchecked, and every selection helper walks
 * positions 0 to getCount()-1 through isChecked. Tapping a row's check image flips its entry,
 * rewrites the count in the optional tv_select label and redraws. Selection is keyed by list
 * position, not by question id, so a list replaced through setList is matched against whatever the
 * map holds at that time.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.actions.controller.QuestionsController;
import com.dorbetro.nuonuo.ui.module.actions.model.Questions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 错题列表。编辑状态(setShowCheck(true))下每行有勾选框, map 记每行是否选中,
 * tv_select 显示选了几道; getSelectIds 给出选中题目的 id(逗号分隔), getQuestions 给出没选中的题。
 */
public class WrongQuestionListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<Questions> list;
    /**
     * Keys are row positions, and only true entries count as selected.
     */
    private Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
    private boolean showCheck;
    private TextView tv_select;

    public WrongQuestionListAdapter(Context context, List<Questions> datas) {
        mContext = context;
        list = datas;
    }

    /**
     * Does not refresh the view; callers call notifyDataSetChanged afterwards.
     */
    public void setList(List<Questions> list) {
        this.list = list;
    }

    public List<Questions> getList() {
        return list;
    }

    public Map<Integer, Boolean> getMap() {
        return map;
    }

    /**
     * Accepts null, which isChecked treats as nothing selected.
     */
    public void setMap(Map<Integer, Boolean> map) {
        this.map = map;
    }

    /**
     * Takes effect on the next bind, so callers redraw after toggling.
     */
    public void setShowCheck(boolean showCheck) {
        this.showCheck = showCheck;
    }

    /**
     * Optional; when it is null, the count is simply not shown.
     */
    public void setTv_select(TextView tv_select) {
        this.tv_select = tv_select;
    }

    /** 选中题目的 id, 以逗号分隔, 如 "12,15" */
    public String getSelectIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < getCount(); i++) {
            if (isChecked(i)) {
                // A comma goes only between ids: checked ids 12 and 15 give 12,15, and no checked
                // rows give an empty string.
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(list.get(i).id);
            }
        }
        return ids.toString();
    }

    /** 没选中的题(删除成功后留下的) */
    public List<Questions> getQuestions() {
        // Builds a new list and leaves list and map unchanged; with three questions and position 1
        // checked, it returns the questions at positions 0 and 2.
        List<Questions> rest = new ArrayList<Questions>();
        for (int i = 0; i < getCount(); i++) {
            if (!isChecked(i)) {
                rest.add(list.get(i));
            }
        }
        return rest;
    }

    private boolean isChecked(int position) {
        // Guards against both a null map and a missing key before unboxing, so only an explicit
        // TRUE counts as checked.
        Boolean b = map != null ? map.get(position) : null;
        return b != null && b;
    }

    /**
     * The count is recomputed in full on each toggle rather than tracked.
     */
    private int checkedCount() {
        int n = 0;
        for (int i = 0; i < getCount(); i++) {
            if (isChecked(i)) {
                n++;
            }
        }
        return n;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wrong_question, parent, false);
            holder = new ViewHolder();
            holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
            holder.tv_question_position = (TextView) convertView.findViewById(R.id.tv_question_position);
            holder.tv_question_type = (TextView) convertView.findViewById(R.id.tv_question_type);
            holder.tv_question_title = (TextView) convertView.findViewById(R.id.tv_question_title);
            holder.tv_wrong_num = (TextView) convertView.findViewById(R.id.tv_wrong_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Questions q = list.get(position);
        // Numbering is shown 1-based, so position 0 reads 1.
        holder.tv_question_position.setText((position + 1) + ".");
        holder.tv_question_type.setText(QuestionsController.getInstance().getQuestionType(q.TYPE));
        // Titles are parsed as HTML, and a null title shows as empty.
        holder.tv_question_title.setText(q.title == null ? "" : Html.fromHtml(q.title));
        holder.tv_wrong_num.setText("错" + q.wrongNum + "次");
        if (showCheck) {
            holder.iv_check.setVisibility(View.VISIBLE);
            // The icon is set on each bind from map, because a recycled row may carry another
            // row's state.
            holder.iv_check.setImageResource(isChecked(position) ? R.drawable.circular_checkbox_pressed
                    : R.drawable.circular_checkbox_normal);
            holder.iv_check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the value from isChecked, so a missing entry becomes true on the first
                    // tap.
                    map.put(position, !isChecked(position));
                    if (tv_select != null) {
                        tv_select.setText(checkedCount() + "道");
                    }
                    // Redraws so that this row's icon reflects the new state.
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.iv_check.setVisibility(View.GONE);
            // The listener is cleared so that a hidden check image on a recycled row cannot toggle
            // anything.
            holder.iv_check.setOnClickListener(null);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_check;
        TextView tv_question_position;
        TextView tv_question_type;
        TextView tv_question_title;
        TextView tv_wrong_num;
    }
}
