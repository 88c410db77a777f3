package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.MessageDao;
import com.dorbetro.nuonuo.db.dao.UserDao;
import com.dorbetro.nuonuo.model.ChatMessage;
import com.dorbetro.nuonuo.ui.view.CustomImageView;

import java.util.List;

/**
 * 信息界面的适配器
 * @see android.widget.BaseAdapter
 */
public class NewsAdapter extends BaseAdapter {
    private final UserDao userDao;
    private Context mContext = null;
    private List<ChatMessage> data = null;
    private MessageDao messageDB;

    /**
     * Both DAOs are fetched once from their shared instances and then queried on every row bind.
     */
    public NewsAdapter(Context context, List<ChatMessage> data) {
        mContext = context;
        this.data = data;
        userDao = UserDao.getInstanceDao();
        messageDB = MessageDao.getInstanceDao();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The message is read before the recycle check; data must be non-null here, unlike in
        // getCount.
        ChatMessage msg = data.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.nuoyanitem, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.ll_news = (LinearLayout) convertView.findViewById(R.id.ll_news);
            viewHolder.iv_icon = (CustomImageView) convertView.findViewById(R.id.iv_icon);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.drop = (TextView) convertView.findViewById(R.id.drop);
            viewHolder.new_issilence = (ImageView) convertView.findViewById(R.id.new_issilence);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        updateData(position, viewHolder, msg);
        return convertView;
    }

    /**
     * 对信息进行更新
     * @param position 位置
     * @param viewHolder 持有者
     * @param msg 每一条信息
     */
    private void updateData(int position, ViewHolder viewHolder, ChatMessage msg) {
        viewHolder.tv_title.setVisibility(View.VISIBLE);
        viewHolder.tv_time.setVisibility(View.VISIBLE);
        viewHolder.iv_icon.setVisibility(View.VISIBLE);

        // A remark stored for this NNID takes precedence; a null or empty remark falls back to the
        // message title.
        String remark = userDao.getRemarkById(msg.getNNID());
        if (TextUtils.isEmpty(remark)) {
            remark = msg.getTitle();
        }
        viewHolder.tv_title.setText(remark);
        viewHolder.tv_msg.setText(msg.getMsg());
        viewHolder.tv_time.setText(msg.getTime());
        // isGroup 0 loads the head image through the shared image loader when a URL is present;
        // isGroup 1 uses the fixed group icon instead.
        if (msg.getIsGroup() == 0) {
            if (msg.getHeadImg() != null) {
                NuoApplication.imageLoader.displayImage(msg.getHeadImg(), viewHolder.iv_icon,
                        NuoApplication.iconOptions);
            }
        } else if (msg.getIsGroup() == 1) {
            Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.group_icon);
            viewHolder.iv_icon.setImageDrawable(drawable);
        }

        // Muted conversations show the silence icon; the others hide it explicitly, so a recycled
        // row does not keep it.
        if (messageDB.isQueit(data.get(position).getNNID())) {
            viewHolder.new_issilence.setVisibility(View.VISIBLE);
        } else {
            viewHolder.new_issilence.setVisibility(View.GONE);
        }
        // Pinned conversations get a solid common_bg color; the others get the pressable selector
        // background.
        if (messageDB.isTop(data.get(position).getNNID())) {
            viewHolder.ll_news.setBackgroundColor(ContextCompat.getColor(mContext, R.color.common_bg));
        } else {
            viewHolder.ll_news
                    .setBackground(ContextCompat.getDrawable(mContext, R.drawable.selector_linear_layout));
        }
        // Unread badge: above 99 it reads "99+", zero hides it, and any other count is shown as
        // is, e.g. 5 shows "5". A muted conversation still shows the badge but with blank text
        // instead of a number.
        if (msg.getNewMsgNum() > 99) {
            viewHolder.drop.setVisibility(View.VISIBLE);
            if (messageDB.isQueit(data.get(position).getNNID())) {
                viewHolder.drop.setText("  ");
            } else
                viewHolder.drop.setText("99+");
        } else if (msg.getNewMsgNum() == 0) {
            viewHolder.drop.setVisibility(View.GONE);
        } else {
            viewHolder.drop.setVisibility(View.VISIBLE);
            if (messageDB.isQueit(data.get(position).getNNID())) {
                viewHolder.drop.setText("  ");
            } else
                viewHolder.drop.setText("" + msg.getNewMsgNum());
        }
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_msg;
        TextView tv_time;
        TextView drop;
        LinearLayout ll_news;
        ImageView new_issilence;
    }

}
