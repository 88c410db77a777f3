/*
 * Binds a list of answer options into list rows in one of two layouts picked by the type field.
 * With type 1, each row shows a selection badge, optional text, and at most one image and one
 * audio clip loaded from files under an HN_Zip folder; with type 3, rows 0 and 1 show fixed labels
 * and a radio-style icon. The selected row comes from comparing the question's user answer id with
 * each row's content id (type 1) or with the constants 1 and -2 (type 3). Taps are passed to an
 * AdapterClickListener rather than handled here, and setData must run before rows are drawn
 * because getView reads questionsEntity. Audio rows share one MediaPlayer field that initMedia
 * rebuilds for each such row.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.OptionsPhonogram;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.PhonogramBean;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.ZipUtil;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.utils.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brireza.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OptAdapter extends BaseAdapter {

    private List<OptionsPhonogram> list;
    private Context mContext;
    /**
     * Layout mode read by getView: 1 renders content-based options and 3 renders the two fixed
     * rows; any other value binds only the badge text and the click handler.
     */
    private int type;
    /**
     * One player for the whole adapter; each audio row that is bound replaces it through
     * initMedia, so after a pass it holds the audio of the last audio row bound.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Every view returned by getView is appended here, tagged with its position under R.id.lv_opt,
     * and handed to clickPlay so the listener can find rows; only setViewList replaces the list.
     */
    private List<View> viewList;
    private AdapterClickListener listener;
    /**
     * getView attaches the row click handler only while this is 0.
     */
    private int state;
    private Timer timer;
    private TimerTask timerTask;
    private boolean isPlaying;
    PhonogramBean.QuestionsEntity questionsEntity;

    public void setType(int type) {
        this.type = type;
    }

    public OptAdapter(Context mContext) {
        this.mContext = mContext;
        viewList = new ArrayList<>();
    }

    /**
     * Stores the options and the question whose user answer decides which row is highlighted, then
     * asks the list to redraw.
     */
    public void setData(List<OptionsPhonogram> list, PhonogramBean.QuestionsEntity questionsEntity) {
        this.questionsEntity = questionsEntity;
        this.list = list;
        notifyDataSetChanged();
    }

    public List<View> getViewList() {
        return viewList;
    }

    public void setViewList(List<View> viewList) {
        this.viewList = viewList;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, which also stops getView from being asked for rows while
        // list is null.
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

            convertView = View.inflate(mContext, R.layout.option_modul, null);
            holder.ll_select = convertView.findViewById(R.id.ll_select);
            holder.tv_select = convertView.findViewById(R.id.tv_select);
            holder.tv_opt = convertView.findViewById(R.id.tv_opt);
            holder.tv_complete = convertView.findViewById(R.id.tv_complete);
            holder.tv_sum = convertView.findViewById(R.id.tv_sum);
            holder.progressBar = convertView.findViewById(R.id.progressBar);
            holder.iv_opt = convertView.findViewById(R.id.iv_opt);
            holder.voice_opt = convertView.findViewById(R.id.voice_opt);
            holder.iv_pause = convertView.findViewById(R.id.iv_pause);
            holder.iv_select = convertView.findViewById(R.id.iv_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // list is non-null here because getCount reports 0 rows when it is null.
        final OptionsPhonogram optionsPhonogram = list.get(position);
        holder.tv_select.setText(BeanUtil.getSelectStr(position));
        if (optionsPhonogram != null) {
            List<OptionsPhonogram.ContentsEntity> contents = optionsPhonogram.getContents();
            if (contents != null) {
                // Only the first content entry is shown; a non-null contents list is expected to
                // hold at least one.
                final OptionsPhonogram.ContentsEntity contentsEntity = contents.get(0);
                if (contentsEntity != null) {
                    String content = contentsEntity.getContent();
                    if (type == 1) {
                        holder.tv_select.setVisibility(View.VISIBLE);
                        holder.iv_select.setVisibility(View.GONE);
                        Log.d("------", position + "---" + questionsEntity.getQuestion().getUserAnswerId() + "---" + contentsEntity.getId());
                        // Highlight rule: the row whose content id equals the user's answer id
                        // gets the filled blue badge (answer id 42 highlights the row whose first
                        // content has id 42), and every other row gets the outlined badge. Both
                        // branches set background and color because recycled views keep their old
                        // styling.
                        if (questionsEntity.getQuestion().getUserAnswerId() == contentsEntity.getId()) {
                            holder.tv_select.setBackgroundResource(R.drawable.newshape_oval_blue_blue);
                            holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.white));
                        } else {
                            holder.tv_select.setBackgroundResource(R.drawable.newshape_oval_white_black);
                            holder.tv_select.setTextColor(mContext.getResources().getColor(R.color.black_text));
                        }
                        if (StringUtils.isNotEmpty(content)) {
                            holder.tv_opt.setVisibility(View.VISIBLE);
                            holder.tv_opt.setText(content);
                        } else {
                            holder.tv_opt.setVisibility(View.GONE);
                        }
                        List<OptionsPhonogram.ContentsEntity.AttachmentsEntity> attachments = contentsEntity.getAttachments();
                        if (attachments != null) {
                            // This local list shadows the type field and records file types
                            // already shown, so a row displays at most one image and one audio
                            // clip. For attachments with types 1, 2, 1, the first image and the
                            // audio are bound and the second image is skipped.
                            List<Integer> type = new ArrayList<>();
                            for (int i = 0; i < attachments.size(); i++) {
                                final OptionsPhonogram.ContentsEntity.AttachmentsEntity entity = attachments.get(i);
                                int fileType = entity.getFileType();
                                if (!type.contains(fileType)) {
                                    if (fileType == 1) {
                                        type.add(fileType);
                                        holder.iv_opt.setVisibility(View.VISIBLE);
                                        // Attachment urls are relative to the HN_Zip folder under
                                        // ZipUtil.getSdPath, so url a/b.png resolves to that
                                        // folder's a/b.png, which is passed to ImageLoader as a
                                        // file Uri.
                                        String basePath = ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip" + File.separator;
                                        File file = new File(basePath + entity.getUrl());
                                        ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), holder.iv_opt);
                                    } else if (fileType == 2) {
                                        type.add(fileType);
                                        holder.voice_opt.setVisibility(View.VISIBLE);
                                        String basePath = ZipUtil.getSdPath(mContext) + File.separator + "HN_Zip" + File.separator;
                                        final String url = basePath + entity.getUrl();

                                        // initMedia replaces mMediaPlayer with a newly prepared
                                        // player, or null if the file cannot be read, so the
                                        // duration read next belongs to this row's audio.
                                        initMedia(url);
                                        // getDuration is in milliseconds, so the progress bar's
                                        // max and the total-time text share that unit; if
                                        // preparing failed, both keep whatever an earlier binding
                                        // of this view set.
                                        if (mMediaPlayer != null) {
                                            holder.progressBar.setMax(mMediaPlayer.getDuration());
                                            holder.tv_sum.setText("/" + TimeUtil.formatmsTime(mMediaPlayer.getDuration()));
                                        }
                                        // The url is captured per row, so tapping the pause icon
                                        // tells the listener which file to play and lets it find
                                        // the row views in viewList.
                                        holder.iv_pause.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                listener.clickPlay(position, viewList, url);
                                            }
                                        });
                                    }
                                }
                            }
                            // Hide the image or audio area when no attachment of that type was
                            // found, since a recycled view may still show it from another row.
                            if (!type.contains(1)) {
                                holder.iv_opt.setVisibility(View.GONE);
                            }
                            if (!type.contains(2)) {
                                holder.voice_opt.setVisibility(View.GONE);
                            }
                        } else {
                            // With no attachments, clear both media areas that may be left over
                            // from a recycled row.
                            holder.iv_opt.setVisibility(View.GONE);
                            holder.voice_opt.setVisibility(View.GONE);
                        }


                    } else if (type == 3) {
                        holder.tv_select.setVisibility(View.GONE);
                        holder.iv_select.setVisibility(View.VISIBLE);
                        // This layout ignores the option content and keys on position: row 0 with
                        // its fixed label is selected when the user answer id is 1, and row 1 when
                        // it is -2; rows past index 1 get no label or icon change.
                        if (position == 0) {
                            holder.tv_opt.setVisibility(View.VISIBLE);
                            holder.tv_opt.setText("正确");
                            Log.d("------", position + "---" + questionsEntity.getQuestion().getUserAnswerId() + "---正确");
                            if (questionsEntity.getQuestion().getUserAnswerId() == 1) {
                                holder.iv_select.setImageResource(R.drawable.icon_danxuan_blue_selected_32);
                            } else {
                                holder.iv_select.setImageResource(R.drawable.icon_danxuan_blue_unselected_32);
                            }
                        } else if (position == 1) {
                            holder.tv_opt.setVisibility(View.VISIBLE);
                            holder.tv_opt.setText("错误");
                            Log.d("------", position + "---" + questionsEntity.getQuestion().getUserAnswerId() + "---错误");
                            if (questionsEntity.getQuestion().getUserAnswerId() == -2) {
                                holder.iv_select.setImageResource(R.drawable.icon_danxuan_blue_selected_32);
                            } else {
                                holder.iv_select.setImageResource(R.drawable.icon_danxuan_blue_unselected_32);
                            }
                        }
                    }
                }
            }
        }
        // The click reads list.get(position) at tap time, so it reports whatever the list holds at
        // that index when the user taps.
        if (state == 0) {
            holder.ll_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.clickItem(position, list.get(position));
                    }
                }
            });
        }


        // Stores the row's current position on the view itself so entries in viewList can be
        // mapped back to options; recycling overwrites it with the new position.
        convertView.setTag(R.id.lv_opt, position);
        viewList.add(convertView);
        return convertView;
    }

    /**
     * Caches the row's child views in the root view's default tag so recycled rows skip
     * findViewById.
     */
    public class ViewHolder {
        public TextView tv_select;//（A、B、C、D、E……）
        public RelativeLayout ll_select;//选项布局（控制点击事件）
        public TextView tv_opt;//选项内容
        public LinearLayout voice_opt;
        public TextView tv_complete;
        public TextView tv_sum;
        public ProgressBar progressBar;
        public ImageView iv_opt;
        public ImageView iv_pause;
        public ImageView iv_select;
    }

    public void setAdapterClickListener(AdapterClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the two user actions: tapping a row, and tapping a row's audio icon, which
     * also passes the full file path.
     */
    public interface AdapterClickListener {
        void clickItem(int pos, OptionsPhonogram optionsPhonogram);

        void clickPlay(int pos, List<View> viewList, String url);
    }

    /**
     * Builds and prepares a new player synchronously on the calling thread. On an IOException the
     * trace is printed, the new player is released and mMediaPlayer is set to null.
     */
    public void initMedia(String url) {
        // Releasing the previous player first means this adapter holds at most one player at a
        // time.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(url);
            // prepare blocks until the source is ready, so getView can read the duration as soon
            // as this returns.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

}
