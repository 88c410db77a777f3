/*
 * Shows a list of MapConfig entries as name-and-icon cells and reports taps to a listener. The
 * adapter keeps a reference to the caller's list, not a copy, so the caller refreshes it by
 * changing that list and then calling notifyDataSetChanged. Each holder takes the listener that is
 * current when the holder is built.
 */
package com.dorbetro.nuonuo.ui.module.academies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.module.academies.inf.MyItemClickListener;
import com.dorbetro.nuonuo.ui.module.academies.model.MapConfig;

import java.util.List;

public class AppListBottomAdapter extends RecyclerView.Adapter<AppListBottomAdapter.AppListBottomViewHolder> {

    private List<MapConfig> mDatas;
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    public AppListBottomAdapter(Context context, List<MapConfig> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public AppListBottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppListBottomViewHolder holder = new AppListBottomViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_applist_bottom, parent, false), mItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(AppListBottomViewHolder holder, int position) {
        MapConfig config = mDatas.get(position);
        holder.tv_app_name.setText(config.name);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // which stops the bind.
        holder.tv_app_name.setTextColor(Color.parseColor(config.textColor));
        String image = config.image;
        // Any image value containing "http" anywhere is fetched by the shared application image
        // loader with its shared options. Every other value is taken as a drawable name in this
        // package; for example, "ic_map" resolves to the id of R.drawable.ic_map.
        if (image.contains("http")) {
            NuoApplication.imageLoader.displayImage(image, holder.iv_app_icon, NuoApplication.options);
        } else {
            holder.iv_app_icon.setImageResource(getResource(image));
        }
    }


    private int getResource(String imageName) {
        //参数1：程序中定义的图片的名字，参数2：一般为drawable，参数3：程序包的包名
        int resId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        return resId;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    class AppListBottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_app_name;
        ImageView iv_app_icon;
        MyItemClickListener mListener;

        AppListBottomViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
            iv_app_icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            this.mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The reported position is used by the caller as an index into the same list this
                // adapter binds.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Holders already built keep the listener they were given, so only holders created after this
     * call see the new one.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }
}
