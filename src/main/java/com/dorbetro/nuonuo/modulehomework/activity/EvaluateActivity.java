/*
 * Shows a teacher's evaluation of a homework, or of one question, with stars, comment text and an
 * optional recorded voice clip. For type 22 the question comes from the list held by
 * HtmlQuestionInstence, chosen by position, with a child chosen by sIndex unless sIndex is -1. For
 * type 21 the mark detail is requested through the logic object and drawn when the
 * GETHOMEWORKMARKDETAIL message arrives. Both updata overloads keep the first voice clip in bean
 * and show the row that downloads and plays it on a background thread when tapped.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.logic.RecordLogic;
import com.dorbetro.nuonuo.modulehomework.beans.HtmlQuestionInstence;
import com.dorbetro.nuonuo.modulehomework.beans.KnowledgeWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.VoiceWorkBean;
import com.dorbetro.nuonuo.modulehomework.beans.WorkMarkDetailBean;
import com.dorbetro.nuonuo.modulehomework.beans.paper.Questions;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.modulehomework.utils.BeanUtil;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.GifTextView;
import com.dorbetro.nuonuo.ui.view.XLHRatingBar;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.io.File;
import java.util.List;

public class EvaluateActivity extends BasicActivity {

    private String workId;
    private TextView tv_content;
    private ImageView iv_icon;
    private TextView tv_voice_time;
    private XLHRatingBar ratingBar;
    private List<KnowledgeWorkBean> knowLedgeDataStarsList;
    private List<VoiceWorkBean> videoList;
    private ImageView iv_voice_student;
    private RelativeLayout rl_voice_student;
    private GifTextView gif_voice_bo_student;
    private WorkMarkDetailBean workMarkDetailBean;
    private IHomeWorkModuleLogic logic;
    private VoiceWorkBean bean;
    private int type;
    private int position;
    private int sIndex;
    private LinearLayout ll_rating;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case HomeWorkMessageType.GETHOMEWORKMARKDETAIL:
                // Removes the loading state shown in initViews before the detail is drawn.
                statusUIManager.clearStatus();
                workMarkDetailBean = (WorkMarkDetailBean) msg.obj;
                videoList = workMarkDetailBean.getVideoList();
                knowLedgeDataStarsList = workMarkDetailBean.getWorksKnowledgeList();
                updata();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_evaluate);
        setTitleName("查看评价");
        initStatusUI(findViewById(R.id.root));
        // The loading state stays on screen until a question or mark detail is actually drawn; if
        // no matching question is found, it is never cleared.
        statusUIManager.showDefault("loading");
        tv_content = (TextView) findViewById(R.id.tv_content)
                ;
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
        ratingBar = (XLHRatingBar) findViewById(R.id.ratingBar);
        rl_voice_student = (RelativeLayout) findViewById(R.id.rl_voice_student);
        iv_voice_student = (ImageView) findViewById(R.id.iv_voice_student);
        gif_voice_bo_student = (GifTextView) findViewById(R.id.gif_voice_bo_student);
        ll_rating = (LinearLayout) findViewById(R.id.ll_rating);
    }

    @Override
    protected void initDatas() {
        // Ratings are display-only here.
        ratingBar.setCanEdit(false);
        if(type == 22){
            List<Questions> list = HtmlQuestionInstence.getInstance().getList();
            if(list != null){
                Questions questions = getQuestions(list, position);
                List<Questions> children = questions != null ? questions.getChildren() : null;
                // An sIndex of -1 shows the parent question itself. Bundle.getInt returns 0 for a
                // missing key, so an absent sIndex selects the first child.
                if(sIndex != -1){
                    if(children != null){
                        if(children.size() > sIndex){
                            Questions questions1 = children.get(sIndex);
                            statusUIManager.clearStatus();
                            // If sIndex is past the end of the children, nothing is drawn and the
                            // loading state remains.
                            updata(questions1);
                        }
                    }
                }else{
                    statusUIManager.clearStatus();
                    // questions may be null here; updata then draws nothing, but the loading state
                    // is still cleared.
                    updata(questions);
                }
            }
        }else if(type == 21){
            logic.getHomeWorkMarkDetail(workId, PlatformConfig.getString("USER_ID"));
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_voice_student:
                final RecordLogic logic = new RecordLogic(mContext);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The download runs off the main thread. Only the file name after the last
                        // slash is passed to playRecord, so "/x/y/c.amr" plays "c.amr".
                        final File file = logic.voiceFromNet(bean.getFileUrl());
                        if(file != null){
                            int index = file.getPath().lastIndexOf("/");
                            String fileName = file.getPath().substring(index + 1, file.getPath().length());
                            logic.playRecord(fileName, gif_voice_bo_student);
                        }
                    }

                }).start();

                break;

        }
    }

    private void updata(){
        String status = workMarkDetailBean.getStatus();
        // Only these two status values change the screen; any other status leaves the views as
        // laid out.
        switch (status){
            case "MARKINGALL":
                ratingBar.setVisibility(View.GONE);
                tv_content.setText(workMarkDetailBean.getComments());
                break;
            case "MARKING":
                // When knowledge entries exist, the first entry's text replaces the generic
                // "这次作业做的…" sentence; the icon and stars are set from workStar in both branches.
                if(knowLedgeDataStarsList != null && knowLedgeDataStarsList.size() > 0){
                    KnowledgeWorkBean knowledgeWorkBean = knowLedgeDataStarsList.get(0);
                    tv_content.setText(knowledgeWorkBean.getKnowledge());
                    iv_icon.setImageResource(BeanUtil.getImg(workMarkDetailBean.getWorkStar()));
                    ratingBar.setCountSelected(workMarkDetailBean.getWorkStar());
                }else{
                    tv_content.setText( "这次作业做的" + BeanUtil.getString(workMarkDetailBean.getWorkStar()));
                    iv_icon.setImageResource(BeanUtil.getImg(workMarkDetailBean.getWorkStar()));
                    ratingBar.setCountSelected(workMarkDetailBean.getWorkStar());
                }

                if (videoList != null && videoList.size() > 0) {
                    rl_voice_student.setVisibility(View.VISIBLE);
                    rl_voice_student.setOnClickListener(this);
                    bean = videoList.get(0);
                    String time = bean.getOther();
                    // bean.getOther() holds the clip length in seconds: "45" shows 45'' and "75"
                    // shows 1'15''.
                    if(Integer.parseInt(time) < 60){
                        tv_voice_time.setText(time + "''");
                    }else{
                        int min = Integer.parseInt(time) / 60;
                        int send = Integer.parseInt(time) % 60;
                        tv_voice_time.setText(min + "'" + send + "''");
                    }
                }else{
                    rl_voice_student.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void updata(Questions questions){
        if(questions != null){
            // An unmarked question hides both the rating row and the voice row and shows only the
            // not-yet-marked text.
            if(questions.getIsMarked() == 0){//暂未批改
                ll_rating.setVisibility(View.GONE);
                rl_voice_student.setVisibility(View.GONE);
                tv_content.setText( "教师暂未批改");
            }else{
                ratingBar.setCountSelected(questions.getMainStar());
                tv_content.setText( "这道题做的" + BeanUtil.getString(questions.getMainStar()));
                iv_icon.setImageResource(BeanUtil.getImg(questions.getMainStar()));
                // Replaces videoList so that the click handler plays this question's clip.
                videoList = questions.getVideoList();
                if (videoList != null && videoList.size() > 0) {
                    rl_voice_student.setVisibility(View.VISIBLE);
                    rl_voice_student.setOnClickListener(this);
                    bean = videoList.get(0);
                    String time = bean.getOther();
                    if(Integer.parseInt(time) < 60){
                        tv_voice_time.setText(time + "''");
                    }else{
                        int min = Integer.parseInt(time) / 60;
                        int send = Integer.parseInt(time) % 60;
                        tv_voice_time.setText(min + "'" + send + "''");
                    }
                }else{
                    rl_voice_student.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Restores the same four values that getIntentForBundle reads from the intent.
        workId = savedInstanceState.getString("workId");
        type = savedInstanceState.getInt("type");
        position = savedInstanceState.getInt("position");
        sIndex = savedInstanceState.getInt("sIndex");
    }

    @Override
    protected void getIntentForBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            workId = bundle.getString("workId");
            type = bundle.getInt("type");
            position = bundle.getInt("position");
            sIndex = bundle.getInt("sIndex");
        }
    }

    /**
     * Returns null when the list is null or position is at or past its end, and callers treat null
     * as nothing to show.
     */
    public Questions getQuestions(List<Questions> list,int position){
        if(list != null){
            if(position < list.size()){
                return list.get(position);
            }
        }
        return null;
    }


}
