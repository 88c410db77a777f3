/*
 * Fills a list of follow-read results, one row per SoundData with its number, name, score text and
 * star rating. getView reuses rows through a ViewHolder kept in the view's tag. Both the score
 * text and the stars are derived from the same score string.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.SoundData;

import java.util.List;

/**
 * 跟读成绩列表: 每个单词(句子)的内容、分数和星级。
 * 星级与跟读时的评价同一分段: 80 分及以上 3 星, 60-79 分 2 星, 1-59 分 1 星, 0 分、未跟读或识别失败 0 星。
 */
public class ReadScoreAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<SoundData> list;

    public ReadScoreAdapter(Context context, List<SoundData> datas) {
        mContext = context;
        list = datas;
    }

    /** 分数对应的星数; 不是数字的分数(未跟读、识别失败)为 0 */
    public static int stars(String score) {
        int value;
        try {
            value = Integer.parseInt(score);
        } catch (NumberFormatException e) {
            return 0;
        }
        if (value >= 80) {
            return 3;
        } else if (value >= 60) {
            return 2;
        }
        return value > 0 ? 1 : 0;
    }

    private static boolean isNumber(String score) {
        // Accepts only digit strings, so "-5" or "85.5" are shown as they are, without the 分
        // suffix.
        return score != null && score.matches("\\d+");
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_read_score, parent, false);
            holder = new ViewHolder();
            holder.tv_read_name = (TextView) convertView.findViewById(R.id.tv_read_name);
            holder.tv_read_score = (TextView) convertView.findViewById(R.id.tv_read_score);
            holder.rb_read_star = (RatingBar) convertView.findViewById(R.id.rb_read_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SoundData data = list.get(position);
        // position is zero-based, so the first row is labelled 1.
        holder.tv_read_name.setText((position + 1) + "." + data.name);
        int stars = stars(data.score);
        // Numeric scores get 分 appended, e.g. "72" shows 72分 with 2 stars. Any other text is shown
        // unchanged.
        holder.tv_read_score.setText(isNumber(data.score) ? data.score + "分" : data.score);
        holder.rb_read_star.setRating(stars);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_read_name;
        TextView tv_read_score;
        RatingBar rb_read_star;
    }
}
