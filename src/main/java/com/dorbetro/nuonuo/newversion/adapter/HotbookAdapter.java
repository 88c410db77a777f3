/*
 * Feeds a RecyclerView of Ebooks, showing each one as an item_hot_book row with a cover and a
 * title. onCreateViewHolder inflates a row, and MyRecyclerHolder looks up its views once, rounds
 * the cover and registers itself as the row's click handler. onBindViewHolder then only refills
 * the cover and title. Taps go to the MyItemClickListener set through setOnItemClickListener,
 * together with the holder's position.
 */
package com.dorbetro.nuonuo.newversion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.Ebooks;
import com.dorbetro.nuonuo.modulehomework.utils.ScreenUtils;
import com.dorbetro.nuonuo.ui.module.academies.inf.MyItemClickListener;
import com.dorbetro.nuonuo.ui.view.RoundRecImageView;

import java.util.List;

public class HotbookAdapter extends RecyclerView.Adapter<HotbookAdapter.MyRecyclerHolder>{

    private Context mContext;
    MyItemClickListener mListener;
    private List<Ebooks> list;

    public HotbookAdapter(Context context){
        this.mContext = context;
    }

    public void setData(List<Ebooks> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public MyRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false gives the row layout params from the
        // RecyclerView and leaves adding the view to the RecyclerView itself.
        MyRecyclerHolder holder = new MyRecyclerHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_book,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MyRecyclerHolder holder, int position) {
        if(list!= null){
            Ebooks ebooks = list.get(position);
            if(ebooks != null){
                NuoApplication.imageLoader.displayImage(ebooks.getCover(),holder.iv_res_pic);
                holder.tv_bookname.setText(ebooks.getTitle());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Stays 0 until setData gets a non-null list.
        return list != null ? list.size() : 0;
    }

    public class MyRecyclerHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_bookname;

        RoundRecImageView iv_res_pic;

        public MyRecyclerHolder(View view) {
            super(view);

            tv_bookname = (TextView)view.findViewById(R.id.tv_bookname);

            iv_res_pic = (RoundRecImageView)view.findViewById(R.id.iv_res_pic);
            // The radius is the same for every row, so it is set once per holder here rather than
            // on each bind.
            iv_res_pic.setCornerRadius(ScreenUtils.dp2px(mContext,5));

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Taps that come before a listener is set are ignored.
            if (mListener != null) {
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        mListener = listener;
    }

}
