/*
 * Fills one grid cell per classmate from a list of User objects, showing an avatar image and a
 * display name. getView inflates item_student only when there is no recycled cell. It then binds
 * the cell's views into a ViewHolder through ViewInjectUtils and stores the holder as the view's
 * tag, so later calls reuse it. A missing avatar falls back to a drawable chosen by sex, and a
 * missing real name falls back to the account name.
 */
package com.dorbetro.nuonuo.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ViewInjectUtils;
import com.dorbetro.nuonuo.newversion.model.User;

import java.util.List;

/**
 * 班级同学网格: 头像和姓名
 */
public class StudentAdapter extends BaseAdapter {

    private Context mContext;

    private List<User> mList;

    public StudentAdapter(Context pContext, List<User> pList) {
        mContext = pContext;
        mList = pList;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_student, parent, false);
            holder = new ViewHolder();
            // Because ViewHolder carries @AutoInjectView, avatarIV and nameTV are bound to the
            // views in item_student whose id resource names are avatarIV and nameTV.
            ViewInjectUtils.injectViewHolder(convertView, holder, mContext);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        User student = mList.get(position);
        if (student != null) {
            // 没有头像时按性别显示默认图
            if (TextUtils.isEmpty(student.getAvatar())) {
                // Sex 0 picks the male drawable; any other value picks the female one.
                holder.avatarIV.setImageResource(student.getSex() == 0 ? R.drawable.male : R.drawable.female);
            } else {
                NuoApplication.imageLoader.displayImage(student.getAvatar(), holder.avatarIV, NuoApplication.options);
            }
            // 没有真实姓名时显示账号
            holder.nameTV.setText(TextUtils.isEmpty(student.getRealname()) ? student.getName() : student.getRealname());
        }
        return convertView;
    }

    @AutoInjectView
    class ViewHolder {
        ImageView avatarIV;
        TextView nameTV;
    }
}
