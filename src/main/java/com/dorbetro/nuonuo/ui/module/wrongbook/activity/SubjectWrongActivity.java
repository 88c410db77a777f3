/*
 * Shows one subject's wrong-question statistics as a grid of knowledge-point groups. The subject
 * code arrives as the "subject" intent extra. initDatas resolves its display name and asks the
 * wrong-question logic for counts, and handleStateMessage fills the header text and the grid when
 * the reply message arrives. onResume repeats the request on every resume after the first, so the
 * counts refresh when the user comes back from a question list. Tapping a grid cell passes that
 * cell's WrongByKnowledge to WrongQuestionListActivity.
 */
package com.dorbetro.nuonuo.ui.module.wrongbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.logic.inf.IWrongLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.model.WrongByKnowledge;
import com.dorbetro.nuonuo.ui.view.adapter.KnowledgeWrongAdapter;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录：首页-错题本-学科错题
 */
public class SubjectWrongActivity extends BasicActivity
{
    private TextView tv_wrong_subject;            // <学科>共有错题
    private TextView tv_wrong_count;              // 错题总数
    private TextView tv_statistical_time;         // 统计时间
    private GridView gv_knowledge_wrong;          // 考点错题Grid
    /**
     * Subject code read from the intent; it is reused for every refresh request.
     */
    private String  subject;                      // 传过来的学科参数
    /**
     * Display name derived from the code; used both as the screen title and in the header text.
     */
    private String  subjectName;
    /**
     * Backing list for the grid; grid positions in the click handler index into it.
     */
    private List<WrongByKnowledge>  datas = new ArrayList<>();
    private KnowledgeWrongAdapter   knowledgeWrongAdapter;
    private IWrongLogic             wrongLogic;
    /**
     * False until the first onResume, so that resume does not repeat the request already made in
     * initDatas.
     */
    private boolean flag    =   false;

    @Override
    protected void initViews()
    {
        setContentView(R.layout.activity_subject_wrong);
        tv_wrong_subject     =   (TextView) findViewById(R.id.tv_wrong_subject);
        tv_wrong_count       =   (TextView) findViewById(R.id.tv_wrong_count);
        tv_statistical_time  =   (TextView) findViewById(R.id.tv_statistical_time);
        gv_knowledge_wrong   =   (GridView) findViewById(R.id.gv_knowledge_wrong);
    }

    @Override
    protected void initDatas()
    {
        super.initStatusUI(findViewById(R.id.root));
        // The loading state stays up until the reply handler calls clearStatus.
        super.statusUIManager.showDefault("loading");
        Intent intent   =   getIntent();
        if (intent != null)
        {
            subject     =   intent.getStringExtra("subject");
            // The subject list comes from locally stored platform config and must be present,
            // because sub is dereferenced directly.
            Subject sub =   (Subject) PlatformConfig.getObject("LOCAL_SUBJECTS_INFO");
            subjectName =   Subject.getSubjectName(sub.subjects,subject);
            super.setTitleName(subjectName);

            // wrongLogic must already be set by initLogics here; the reply comes back through
            // handleStateMessage.
            wrongLogic.getCountBySubject(localUser.HNNO,subject);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if(flag)
        {
            wrongLogic.getCountBySubject(localUser.HNNO,subject);
            // This dialog is closed by dismissDialog at the end of handleStateMessage.
            showLoadingDialog();
        }
        flag    =   true;
    }

    @Override
    protected void initListener()
    {
        gv_knowledge_wrong.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                WrongByKnowledge wrongByKnowledge   =   datas.get(position);
                Intent intent = new Intent();
                intent.setClass(mContext, WrongQuestionListActivity.class);
                Bundle bundle   =   new Bundle();
                // Stored as a Serializable under the key that WrongQuestionListActivity reads
                // back.
                bundle.putSerializable("wrongByKnowledge", wrongByKnowledge);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initLogics()
    {
        wrongLogic  =   LogicFactory.getLogicByClass(IWrongLogic.class);
    }

    @Override
    protected void handleStateMessage(Message message)
    {
        super.handleStateMessage(message);
        switch (message.what)
        {
            // Reply to getCountBySubject; every other message code falls through to the default
            // branch.
            case 603979787 :
                DynaCommonResult result     =   (DynaCommonResult) message.obj;
                ResultItem rootItme         =   result.data;
                if (rootItme != null)
                {
                    tv_wrong_subject.setText(subjectName + "共有错题");
                    tv_wrong_count.setText(rootItme.getString("total"));
                    String time             =   rootItme.getString("time");
                    // The raw time string is reformatted by DateUtils and shown after the label
                    // 统计时间 (statistics time).
                    time                    =   DateUtils.getFormatTime(time);
                    tv_statistical_time.setText(("统计时间" + " ") + time);
                    List<ResultItem> items  =   rootItme.getItems("data");
                    // Cleared before refilling so repeated refreshes never append duplicates; an
                    // empty reply leaves datas empty.
                    datas.clear();
                    if (items != null && items.size() > 0)
                    {
                        for (ResultItem item : items)
                        {
                            WrongByKnowledge knowledge  =   new WrongByKnowledge(item);
                            datas.add(knowledge);
                        }
                        if (datas != null && datas.size() > 0)
                        {
                            // A new adapter is built each time the reply has entries; when it has
                            // none, only an existing adapter is notified.
                            knowledgeWrongAdapter   =   new KnowledgeWrongAdapter(mContext,datas);
                            gv_knowledge_wrong.setAdapter(knowledgeWrongAdapter);
                        }
                    }
                    if (knowledgeWrongAdapter != null)
                    {
                        knowledgeWrongAdapter.notifyDataSetChanged();
                    }
                }
                // Runs even when the reply has no data item, so the loading state does not stay on
                // screen.
                super.statusUIManager.clearStatus();
                break;
            default :
                break;
        }
        // Runs for every message and closes the loading dialog shown by onResume.
        super.dismissDialog();
    }

}
