/*
 * Backs a list view of offline resource entries, each row showing a picture, a title, the number
 * of zip packages and their summed size. setData swaps in the list and refreshes, while getView
 * recycles rows through ViewHolder tags. The row's delete button removes each zip unit's extracted
 * folder under the SD path, deletes the book's record through CacheDao, then removes the entry
 * from the held list and refreshes the view.
 */
package com.dorbetro.nuonuo.newversion.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.MyFileUtils;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class CacheAdapter extends BaseAdapter {
    private Context mContext;
    private List<ResourceInfoModel> list;

    public CacheAdapter(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * Keeps the caller's list by reference; the delete handler later removes from this same list,
     * so any other holder of it sees the removal too.
     */
    public void setData(List<ResourceInfoModel> list) {
        this.list = list;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is drawn until setData supplies data.
        return null != list ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null != list ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the ID, so an entry's ID shifts after an earlier entry is
        // deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // holder stored in their tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_cache_adapter, null);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // bean is final so the click listener below captures this row's entry itself, not its
        // position.
        final ResourceInfoModel bean = list.get(position);
        if (null != bean) {
            String picUrl = bean.getPic();
            ImageLoader.getInstance().displayImage(picUrl, holder.iv_pic, NuoApplication.iconOptions);
            holder.tv_title.setText(bean.getTitle());
            List<ZipModel> zipList = bean.getZipList();
            // For example, three zip entries give "3个离线资源", and a null zip list gives 0.
            String num = (null != zipList ? zipList.size() : 0) + "个离线资源";
            holder.tv_num.setText(num);
            long size = 0;
            if (null != zipList) {
                for (int i = 0; i < zipList.size(); i++) {
                    ZipModel data = zipList.get(i);
                    if (null != data) {
                        String zipSize = data.getSize();
                        // A null or non-numeric size adds nothing. For example, sizes
                        // "100" and "250" sum to 350 before formatting.
                        try {
                            size += Long.parseLong(zipSize);
                        } catch (NumberFormatException e) {
                            // skip this entry's size
                        }
                    }

                }
            }
            holder.tv_size.setText("占用空间:" + MyFileUtils.FormetFileSize(size));
        }

        // A fresh listener is set on every bind so a recycled row never keeps the delete action of
        // the entry it showed before.
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != bean) {
                    List<ZipModel> zipList = bean.getZipList();
                    if (null != zipList) {
                        for (int i = 0; i < zipList.size(); i++) {
                            ZipModel data = zipList.get(i);
                            if (null != data) {
                                String unitId = data.getUnitId();
                                String sdcardCacheDir = ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip";
                                // Each unit's folder is HN_Zip/unit_<unitId> under the SD path; a
                                // null unitId yields a folder named unit_null.
                                final String cachePath = sdcardCacheDir + File.separator + "unit_" + unitId;
                                MyFileUtils.deleteFolderFile(cachePath, true);
                            }
                        }
                    }
                    // The database record is removed by book ID only after the folders; then the
                    // entry leaves the list and the view redraws.
                    CacheDao.getInstanceDao().deleteData(bean.getBookId());
                    list.remove(bean);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public class ViewHolder {
        ImageView iv_pic;
        ImageView iv_delete;
        TextView tv_title;
        TextView tv_num;
        TextView tv_size;
    }
}
