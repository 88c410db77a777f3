/*
 * Shows MapConfig entries as cells with a name, an introduction line taken from the entry's mark,
 * and an icon, and reports taps to a listener. Binding sets the name, a font read from assets, the
 * colour, the introduction and then the icon. Icons come either from the network or from a
 * drawable named by the entry. The adapter reads the caller's list directly, reports zero items
 * for a null list, and gives each holder the listener current when that holder is built.
 */
package com.dorbetro.nuonuo.ui.module.academies.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.dorbetro.nuonuo.utils.LogUtil;

import java.util.List;

public class AppListTopAdapter extends RecyclerView.Adapter<AppListTopAdapter.AppListTopViewHolder> {

    private static final String TAG = "HomeTabFragment";

    private List<MapConfig> mDatas;
    private Context mContext;
    private MyItemClickListener mItemClickListener;

    public AppListTopAdapter(Context context, List<MapConfig> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public AppListTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AppListTopViewHolder holder = new AppListTopViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_applist_top, parent, false), mItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(AppListTopViewHolder holder, int position) {
        MapConfig config = mDatas.get(position);
        holder.tv_app_name.setText(config.name);
        // The font is loaded from the assets folder on every bind, not once per adapter.
        Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"HYK2GJM.TTF");
        holder.tv_app_name.setTypeface(typeFace);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
        holder.tv_app_name.setTextColor(Color.parseColor(config.textColor));
        holder.tv_app_introduce.setText(config.mark);
        String image = config.image;
        // A value containing "http" anywhere goes to the shared image loader. Any other value is
        // resolved as a drawable name through getResource.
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
        LogUtil.d(TAG, "getItemCount -->" + (mDatas != null ? mDatas.size() : 0));
        // A null list gives a count of 0, so the grid shows nothing. The same count is logged on
        // every call.
        return mDatas != null ? mDatas.size() : 0;
    }


    class AppListTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tv_app_name;
        TextView tv_app_introduce;
        ImageView iv_app_icon;
        MyItemClickListener mListener;

        AppListTopViewHolder(View view, MyItemClickListener listener) {
            super(view);
            tv_app_name = (TextView) view.findViewById(R.id.tv_app_name);
            tv_app_introduce = (TextView) view.findViewById(R.id.tv_app_introduce);
            iv_app_icon = (ImageView) view.findViewById(R.id.iv_app_icon);
            this.mListener = listener;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                // The fragment uses this position as an index into the same list the adapter
                // binds.
                mListener.onItemClick(v, getPosition());
            }
        }
    }

    /**
     * Holders already created keep their old listener; only holders built after this call get the
     * new one.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        mItemClickListener = listener;
    }

}
