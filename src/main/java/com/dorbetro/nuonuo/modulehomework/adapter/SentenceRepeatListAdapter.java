/*
 * Binds sentence read-aloud results, one row per Sentences entry, with the score colored and a
 * try-again button shown for low scores. Playback is shared across rows: one MediaPlayer and one
 * button animation are held in fields, and each new play calls stopPlay first, so starting a row
 * stops the one before it. Playback ends only through stopPlay, which is called on a new tap, when
 * a clip completes, or by the host through the public method.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
import com.dorbetro.nuonuo.modulehomework.utils.MediaPlayerUtil;

import java.util.List;

/**
 * 句子跟读结果列表：句子和得分；type 4 可播放自己的录音，type 8 不显示得分；
 * 低于 60 分（type 4 除外）显示重读按钮。
 */
public class SentenceRepeatListAdapter extends BaseAdapter {

    public interface OnTryAgainListener {
        void onClickTryAgain(int position);
    }

    private Context mContext;
    /**
     * There is no default list: setData(null) is allowed, and getCount then reports 0, so getView
     * is not reached.
     */
    private List<Sentences> list;
    private int type;
    private OnTryAgainListener listener;
    /**
     * Animation of the row whose clip is playing, or null; stopPlay resets and clears it.
     */
    private AnimationDrawable ad;
    /**
     * Last player returned by MediaPlayerUtil; it is kept after stopping and is only stopped while
     * still playing.
     */
    private MediaPlayer player;

    public SentenceRepeatListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<Sentences> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    public void setOnTryAgainListener(OnTryAgainListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_sentence_repeat_adapter, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            holder.iv_record = (ImageView) convertView.findViewById(R.id.iv_record);
            holder.bt_try_again = (Button) convertView.findViewById(R.id.bt_try_again);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Sentences bean = list.get(position);
        holder.tv_title.setText(bean.getContent());

        // 查看记录时可以播放自己的录音
        if (type == 4) {
            holder.iv_record.setVisibility(View.VISIBLE);
            holder.iv_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    stopPlay();
                    // The background must be an AnimationDrawable for the cast to succeed; a null
                    // background skips the animation while the audio still plays.
                    ad = (AnimationDrawable) holder.iv_record.getBackground();
                    if (ad != null) {
                        ad.start();
                    }
                    player = MediaPlayerUtil.playNetAudio(bean.getUserPronunciation());
                    // A null player means nothing started, and the animation keeps running until
                    // the next stopPlay.
                    if (player != null) {
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stopPlay();
                            }
                        });
                    }
                }
            });
        } else {
            holder.iv_record.setVisibility(View.GONE);
        }

        if (type == 8) {
            holder.tv_score.setVisibility(View.GONE);
            holder.bt_try_again.setVisibility(View.GONE);
        } else {
            holder.tv_score.setVisibility(View.VISIBLE);
            // The score is rounded to the nearest whole point, e.g. 59.5 shows as 60分, but because
            // it is below 60 it still gets the low-score color and the button.
            holder.tv_score.setText(Math.round(bean.getScore()) + "分");
            if (bean.getScore() >= 60) {
                holder.bt_try_again.setVisibility(View.GONE);
                holder.tv_score.setTextColor(Color.parseColor("#8fc31f"));
            } else {
                holder.tv_score.setTextColor(Color.parseColor("#eb6877"));
                if (type == 4) {
                    holder.bt_try_again.setVisibility(View.GONE);
                } else {
                    holder.bt_try_again.setVisibility(View.VISIBLE);
                    // The listener reports the position, not the bean, so the host maps it back to
                    // the sentence in the list it passed to setData.
                    holder.bt_try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onClickTryAgain(position);
                            }
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /** 停止播放录音和动画 */
    public void stopPlay() {
        if (ad != null) {
            ad.stop();
            // Frame 0 is selected so the icon returns to its resting image instead of freezing
            // mid-animation.
            ad.selectDrawable(0);
            ad = null;
        }
        // The isPlaying check guards stop, so calling this with nothing playing, or twice, does
        // nothing to the player.
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    class ViewHolder {
        TextView tv_title;
        TextView tv_score;
        ImageView iv_record;
        Button bt_try_again;
    }
}
