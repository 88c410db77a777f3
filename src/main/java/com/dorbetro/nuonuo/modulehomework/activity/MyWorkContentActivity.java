/*
 * Shows the read-only content of one homework assignment and lets the student go on to doing it.
 * The launching intent or saved state supplies workId, time and the finish flag. initLogics
 * obtains the homework logic, initViews binds the layout, and initDatas attaches one adapter per
 * section and requests the assignment by workId while a loading state is shown. handleStateMessage
 * then fills each section from the WorkDetail it receives, or shows an empty state on error. The
 * title-right action hands workId and time to DoHomeWorkActivity.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.PhotoAdapter;
import com.dorbetro.nuonuo.modulehomework.adapter.TestContentAdapter;
import com.dorbetro.nuonuo.modulehomework.adapter.TextAdapter;
import com.dorbetro.nuonuo.modulehomework.adapter.VoiceAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.WorkDetail;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.ListViewForScrollView;
import com.dorbetro.nuonuo.ui.view.MyGridView;
import com.dorbetro.nuonuo.utils.LogUtil;
import com.dorbetro.nuonuo.utils.SoundUtil;
import com.dorbetro.nuonuo.utils.Util;
import com.brireza.base.manager.LogicFactory;
import com.brireza.utils.StringUtils;

import java.util.List;

public class MyWorkContentActivity extends BasicActivity {
    private LinearLayout ll_timu_work, ll_voice_work, ll_photo_work, ll_work_description, ll_test_content;
    private LinearLayout ll_repeat_work;
    private ListViewForScrollView lv_timu;

    private PhotoAdapter photoAdapter;
    private VoiceAdapter voiceAdapter;
    private TextAdapter textAdapter;
    private TestContentAdapter testContentAdapter;

    private MyGridView gv_voice, gv_photo;
    private ListViewForScrollView lv_test_content;

    private TextView tv_repeat_num, tv_ll_work_description;
    private LinearLayout ll_answer_repeat;
    /**
     * Identifier of the assignment, passed to getWorkDetail and forwarded to DoHomeWorkActivity.
     */
    private String workId;
    private IHomeWorkModuleLogic logic;
    private List<RepeatBean> repeatBeans;
    /**
     * Boxed flag read from the "finish" key; initViews unboxes it, so it must be assigned before
     * the views are built.
     */
    private Boolean isFinish;

    /**
     * Carried unchanged from the launching intent to DoHomeWorkActivity; not read otherwise here.
     */
    private String time;

    @Override
    protected void handleStateMessage(Message message) {
        super.handleStateMessage(message);
        switch (message.what) {
            case HomeWorkMessageType.GETWORKDETAIL://获取作业详情	byId
                // The loading state is removed whether or not a detail arrived, so a null detail
                // leaves every section as laid out and shows no status.
                statusUIManager.clearStatus();
                WorkDetail workDetail = (WorkDetail) message.obj;
                if (workDetail != null) {
                    // Each list section follows the same rule: an empty or missing list hides its
                    // container. The question list also forces its container visible when data is
                    // present.
                    if (Util.listIsEmpty(workDetail.getQuestionList())) {
                        LogUtil.d(TAG, "没有题目");
                        ll_timu_work.setVisibility(View.GONE);
                    } else {
                        ll_timu_work.setVisibility(View.VISIBLE);
                        textAdapter.setData(workDetail.getQuestionList());
                    }
                    if (Util.listIsEmpty(workDetail.getRepeatList())) {
                        LogUtil.d(TAG, "没有跟读");
                        ll_repeat_work.setVisibility(View.GONE);
                    } else {
                        repeatBeans = workDetail.getRepeatList();
                        ll_repeat_work.setVisibility(View.VISIBLE);
                        // The count comes from the repeat list size, so three items produce
                        // "共3道题目"; the answer area stays hidden on this screen.
                        tv_repeat_num.setText("共" + repeatBeans.size() + "道题目");
                        ll_answer_repeat.setVisibility(View.GONE);
                    }
                    if (Util.listIsEmpty(workDetail.getVideoList())) {
                        LogUtil.d(TAG, "没有语音");
                        ll_voice_work.setVisibility(View.GONE);
                    } else {
                        // The voice, photo and knowledge containers are only ever hidden here;
                        // when data exists, their visibility is whatever the layout declares.
                        voiceAdapter.setData(workDetail.getVideoList());
                    }
                    if (Util.listIsEmpty(workDetail.getPicList())) {
                        LogUtil.d(TAG, "没有图片");
                        ll_photo_work.setVisibility(View.GONE);
                    } else {
                        photoAdapter.setData(workDetail.getPicList());
                    }

                    if (Util.listIsEmpty(workDetail.getKnowledgeList())) {
                        LogUtil.d(TAG, "没有考察点");
                        ll_test_content.setVisibility(View.GONE);
                    } else {
                        testContentAdapter.setData(workDetail.getKnowledgeList());
                    }


                    // The assignment title serves as the description text, and its block is hidden
                    // when the title is empty.
                    if (StringUtils.isEmpty(workDetail.getTitle())) {
                        ll_work_description.setVisibility(View.GONE);
                    } else {
                        ll_work_description.setVisibility(View.VISIBLE);
                        tv_ll_work_description.setText(workDetail.getTitle());
                    }

                }
                break;

            case HomeWorkMessageType.GETWORKDETAIL_ERROR:
                // The empty-state view replaces the loading state, and no section is filled.
                statusUIManager.show("empty", R.drawable.no_find_resoures, "暂无作业内容");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_my_work_content);

        setTitleName("作业内容");
        // The "做作业" action is offered only when the finish flag is false.
        if (!isFinish) {
            setTitleRightName("做作业");
        }
        lv_timu = (ListViewForScrollView) findViewById(R.id.lv_timu);
        gv_voice = (MyGridView) findViewById(R.id.gv_voice);
        gv_photo = (MyGridView) findViewById(R.id.gv_photo);
        tv_ll_work_description = (TextView) findViewById(R.id.tv_ll_work_description);
        lv_test_content = (ListViewForScrollView) findViewById(R.id.lv_test_content);

        ll_timu_work = (LinearLayout) findViewById(R.id.ll_timu_work);
        ll_voice_work = (LinearLayout) findViewById(R.id.ll_voice_work);
        ll_photo_work = (LinearLayout) findViewById(R.id.ll_photo_work);
        ll_work_description = (LinearLayout) findViewById(R.id.ll_work_description);
        ll_test_content = (LinearLayout) findViewById(R.id.ll_test_content);
        tv_repeat_num = (TextView) findViewById(R.id.tv_repeat_num);
        ll_answer_repeat = (LinearLayout) findViewById(R.id.ll_answer_repeat);
        ll_repeat_work = (LinearLayout) findViewById(R.id.ll_repeat_work);

    }

    @Override
    protected void initDatas() {
        // The status UI is attached to the root view, so the loading state covers the page until
        // handleStateMessage clears it.
        initStatusUI(findViewById(R.id.root));
        statusUIManager.showDefault("loading");

        // The adapters must exist and be attached before the request is made, because
        // handleStateMessage calls setData on them directly; the request also needs logic from
        // initLogics.
        photoAdapter = new PhotoAdapter(mContext);
        voiceAdapter = new VoiceAdapter(getApplicationContext());
        textAdapter = new TextAdapter(mContext);
        testContentAdapter = new TestContentAdapter(mContext);


        lv_timu.setAdapter(textAdapter);
        gv_voice.setAdapter(voiceAdapter);
        gv_photo.setAdapter(photoAdapter);
        lv_test_content.setAdapter(testContentAdapter);
        logic.getWorkDetail(workId);

    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initLogics() {
        logic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }


    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Restores the same three keys the intent uses; getBoolean yields false when "finish" is
        // absent.
        workId = savedInstanceState.getString("workId");
        time = savedInstanceState.getString("time");
        isFinish = savedInstanceState.getBoolean("finish");
    }

    @Override
    protected void getIntentForBundle() {
        Bundle bundle = getIntent().getExtras();
        // Without extras, these fields keep their defaults, so the request is made with a null
        // workId and isFinish stays null.
        if (bundle != null) {
            workId = bundle.getString("workId");
            time = bundle.getString("time");
            isFinish = bundle.getBoolean("finish");

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_other:
                Intent intent = new Intent();
                // Opens the homework-doing screen with only time and workId, then finishes this
                // screen so it is not on the back stack behind it.
                intent.setClass(mContext, DoHomeWorkActivity.class);
                intent.putExtra("time", time);
                intent.putExtra("workId", workId);
                mContext.startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down the shared SoundUtil instance when this screen is destroyed.
        SoundUtil.getInstance().destroy();
    }
}
