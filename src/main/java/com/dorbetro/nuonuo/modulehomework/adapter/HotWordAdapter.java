/*
 * Shows the hot search keywords and passes a tapped keyword to a listener. setData swaps the list
 * and refreshes the view, and getView binds one keyword per row with a click handler.
 * setOnItemClick may be called before or after data arrives, because the handler reads the
 * listener only when a row is tapped.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.GetHotWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索词列表, 点一个词把它交给监听者
 */
public class HotWordAdapter extends BaseAdapter {

    private Context mContext;
    private List<GetHotWord.HotWord> list = new ArrayList<GetHotWord.HotWord>();
    private ItemClickLisiner lisiner;

    public HotWordAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<GetHotWord.HotWord> list) {
        // A null list becomes an empty one, so getCount and getView need no null checks. A
        // non-null list is kept by reference, not copied.
        this.list = list != null ? list : new ArrayList<GetHotWord.HotWord>();
        notifyDataSetChanged();
    }

    public void setOnItemClick(ItemClickLisiner lisiner) {
        this.lisiner = lisiner;
    }

    public interface ItemClickLisiner {
        void onItemClick(String str);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever setData reorders the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_hot_word, parent, false);
        }
        // The TextView is looked up again on every bind because no view holder is cached.
        tv = (TextView) convertView.findViewById(R.id.tv_hot_word);
        GetHotWord.HotWord hotWord = list.get(position);
        final String word = hotWord != null ? hotWord.getKeyword() : null;
        tv.setText(word != null ? word : "");
        // A new handler is attached on every bind, so a recycled row always reports its current
        // keyword. A null keyword shows as empty text and its clicks are ignored.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lisiner != null && word != null) {
                    lisiner.onItemClick(word);
                }
            }
        });
        return convertView;
    }
}
