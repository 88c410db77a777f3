/*
 * Fills a grid with remote images, one per PhotoWorkBean, loaded through Universal Image Loader,
 * and opens a full-screen browser when one is tapped. Each cell's click handler rebuilds the URL
 * list from the adapter's current list at click time and passes the tapped position, so the
 * browser starts at that picture and can page through the rest.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.PhotoWorkBean;
import com.dorbetro.nuonuo.utils.BitmapUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业里的图片墙(老师布置或学生提交的网络图片), 点击查看大图
 */
public class PhotoAdapter extends BaseAdapter {

    private List<PhotoWorkBean> list = new ArrayList<>();
    private Context mContext;

    public PhotoAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<PhotoWorkBean> list) {
        this.list = list != null ? list : new ArrayList<PhotoWorkBean>();
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.gridview_phone_item, null);
            holder.mPhoto = (ImageView) convertView.findViewById(R.id.iv_phone);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PhotoWorkBean bean = list.get(position);
        if (bean != null && bean.getFileUrl() != null) {
            ImageLoader.getInstance().displayImage(bean.getFileUrl(), holder.mPhoto);
        } else {
            holder.mPhoto.setImageResource(R.drawable.nopic);
        }
        holder.mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null entries still add a null slot so indexes in urls line up with adapter
                // positions; e.g. tapping position 2 of [a, null, c] opens urls index 2, which is
                // c.
                ArrayList<String> urls = new ArrayList<String>();
                for (PhotoWorkBean photo : list) {
                    urls.add(photo != null ? photo.getFileUrl() : null);
                }
                BitmapUtils.imageBrower(position, urls, mContext);
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView mPhoto;
    }
}
