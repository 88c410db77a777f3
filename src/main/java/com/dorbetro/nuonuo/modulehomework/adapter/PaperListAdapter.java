/*
 * Displays a list of exercise papers and, when a row is tapped, opens the screen that matches the
 * paper's numeric type (-1 to 6). getView binds each row and attaches a click handler. The handler
 * reads the unit id and the paper's own ids, loads content through BeanUtil or saved progress, and
 * places it in shared singletons (RepeatInstence, HtmlQuestionInstence) before starting an
 * activity. Those activities read the singletons. getType supplies the row label for the same type
 * codes, so the two switches must stay in step.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.dorbetro.nuonuo.modulehomework.activity.DictationActivity;
import com.dorbetro.nuonuo.modulehomework.activity.ErrorAndCommitActivity;
import com.dorbetro.nuonuo.modulehomework.activity.HomeworkHtmlDetailActivity;
import com.dorbetro.nuonuo.modulehomework.activity.PhonogramDetailActivity;
import com.dorbetro.nuonuo.modulehomework.activity.ReadActivity;
import com.dorbetro.nuonuo.modulehomework.activity.SentenceRepeatActivity;
import com.dorbetro.nuonuo.modulehomework.activity.WordRepeatActivity;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksPapers;
import com.dorbetro.nuonuo.modulehomework.beans.ErrorCacheBean;
import com.dorbetro.nuonuo.modulehomework.beans.GetEbookMoudulles;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.WorkProgressBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.beans.phonogram.PhonogramBean;
import com.dorbetro.nuonuo.modulehomework.beans.read.ReadBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Article;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.Sentences;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.WordDetails;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.modulelistenspeak.bean.ListenspeakExam;
import com.dorbetro.nuonuo.modulelistenspeak.util.ListenSpeakUtil;
import com.dorbetro.nuonuo.ui.view.dialog.RepeatDialogView;
import com.brireza.base.config.PlatformConfig;

import java.util.ArrayList;
import java.util.List;

public class PaperListAdapter extends BaseAdapter{

    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 until setData is called. setData can later
     * replace it with null, which getCount also treats as zero rows.
     */
    private List<EbooksPapers> list=new ArrayList<>();
    /**
     * Stays null until setBookId is called. It is passed only to the test (-1) and practice (5)
     * screens.
     */
    private String bookId;

    public PaperListAdapter(Context mContext) {
        this.mContext=mContext;
    }

    /**
     * Keeps the caller's list reference rather than a copy. Changes the caller makes later are
     * only shown after the next notifyDataSetChanged.
     */
    public void setData(List<EbooksPapers> list){
        this.list= list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list!=null ? list.size() : 0;
    }

    public void setBookId(String bookId){
        this.bookId=bookId;
    }

    @Override
    public Object getItem(int position) {
        // Unlike getCount, this does not check the position's range and relies on ListView asking
        // only for positions below getCount.
        return list!=null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Uses the view-holder pattern. A new row is inflated once and its three TextViews are
        // cached in the tag. Recycled rows reuse them instead of calling findViewById again.
        if (convertView==null){
            holder=new ViewHolder();
            convertView=View.inflate(mContext, R.layout.item_paper_adapter,null);
            holder.tv_type= (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_state= (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }
        // A null entry is allowed. It is handled by the else branch, which clears the row.
        final EbooksPapers bean=list.get(position);
        if (bean!=null){
            holder.tv_name.setText(bean.getTitle());
            holder.tv_type.setText(getType(bean));
            // The state label is always hidden in this adapter, even on recycled rows.
            holder.tv_state.setVisibility(View.GONE);
        // The listener is replaced on every bind, because a recycled row may previously have shown
        // a different paper.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the type switch, so every branch, including ones that launch no
                // activity, leaves the shared repeat state flagged as a test.
                RepeatInstence.getInstance().setIsTest(true);
                // The paper is read from the list again at click time, using the position captured
                // at bind time, rather than from the bean captured at bind time.
                EbooksPapers ebooksPapers = list.get(position);
                final String paperId=ebooksPapers.getExamPaperId();
                // The unit id comes from the shared GetEbookMoudulles singleton, not from the
                // paper, so it reflects whatever unit is current when the row is tapped.
                final String unitId = GetEbookMoudulles.getInstance().getUnitId();
                final String workId = ebooksPapers.getModuleId();
                // The case labels match the type codes labelled in getType: -1 test, 0 word
                // repeat, 1 sentence repeat, 2 full-text reading, 3 dictation, 4 reading, 5
                // practice, 6 listen-speak exam.
                switch (ebooksPapers.getType()){
                    case -1:
                        if (ebooksPapers!=null) {
                            // Loads the questions for this unit and paper. html_type 3 together
                            // with hasPower true opens the HTML detail screen at the first
                            // question.
                            List<Questions> list = BeanUtil.getQuestion(mContext, unitId, paperId);
                            Intent intent = new Intent(mContext, HomeworkHtmlDetailActivity.class);
                            intent.putExtra("position", 0);
                            intent.putExtra("hasPower", true);
                            intent.putExtra("html_type", 3);
                            intent.putExtra("unitId", unitId);
                            intent.putExtra("paperId", paperId);
                            intent.putExtra("bookId", bookId);
                            // The question list, title and book id reach the detail activity
                            // through this singleton rather than through intent extras, so they
                            // must be set before startActivity.
                            HtmlQuestionInstence.getInstance().setList(list);
                            HtmlQuestionInstence.getInstance().setTitle(bean.getTitle());
                            HtmlQuestionInstence.getInstance().setBookId(bookId);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 0:
                        Log.d("点击item","0");
                        if (ebooksPapers!=null){
                            // Word repeat first shows a dialog. The selection is only acted on
                            // inside clickItem, after the user picks an item.
                            RepeatDialogView diloag=new RepeatDialogView(mContext);
                            diloag.setDialogCallback(new RepeatDialogView.Dialogcallback() {
                                @Override
                                public void clickItem(int position) {
                                    RepeatBean repeat;
                                    Boolean isRepeat = true;

                                    Intent intent;
                                    // The dialog item at position 1 sets isRepeat to false. Any
                                    // other position keeps it true.
                                    if (position == 1) {
                                        isRepeat = false;
                                    }
                                    int index = 0;
                                    // Saved progress is looked up by the key
                                    // workId_unitId_paperId. For example, workId m1, unitId u2 and
                                    // paperId p3 give m1_u2_p3.
                                    WorkProgressBean workProgressBean = WorkProgressDao.getInstanceDao().getDataByKeyId(workId + "_" + unitId + "_" + paperId);
                                    if (workProgressBean != null) {
                                        // When progress exists, the stored JSON is parsed back
                                        // into a RepeatBean and the saved position becomes the
                                        // start index, so the exercise resumes.
                                        repeat = JSON.parseObject(workProgressBean.getContent(), RepeatBean.class);
                                        index = workProgressBean.getPisition();
                                    } else {
                                        // Without saved progress, the content is loaded fresh and
                                        // the index stays 0.
                                        repeat = BeanUtil.getRepeat(mContext, unitId, paperId);
                                    }
                                    List<WordDetails> WordDetails = null;
                                    if (repeat != null) {
                                        WordDetails = repeat.getWordDetails();
                                    }
                                    // Stored even when repeat is null, so the next screen can
                                    // receive a null bean and a null word list.
                                    RepeatInstence.getInstance().setRepeatBean(repeat);
                                    RepeatInstence.getInstance().setWordDetailsList(WordDetails);
                                    String keyId = workId + "_" + unitId + "_" + paperId;
                                    // The error-cache key adds the user id to the progress key,
                                    // for example m1_u2_p3_ followed by the value of USER_ID, so
                                    // cached errors are kept per user.
                                    ErrorCacheBean errorCacheBean = CacheDao.getInstanceDao().getErrorRes(keyId + "_" + PlatformConfig.getString("USER_ID"));
                                    // A cached error result takes priority. The user is sent to
                                    // the error/commit screen with only the key and title, instead
                                    // of the repeat screen.
                                    if (errorCacheBean != null) {
                                        intent = new Intent(mContext, ErrorAndCommitActivity.class);
                                        intent.putExtra("keyId", keyId);
                                        intent.putExtra("title",bean.getTitle());
                                    } else {
                                        intent = new Intent(mContext, WordRepeatActivity.class);
                                        intent.putExtra("paperId", paperId);
                                        intent.putExtra("title", bean.getTitle());
                                        intent.putExtra("type", 5);
                                        intent.putExtra("isRepeat", isRepeat);
                                        intent.putExtra("index", index);
                                        intent.putExtra("keyId", workId + "_" + unitId + "_" + paperId);
                                    }
                                    mContext.startActivity(intent);
                                }
                            });
                            diloag.show();
                        }

                        break;
                    case 1:
                        Log.d("点击item","1");
                        RepeatDialogView diloag=new RepeatDialogView(mContext);
                        diloag.setDialogCallback(new RepeatDialogView.Dialogcallback() {
                            @Override
                            public void clickItem(int position) {
                                RepeatBean repeat;
                                Boolean isRepeat=true;
                                if(position==1){isRepeat=false;}
                                int index=0;
                                // Uses the same resume-or-load rule as word repeat, but takes the
                                // sentence list instead of the word list.
                                WorkProgressBean workProgressBean= WorkProgressDao.getInstanceDao().getDataByKeyId(workId+"_"+unitId+"_"+paperId);
                                if(workProgressBean!=null){
                                    repeat= JSON.parseObject(workProgressBean.getContent(), RepeatBean.class) ;
                                    index=workProgressBean.getPisition();
                                }else{
                                    repeat = BeanUtil.getRepeat(mContext,unitId,paperId);
                                }
                                Intent intent;
                                // If no content could be loaded, nothing is stored and no activity
                                // starts, so the tap has no visible effect apart from closing the
                                // dialog.
                                if(repeat!=null){
                                    RepeatInstence.getInstance().setRepeatBean(repeat);
                                    List<Sentences> list=repeat.getSentences();
                                    RepeatInstence.getInstance().setSentences(list);
                                    String keyId=workId+"_"+unitId+"_"+paperId;
                                    ErrorCacheBean errorCacheBean= CacheDao.getInstanceDao().getErrorRes(keyId+"_"+ PlatformConfig.getString("USER_ID"));
                                    if(errorCacheBean!=null){
                                        intent=new Intent(mContext, ErrorAndCommitActivity.class);
                                        intent.putExtra("keyId",keyId);
                                        intent.putExtra("title",bean.getTitle());
                                    }else{

                                        intent=new Intent(mContext, SentenceRepeatActivity.class);
                                        intent.putExtra("paperId",paperId);
                                        intent.putExtra("title",bean.getTitle());
                                        intent.putExtra("type",5);
                                        intent.putExtra("isRepeat",isRepeat);
                                        intent.putExtra("index",index);
                                        intent.putExtra("keyId",keyId);
                                    }
                                    mContext.startActivity(intent);
                                }
                            }
                        });
                        diloag.show();
                        break;
                    case 2:
                        // Full-text reading always loads fresh content and never consults saved
                        // progress, so no start index is passed.
                        RepeatBean repeat=BeanUtil.getRepeat(mContext,unitId,paperId);
                        //全文朗读读什么只需传相关的bean给相关的activity
                        if(repeat!=null){
                            RepeatInstence.getInstance().setRepeatBean(repeat);
                            Article article=repeat.getArticle();
                            RepeatInstence.getInstance().setArticle(article);
                            String keyId=workId+"_"+unitId+"_"+paperId;
                            ErrorCacheBean errorCacheBean= CacheDao.getInstanceDao().getErrorRes(keyId+"_"+PlatformConfig.getString("USER_ID"));
                            if(errorCacheBean!=null){
                                Intent intent=new Intent(mContext, ErrorAndCommitActivity.class);
                                intent.putExtra("keyId",keyId);
                                intent.putExtra("title",bean.getTitle());
                                mContext.startActivity(intent);
                            }else{

                                Intent intent=new Intent(mContext, ArticleActivity.class);
                                intent.putExtra("paperId",paperId);
                                intent.putExtra("title",bean.getTitle());
                                intent.putExtra("type",5);
                                intent.putExtra("keyId",keyId);
                                mContext.startActivity(intent);
                            }
                        }
                        Log.d("点击item","2");
                        break;
                    case 3:
                        List<WordDetails> wordDetails=null;
                        // Dictation skips both the progress lookup and the error-cache check. It
                        // always opens DictationActivity, even when the loaded bean and its word
                        // list are null.
                        RepeatBean repeat2=BeanUtil.getRepeat(mContext,unitId,paperId);
                        if (repeat2!=null){
                            wordDetails=repeat2.getWordDetails();
                        }

                        RepeatInstence.getInstance().setRepeatBean(repeat2);
                        RepeatInstence.getInstance().setWordDetailsList(wordDetails);

                        Intent intent = new Intent(mContext, DictationActivity.class);
                        intent.putExtra("title",bean.getTitle());
                        intent.putExtra("type",5);
                        mContext.startActivity(intent);
                        break;
                    case 4:
                        // Reading passes its content as a Parcelable extra rather than through a
                        // singleton.
                        ReadBean read=BeanUtil.getRead(mContext,unitId,paperId);
                        Intent intent1 = new Intent(mContext, ReadActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("ReadBean", read);
                        intent1.putExtra("title",bean.getTitle());
                        intent1.putExtras(bundle);
                        mContext.startActivity(intent1);
                        break;
                    case 5:
                        // Practice passes its content as a Serializable extra. It also passes the
                        // content's base path and the unit, paper and book ids, so the screen can
                        // locate related files.
                        PhonogramBean phonogramBean=BeanUtil.getPhonogram(mContext,unitId,paperId);
                        Intent intent3 = new Intent(mContext, PhonogramDetailActivity.class);
                        Bundle bundle3 = new Bundle();
                        bundle3.putSerializable("PhonogramBean", phonogramBean);
                        intent3.putExtra("title",bean.getTitle());
                        intent3.putExtra("basePath", BeanUtil.getBasePath(mContext,unitId,paperId));
                        intent3.putExtra("unitId",unitId);
                        intent3.putExtra("paperId",paperId);
                        intent3.putExtra("bookId",bookId);
                        intent3.putExtras(bundle3);
                        mContext.startActivity(intent3);
                        break;
                    case 6:
                        // A missing exam shows a short toast instead of opening the listen-speak
                        // flow.
                        ListenspeakExam listenspeakExam = BeanUtil.getListenSpeak(mContext, unitId, paperId);
                        if (listenspeakExam != null) {
                            ListenSpeakUtil.jumpToDoListenSpeak(mContext, listenspeakExam);
                        } else {
                            Toast.makeText(mContext, "该作业不存在", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            }
        });
        } else {
            // Clears the text and removes the click handler, so a recycled row does not keep a
            // previous paper's content or action.
            holder.tv_name.setText(null);
            holder.tv_type.setText(null);
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Returns null for a type code outside -1 to 6. When that null is passed to setText, the
     * TextView shows empty text.
     */
    public String getType(EbooksPapers bean){
        String type = null;
        switch (bean.getType()){
            case -1:
                type="同步测试";
                break;
            case 0:
                type="单词跟读";
                break;
            case 1:
                type="句子跟读";
                break;
            case 2:
                type="全文朗读";
                break;
            case 3:
                type="报听写";
                break;
            case 4:
                type="美文阅读";
                break;
            case 5:
                type="实战演练";
                break;
            case 6:
                type="听说模考";
                break;
        }
        return type;
    }

    /**
     * Caches the row's views. It is stored as the row's tag when the row is inflated and read back
     * on reuse.
     */
    public class ViewHolder{
        TextView tv_type;
        TextView tv_name;
        TextView tv_state;

    }
}
