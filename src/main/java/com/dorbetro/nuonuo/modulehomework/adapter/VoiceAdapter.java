/*
 * Lists voice clips with their length and, on tap, plays a clip's URL through one RecordLogic
 * created with the adapter. Every row shares that RecordLogic and hands it the row's animation
 * view on each play, so the host can stop whatever is playing through stopPlay.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.logic.RecordLogic;
import com.dorbetro.nuonuo.modulehomework.beans.VoiceWorkBean;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业里的语音条: 显示时长, 点击播放网络语音(同一时间只播一条)
 */
public class VoiceAdapter extends BaseAdapter {

    private List<VoiceWorkBean> list = new ArrayList<>();
    private Context mContext;
    /**
     * Created once in the constructor and never replaced, so stopPlay always reaches the same
     * player the rows start.
     */
    private RecordLogic playLogic;

    public VoiceAdapter(Context mContext) {
        this.mContext = mContext;
        playLogic = new RecordLogic(mContext);
    }

    public void setData(List<VoiceWorkBean> list) {
        this.list = list != null ? list : new ArrayList<VoiceWorkBean>();
        notifyDataSetChanged();
    }

    /** 停止正在播放的语音 */
    public void stopPlay() {
        playLogic.stopMedia();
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
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_voice_adapter, null);
            holder.rl_voice = convertView.findViewById(R.id.rl_voice);
            holder.iv_voice_anim = (ImageView) convertView.findViewById(R.id.iv_voice_anim);
            holder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VoiceWorkBean bean = list.get(position);
        if (bean != null) {
            // The length comes from getOther, which formatTime reads as whole seconds.
            holder.tv_voice_time.setText(formatTime(bean.getOther()));
            // Rebinding replaces the click handler so a recycled row plays its current clip.
            holder.rl_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playLogic.playUrlRecord(bean.getFileUrl(), holder.iv_voice_anim);
                }
            });
        }
        return convertView;
    }

    /**
     * 秒数显示成 42'' 或 1'15''
     */
    private String formatTime(String time) {
        if (StringUtils.isEmpty(time)) {
            return "";
        }
        try {
            // Whitespace is trimmed first, so " 75 " parses to 75 and shows as 1'15''.
            int seconds = Integer.parseInt(time.trim());
            if (seconds < 60) {
                return seconds + "''";
            }
            // Integer division gives the minutes and the remainder gives the seconds: 135 gives
            // 2'15''; seconds are not padded, so 65 gives 1'5''.
            return seconds / 60 + "'" + seconds % 60 + "''";
        } catch (NumberFormatException e) {
            // Text that is not a whole number is shown as it came.
            return time;
        }
    }

    public class ViewHolder {
        View rl_voice;
        ImageView iv_voice_anim;
        TextView tv_voice_time;
    }
}
