/*
 * Shows the User list handed to the constructor, one layout_parent_item row per user, with an
 * avatar, a relationship tag and a mobile number. getView inflates a new row on each call, and
 * ViewInjectUtils fills the fields of the @AutoInjectView holder from that row before the user at
 * that position is bound.
 */
package com.dorbetro.nuonuo.newversion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ViewInjectUtils;
import com.dorbetro.nuonuo.newversion.model.User;
import com.dorbetro.nuonuo.ui.view.RoundRecImageView;

import java.util.List;

public class ParentAdapter extends BaseAdapter {

    private Context mContext;

    private List<User> mList;

    public ParentAdapter(Context pContext, List<User> pList){
        mContext = pContext;
        // Keeps the caller's list reference, so changes made to that list show up once the owner
        // calls notifyDataSetChanged.
        mList = pList;
    }
    @Override
    public int getCount() {
        // Expects the constructor to have been given a non-null list.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        // convertView is ignored, so each row is built fresh and no state carries over from an
        // earlier item.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_parent_item, null);
        ViewInjectUtils.injectViewHolder(view, holder, mContext);
        User mUser = mList.get(position);
        if(mUser != null){
           // An empty avatar URL falls back to a drawable chosen by sex, with 0 giving male and
           // any other value female; otherwise the image loader fetches the URL.
           if(mUser.getAvatar().isEmpty()){
               if(mList.get(position).getSex() == 0){
                   holder.avatarIV.setBackgroundResource(R.drawable.male);
               }else{
                   holder.avatarIV.setBackgroundResource(R.drawable.female);
               }
           }else{
               NuoApplication.imageLoader.displayImage(mUser.getAvatar(), holder.avatarIV, NuoApplication.options);
           }
        }

        // The relationship and mobile fields are set only when the user entry is not null.
        if(mUser != null){
            holder.relationShipTV.setText(mList.get(position).getTag());
            holder.mobileTV.setText("手机号：" + mList.get(position).getMobile());
        }

        return view;

    }

    /**
     * The fields are not assigned by hand; injectViewHolder fills them in from the inflated row.
     */
    @AutoInjectView
    class ViewHolder{
        RoundRecImageView avatarIV;
        TextView relationShipTV;
        TextView mobileTV;
    }
}
