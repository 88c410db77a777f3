/*
 * Lists the read-aloud items of one homework and sends each tap to the right screen, with the mode
 * set by setType. Before any screen starts, the chosen RepeatBean and its word, sentence or
 * article content are put on the RepeatInstence singleton for the started activity to read. The
 * intent carries paperId, title, mode and a key built from the homework id held by that singleton
 * plus the unit and paper ids. In the homework mode, that key plus the current user id is looked
 * up in CacheDao to find a failed upload waiting to be resent, and WorkProgressDao supplies saved
 * progress to resume from.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.db.dao.CacheDao;
import com.dorbetro.nuonuo.db.dao.WorkProgressDao;
import com.dorbetro.nuonuo.modulehomework.activity.ArticleActivity;
import com.dorbetro.nuonuo.modulehomework.activity.ErrorAndCommitActivity;
import com.dorbetro.nuonuo.modulehomework.activity.SentenceRepeatActivity;
import com.dorbetro.nuonuo.modulehomework.activity.SentenceRepeatListActivity;
import com.dorbetro.nuonuo.modulehomework.activity.WordRepeatActivity;
import com.dorbetro.nuonuo.modulehomework.activity.WordRepeatListActivity;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.WorkProgressBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.ui.view.dialog.RepeatDialogView;
import com.brireza.base.config.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 作业里的跟读列表。type 5 做作业: 点一项打开对应的跟读页(有未提交成功的缓存时打开重新提交页);
 * type 4 查看已提交的作业: 打开跟读结果列表或全文页, 只能回放。
 * 进度和失败缓存的 key 为 作业id_unitId_paperId(与自学的 PaperListAdapter 一致)。
 */
public class RepeatWorkListAdapter extends BaseAdapter {

    private List<RepeatBean> list = new ArrayList<>();
    private Context mContext;
    /**
     * Mode for every row: 4 opens read-only results, and any other value runs the homework flow;
     * it starts at 0, so the homework flow is the default.
     */
    private int type;

    public RepeatWorkListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setData(List<RepeatBean> list) {
        this.list = list != null ? list : new ArrayList<RepeatBean>();
        notifyDataSetChanged();
    }

    public void setType(int type) {
        this.type = type;
        // Redraws because each row's state label depends on the mode.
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
            convertView = View.inflate(mContext, R.layout.item_repeat_work_list, null);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final RepeatBean bean = list.get(position);
        if (bean != null) {
            holder.tv_type.setText(getTypeName(bean.getType()));
            holder.tv_title.setText(bean.getTitle());
            if (type == 4) {
                holder.tv_state.setText("查看");
            } else if (CacheDao.getInstanceDao().getErrorRes(getKeyId(bean) + "_" + PlatformConfig.getString("USER_ID")) != null) {
                holder.tv_state.setText("待提交");
            } else {
                holder.tv_state.setText("去跟读");
            }
            // The listener is replaced on every bind because rows are recycled; a null bean clears
            // it so a reused row cannot open the previous item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type == 4) {
                        openResult(bean);
                    } else {
                        openRepeat(bean);
                    }
                }
            });
        } else {
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Maps the item's repeat type to its label: 0 words, 1 sentences, 2 full text; any other value
     * falls back to a generic label.
     */
    private String getTypeName(int repeatType) {
        switch (repeatType) {
            case 0:
                return "单词跟读";
            case 1:
                return "句子跟读";
            case 2:
                return "全文朗读";
            default:
                return "跟读";
        }
    }

    /**
     * Uses the homework id on RepeatInstence, so that id must be set before the list binds; e.g.
     * homework 12, unit 3, paper 7 gives "12_3_7".
     */
    private String getKeyId(RepeatBean bean) {
        return RepeatInstence.getInstance().getWorksId() + "_" + bean.getUnitId() + "_" + bean.getPaperId();
    }

    /**
     * 跟读内容: 作业项自带的内容优先, 否则从已下载的单元包里读
     */
    private RepeatBean getContent(RepeatBean bean) {
        // Any one of the three content parts being present counts as inline content, even if it
        // does not match the item's type.
        if (bean.getWordDetails() != null || bean.getSentences() != null || bean.getArticle() != null) {
            return bean;
        }
        RepeatBean repeat = BeanUtil.getRepeat(mContext, bean.getUnitId(), bean.getPaperId());
        // Falls back to the bare bean when the unit package yields nothing, so callers get a
        // non-null bean whose content fields may still be null.
        return repeat != null ? repeat : bean;
    }

    /** 查看已提交的跟读 */
    private void openResult(RepeatBean bean) {
        RepeatBean repeat = getContent(bean);
        RepeatInstence.getInstance().setRepeatBean(repeat);
        Intent intent;
        // The type comes from the list item, not the loaded content; an unknown type returns
        // before any screen starts, though the RepeatBean is already on the singleton.
        switch (bean.getType()) {
            case 0:
                RepeatInstence.getInstance().setWordDetailsList(repeat.getWordDetails());
                intent = new Intent(mContext, WordRepeatListActivity.class);
                break;
            case 1:
                RepeatInstence.getInstance().setSentences(repeat.getSentences());
                intent = new Intent(mContext, SentenceRepeatListActivity.class);
                break;
            case 2:
                RepeatInstence.getInstance().setArticle(repeat.getArticle());
                intent = new Intent(mContext, ArticleActivity.class);
                break;
            default:
                return;
        }
        intent.putExtra("title", bean.getTitle());
        intent.putExtra("paperId", bean.getPaperId());
        // Mode 4 is passed on so the target screen opens in the same viewing mode as this list.
        intent.putExtra("type", 4);
        intent.putExtra("keyId", getKeyId(bean));
        mContext.startActivity(intent);
    }

    /** 做作业里的跟读 */
    private void openRepeat(final RepeatBean bean) {
        final String keyId = getKeyId(bean);
        // 上次提交失败的先去重新提交
        if (CacheDao.getInstanceDao().getErrorRes(keyId + "_" + PlatformConfig.getString("USER_ID")) != null) {
            // This check comes before the type switch, so a cached failure takes priority over
            // both the chooser dialog and the article screen.
            RepeatBean repeat = getContent(bean);
            RepeatInstence.getInstance().setRepeatBean(repeat);
            Intent intent = new Intent(mContext, ErrorAndCommitActivity.class);
            intent.putExtra("keyId", keyId);
            intent.putExtra("title", bean.getTitle());
            mContext.startActivity(intent);
            return;
        }
        // Types other than 0, 1 and 2 match no case, and the tap does nothing.
        switch (bean.getType()) {
            case 0:
            case 1:
                // Words and sentences first show a chooser; nothing is loaded until an option is
                // picked, so the progress lookup reflects the moment the option is tapped.
                RepeatDialogView dialog = new RepeatDialogView(mContext);
                dialog.setDialogCallback(new RepeatDialogView.Dialogcallback() {
                    @Override
                    public void clickItem(int position) {
                        // 选项 1 不重复跟读
                        boolean isRepeat = position != 1;
                        int index = 0;
                        RepeatBean repeat;
                        // Saved progress supplies both the content, parsed back from its stored
                        // JSON, and the start index; without it the index stays 0 and content
                        // comes from getContent.
                        WorkProgressBean progress = WorkProgressDao.getInstanceDao().getDataByKeyId(keyId);
                        if (progress != null) {
                            repeat = JSON.parseObject(progress.getContent(), RepeatBean.class);
                            index = progress.getPisition();
                        } else {
                            repeat = getContent(bean);
                        }
                        RepeatInstence.getInstance().setRepeatBean(repeat);
                        Intent intent;
                        if (bean.getType() == 0) {
                            // This runs after the singleton already holds the bean, so an empty
                            // list shows a toast and leaves RepeatInstence pointing at that bean.
                            if (repeat.getWordDetails() == null || repeat.getWordDetails().isEmpty()) {
                                Toast.makeText(mContext, "资源错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            RepeatInstence.getInstance().setWordDetailsList(repeat.getWordDetails());
                            intent = new Intent(mContext, WordRepeatActivity.class);
                        } else {
                            if (repeat.getSentences() == null || repeat.getSentences().isEmpty()) {
                                Toast.makeText(mContext, "资源错误", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            RepeatInstence.getInstance().setSentences(repeat.getSentences());
                            intent = new Intent(mContext, SentenceRepeatActivity.class);
                        }
                        intent.putExtra("paperId", bean.getPaperId());
                        intent.putExtra("title", bean.getTitle());
                        intent.putExtra("type", 5);
                        intent.putExtra("isRepeat", isRepeat);
                        // Start index from saved progress, or 0 when none was found.
                        intent.putExtra("index", index);
                        intent.putExtra("keyId", keyId);
                        mContext.startActivity(intent);
                    }
                });
                dialog.show();
                break;
            // Full text skips the chooser and saved progress and always starts from the content
            // getContent returns.
            case 2:
                RepeatBean repeat = getContent(bean);
                if (repeat.getArticle() == null) {
                    Toast.makeText(mContext, "资源错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                RepeatInstence.getInstance().setRepeatBean(repeat);
                RepeatInstence.getInstance().setArticle(repeat.getArticle());
                Intent intent = new Intent(mContext, ArticleActivity.class);
                intent.putExtra("paperId", bean.getPaperId());
                intent.putExtra("title", bean.getTitle());
                intent.putExtra("type", 5);
                intent.putExtra("keyId", keyId);
                mContext.startActivity(intent);
                break;
        }
    }

    public class ViewHolder {
        TextView tv_type;
        TextView tv_title;
        TextView tv_state;
    }
}
