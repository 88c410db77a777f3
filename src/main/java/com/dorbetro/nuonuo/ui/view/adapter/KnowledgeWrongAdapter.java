/*
 * Lists wrong-answer counts grouped by knowledge point, one row per WrongByKnowledge entry. The
 * final entry is always drawn as a catch-all 其它 row with its own layout. Names in the other rows
 * are shortened by handleStartListTextView to fit a fixed measured width.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.setting.model.WrongByKnowledge;

import java.util.List;

public class KnowledgeWrongAdapter extends BaseAdapter {
    
    private Context mContext;
    /**
     * Held by reference; a null list counts as empty in getCount and getItem.
     */
    private List<WrongByKnowledge> list;
    
    public KnowledgeWrongAdapter(Context mContext,List<WrongByKnowledge> datas) {
        super();
        this.mContext = mContext;
        this.list = datas;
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
        WrongByKnowledge knowledge = list.get(position);
        // The last entry's name is ignored and replaced by 其它; only its num is shown.
        if(position == list.size() -1)
        {
            // convertView is overwritten in both branches, so each call inflates a fresh row with
            // the layout for its position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_wrong_other, null);
            ViewHolder holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_title.setText("其它");
            holder.tv_count.setText("(" + knowledge.num + "道)");
        }else{
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_knowledge_wrong, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            holder.tv_title.setText(handleStartListTextView(knowledge.name));
            holder.tv_count.setText("(" + knowledge.num + "道)");
        }
        return convertView;
    }
    
    /**
     * Walks the characters, measuring each one with a new Paint at text size 12 rather than with
     * the row TextView's paint. Once the next character would not fit in 200 units with room left
     * for "..", it cuts there and appends "..". If every character measured 12 and ".." measured
     * 6, 16 characters would fit (192 units) and the check at the 17th would cut, giving 16
     * characters plus "..". A null name becomes an empty string.
     */
    private String handleStartListTextView(String content) {
        int contactNameTextSize = 12;
        int mLimitContactsLength = 200;
        Paint paint = new Paint();
        paint.setTextSize(contactNameTextSize);
        float pointWidth = paint.measureText("..");
        if (content != null) {
            char[] textCharArray = content.toCharArray();
            float drawedWidth = 0;
            for (int i = 0; i < textCharArray.length; i++) {
                float charWidth = paint.measureText(textCharArray, i, 1);
                if (mLimitContactsLength - drawedWidth - pointWidth < charWidth) {
                    content = (String) content.subSequence(0, i) + "..";
                    break;
                }
                drawedWidth += charWidth;
            }
        } else {
            content = "";
        }
        return content;
    }
    
    static class ViewHolder {
        TextView tv_count;
        TextView tv_title;
    }
}
