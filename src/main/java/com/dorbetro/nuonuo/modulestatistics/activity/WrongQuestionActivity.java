/*
 * Shows the user's wrong-question summary: counts of corrected and uncorrected questions, the
 * total, and a grid of subjects. initDatas sets up the grid adapter and requests the data.
 * handleStateMessage receives the entity and calls setData, and tapping a subject opens
 * WrongQuestionTypeActivity with that subject and its position.
 */
package com.dorbetro.nuonuo.modulestatistics.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.WrongQuestionMessageType;
import com.dorbetro.nuonuo.modulestatistics.adapter.QuestionSubjectAdapter;
import com.dorbetro.nuonuo.modulestatistics.beans.SubjectArrEntity;
import com.dorbetro.nuonuo.modulestatistics.beans.WrongQuestionEntity;
import com.dorbetro.nuonuo.modulestatistics.logic.IWrongQuestionLogic;
import com.dorbetro.nuonuo.newversion.inject.AutoInjectView;
import com.dorbetro.nuonuo.newversion.inject.ContentView;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;

import java.util.List;

@ContentView(R.layout.activity_wrongtopic_book_tabl)
@AutoInjectView
public class WrongQuestionActivity extends BasicActivity {

   GridView gv_subjects;
    TextView tv_correct,tv_error,tv_sum;


    IWrongQuestionLogic logic;

    QuestionSubjectAdapter adapter;

    /**
     * Stays null until a successful load; setData skips all updates while it is null.
     */
    WrongQuestionEntity wrongQuestionEntity;


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // wrong questions loaded
            case WrongQuestionMessageType.GETWRONGQUESTION:
                statusUIManager.clearStatus();
                wrongQuestionEntity= (WrongQuestionEntity) msg.obj;
                setData();
                break;
            // wrong questions failed
            case WrongQuestionMessageType.GETWRONGQUESTION_ERROR:
                // On error only the loading overlay is removed, and the counters and grid keep
                // whatever they showed before.
                statusUIManager.clearStatus();
                break;
        }
    }

    private void setData(){
        if (wrongQuestionEntity!=null)
        {
            tv_correct.setText("已订正："+wrongQuestionEntity.getHaveCorrectNum()+"题");
            tv_error.setText("未订正："+wrongQuestionEntity.getNoCorrectNum()+"题");
            tv_sum.setText(String.valueOf(wrongQuestionEntity.getTotalWrong()));
            // The grid shows exactly this subject list, which the item click handler indexes by
            // position.
            List<SubjectArrEntity> list=wrongQuestionEntity.getSubjectArr();
            adapter.setData(list);
        }
    }

    @Override
    protected void initLogics() {
        logic= LogicFactory.getLogicByClass(IWrongQuestionLogic.class);

    }

    @Override
    protected void initViews() {
        initStatusUI(findViewById(R.id.root));
        statusUIManager.showDefault("loading");
    }

    @Override
    protected void initDatas() {
        setTitleName("错题本");

        // The adapter is attached to the grid before the request is sent, because setData passes
        // the loaded subjects to it.
        adapter=new QuestionSubjectAdapter(mContext);
        gv_subjects.setAdapter(adapter);

        logic.getWrongQuestion(PlatformConfig.getString("USER_ID"));

    }

    @Override
    protected void initListener() {
        gv_subjects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position selects the same entry from getSubjectArr that the grid
                // shows. The entity travels as a Serializable under "data", and its position under
                // "index".
                Intent intent=new Intent(mContext,WrongQuestionTypeActivity.class);
                SubjectArrEntity entity=wrongQuestionEntity.getSubjectArr().get(position);
                Bundle bundle=new Bundle();
                bundle.putSerializable("data",entity);
                bundle.putInt("index",position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
