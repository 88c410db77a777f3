/*
 * Binds a list of WordDetails into rows showing the word, its phonetic text and its meaning, with
 * the rest of each row chosen by the int type. Type 4 adds a playback icon that plays the user's
 * recorded pronunciation while the icon's frame animation runs. Type 8 hides the score and the
 * try-again button. Other types show a rounded score coloured by threshold. The fields ad and
 * player are shared by all rows, so only one playback is tracked at a time, and stopPlay resets it
 * before each new one.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.modulehomework.utils.MediaPlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class WordRepeatListAdapter extends BaseAdapter {

    /**
     * Called without a null check when try-again is pressed, so setOnTryAgainListener must run
     * before any row scoring below 60 is shown outside type 4.
     */
    private OnTryAgainListener listener;

    public interface OnTryAgainListener {
        public void onClickTryAgain(int position);
    }

    private Context mContext;
    /**
     * Animation of the row that is playing now, or null when nothing is playing; stopPlay and the
     * completion callback both clear it.
     */
    private AnimationDrawable ad;
    private MediaPlayer player;
    private List<WordDetails> list = new ArrayList<>();
    /**
     * Display mode read by getView. setType does not call notifyDataSetChanged, so set it before
     * setData or refresh the list afterwards.
     */
    private int type;

    public WordRepeatListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference rather than a copy; a null list makes getCount return 0.
     */
    public void setData(List<WordDetails> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With a non-null list an out-of-range position throws, as List.get does.
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder recordHolder;
        // Standard view holder: views are looked up once on inflation, then taken back from the
        // tag when a row is recycled.
        if (convertView == null) {
            recordHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_word_repeat_adapter, null);
            recordHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            recordHolder.tv_explain = (TextView) convertView.findViewById(R.id.tv_explain);
            recordHolder.tv_score = (TextView) convertView.findViewById(R.id.tv_score);
            recordHolder.iv_record = (ImageView) convertView.findViewById(R.id.iv_record);
            recordHolder.bt_try_again = (Button) convertView.findViewById(R.id.bt_try_again);
            convertView.setTag(recordHolder);
        } else {
            recordHolder = (ViewHolder) convertView.getTag();
        }

        final WordDetails bean = list.get(position);
        recordHolder.tv_title.setText(bean.getContent());
        // The "n." label is inserted for every word; for example phonogram "/kæt/" and paraphrase
        // "猫" become "/kæt/  n.猫".
        recordHolder.tv_explain.setText(bean.getPhonogram() + "  n." + bean.getParaphrase());

        if (type == 4) {
            recordHolder.iv_record.setVisibility(View.VISIBLE);
            // Rebound on every getView so the click uses this row's bean and holder, not the ones
            // from a recycled row.
            recordHolder.iv_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放录音及动画
                    stopPlay();
                    // The icon's background must be an AnimationDrawable or this cast throws.
                    ad = (AnimationDrawable) recordHolder.iv_record.getBackground();

                    if (ad != null) {
                        ad.start();
                        player = MediaPlayerUtil.playNetAudio(bean.getUserPronunciation());
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                Log.d("onCompletion", position + "---");
                                if (ad != null) {
                                    ad.stop();
                                    // Rewinds to the first frame so the icon rests in its idle
                                    // image.
                                    ad.selectDrawable(0);
                                    ad = null;
                                }
                            }
                        });
                    }


                }
            });
        } else {
            recordHolder.iv_record.setVisibility(View.GONE);
        }

        if(type==8) {
            recordHolder.tv_score.setVisibility(View.GONE);
            recordHolder.bt_try_again.setVisibility(View.GONE);

        } else {
            recordHolder.tv_score.setVisibility(View.VISIBLE);
            // The text is rounded but the thresholds below use the raw score. For example, 59.6
            // shows "60分" yet takes the red branch because 59.6 is under 60.
            recordHolder.tv_score.setText(String.valueOf(Math.round(bean.getScore())) + "分");

            // All three branches from 60 up have the same effect; for example 85 fails the first
            // test, passes the second, and hides try-again with the green colour.
            if (bean.getScore() > 90) {
                recordHolder.bt_try_again.setVisibility(View.GONE);
                recordHolder.tv_score.setTextColor(Color.parseColor("#8fc31f"));
            } else if (bean.getScore() > 80) {
                recordHolder.bt_try_again.setVisibility(View.GONE);
                recordHolder.tv_score.setTextColor(Color.parseColor("#8fc31f"));
            } else if (bean.getScore() >= 60) {
                recordHolder.bt_try_again.setVisibility(View.GONE);
                recordHolder.tv_score.setTextColor(Color.parseColor("#8fc31f"));
            } else {

                // In playback mode a low score keeps try-again hidden, so only the red colour
                // marks it.
                if (type == 4) {
                    recordHolder.bt_try_again.setVisibility(View.GONE);
                } else {
                    recordHolder.bt_try_again.setVisibility(View.VISIBLE);
                    recordHolder.bt_try_again.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClickTryAgain(position);
                        }
                    });
                }
                recordHolder.tv_score.setTextColor(Color.parseColor("#eb6877"));
            }
        }

        return convertView;
    }

    /**
     * Used both before a new playback and from outside. The player is stopped only while it is
     * playing, and the field keeps its reference afterwards.
     */
    public void stopPlay() {
        if (ad != null) {
            ad.stop();
            ad.selectDrawable(0);
            ad = null;
        }
        if (player != null && player.isPlaying())
            player.stop();
    }

    /**
     * Holds the views of one inflated row, stored as the row's tag.
     */
    public class ViewHolder {
        TextView tv_title;
        TextView tv_explain;
        TextView tv_score;
        ImageView iv_record;
        Button bt_try_again;
    }


    public void setOnTryAgainListener(OnTryAgainListener listener) {
        this.listener = listener;
    }
}
