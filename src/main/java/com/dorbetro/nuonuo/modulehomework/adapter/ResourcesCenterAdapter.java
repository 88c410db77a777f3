/*
 * Shows a pageable list of books, each with a cover, title, school stage, introduction and an
 * add-to-bag control whose state comes from the book's flags. The adapter keeps its own copy for
 * display and also remembers the caller's list, so addMoreData can grow both and they stay in step
 * as pages arrive. Taps on the add control go to the ClickLisiner the caller registered, and taps
 * elsewhere on the row open the book details screen with the book id.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.activity.BookDetailsActivity;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.utils.Common2StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 书店/套餐里的书籍列表: 封面、书名、适用学段、简介和"加入书包"按钮; 点一行进入书籍详情
 */
public class ResourcesCenterAdapter extends BaseAdapter {

    private Context mContext;
    /** 调用者给的列表, addMoreData 把下一页也加进它里面 */
    private List<Ebooks> data;
    /** 正在显示的行: data 的副本, 调用者清空 data 时列表不会和适配器对不上 */
    private List<Ebooks> list = new ArrayList<Ebooks>();
    /**
     * Optional; when unset, tapping the add button only redraws the list.
     */
    private ClickLisiner lisiner;

    public ResourcesCenterAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 显示 list 的内容; null 当作空列表
     */
    public void setData(List<Ebooks> list) {
        this.data = list;
        // Because of the copy, only setData and addMoreData change what is shown; edits the caller
        // later makes to its own list stay hidden until setData is called again.
        this.list = list != null ? new ArrayList<Ebooks>(list) : new ArrayList<Ebooks>();
        notifyDataSetChanged();
    }

    /**
     * 追加下一页, 也加进 setData 给的列表, 之后再用那个列表 setData 时各页都在
     */
    public void addMoreData(List<Ebooks> more) {
        if (more != null) {
            if (data != null) {
                // The same page goes into both lists; if setData was given null, only the
                // displayed copy grows.
                data.addAll(more);
            }
            list.addAll(more);
        }
        notifyDataSetChanged();
    }

    public void setOnClickLisiner(ClickLisiner lisiner) {
        this.lisiner = lisiner;
    }

    public interface ClickLisiner {
        /** 点了"加入书包" */
        void onClickAdd(Ebooks ebooks);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_resources_center, parent, false);
            holder = new ViewHolder();
            holder.iv_res_pic = (ImageView) convertView.findViewById(R.id.iv_res_pic);
            holder.tv_bookname = (TextView) convertView.findViewById(R.id.tv_bookname);
            holder.tv_period = (TextView) convertView.findViewById(R.id.tv_period);
            holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
            holder.tv_add_book = (TextView) convertView.findViewById(R.id.tv_add_book);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Ebooks ebooks = list.get(position);
        // A null entry returns the recycled row unchanged, keeping its old text and click
        // handlers.
        if (ebooks == null) {
            return convertView;
        }
        ImageLoader.getInstance().displayImage(ebooks.getCover(), holder.iv_res_pic);
        holder.tv_bookname.setText(ebooks.getTitle());
        holder.tv_period.setText("适用:" + Common2StringUtil.idToStudySection(ebooks.getPeriod()));
        holder.tv_introduce.setText(ebooks.getIntroduction() != null ? ebooks.getIntroduction() : "");
        // The checks run in order, so a book already in the bag shows that label even if it has
        // been taken down; only a book that passes both checks gets an active button.
        if (ebooks.isInMyBookshelf()) {
            holder.tv_add_book.setText("已在书包");
            holder.tv_add_book.setTextColor(Color.parseColor("#999999"));
            holder.tv_add_book.setEnabled(false);
            // The listener is cleared on a disabled button because a recycled row may still hold
            // another book's add handler.
            holder.tv_add_book.setOnClickListener(null);
        } else if (ebooks.getStatus() == 0) {
            // 下架的书不能加入书包
            holder.tv_add_book.setText("已下架");
            holder.tv_add_book.setTextColor(Color.parseColor("#999999"));
            holder.tv_add_book.setEnabled(false);
            holder.tv_add_book.setOnClickListener(null);
        } else {
            holder.tv_add_book.setText("加入书包");
            holder.tv_add_book.setTextColor(Color.parseColor("#00BDF3"));
            holder.tv_add_book.setEnabled(true);
            holder.tv_add_book.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (lisiner != null) {
                        lisiner.onClickAdd(ebooks);
                    }
                    // Redraws after the callback so any change the listener made to this book's
                    // flags shows at once; the adapter itself changes nothing here.
                    notifyDataSetChanged();
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookDetailsActivity.class);
                intent.putExtra("bookId", ebooks.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_res_pic;
        TextView tv_bookname;
        TextView tv_period;
        TextView tv_introduce;
        TextView tv_add_book;
    }
}
