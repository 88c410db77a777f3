/*
 * Entry screen of a listening practice. It reads a PracticeData extra, parses its JSON content
 * into the shared question list in ListteningPracticeData, shows the question count and plays a
 * sound. The start button asks IPracticetLogic to create a practice, and the logic's reply comes
 * back as a message to handleStateMessage, which opens StartWorkUI. On destroy the sound is
 * stopped and the shared question list is cleared.
 */
package com.dorbetro.nuonuo.ui.module.resources.temp_pag.listening_practice;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.logic.inf.IPracticetLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.resources.pointread.manager.MediaHelper;
import com.dorbetro.nuonuo.ui.module.resources.pointread.model.PracticeData;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.List;

import org.json.JSONObject;

public class ListeningPracticeUI extends BasicActivity {
    private PracticeData practiceData;
    private IPracticetLogic practicetLogic;
    private MediaHelper mediaHelper;

    @Override
    protected void handleStateMessage(Message message) {
        switch (message.what){
            // The first reply code carries a DynaCommonResult whose "id" is passed to StartWorkUI
            // as "to_key"; the second code opens StartWorkUI without that extra.
            case 603979797:
                DynaCommonResult result= (DynaCommonResult) message.obj;
                Intent intent=new Intent(ListeningPracticeUI.this,StartWorkUI.class);
                String praId = result.data.getString("id");
                intent.putExtra("to_key",praId);
                startActivity(intent);
                break;
            case 603979798:
                    Intent intent1=new Intent(ListeningPracticeUI.this,StartWorkUI.class);
                    startActivity(intent1);
                break;
        }
    }

    @Override
    protected void initLogics() {
        // The start button's click handler relies on this field, which LogicFactory looks up by
        // interface class.
        practicetLogic= LogicFactory.getLogicByClass(IPracticetLogic.class);
    }

    @Override
    protected void initViews() {
        // The intent must carry extras; when they hold no practiceData, the screen shows a toast
        // and finishes.
        practiceData = (PracticeData) getIntent().getExtras().getSerializable("practiceData");
        if (practiceData!=null){
            setContentView(R.layout.activity_listening_practice);
            TextView topic_size= (TextView) findViewById(R.id.topic_size);
            Button btn_start_work= (Button) findViewById(R.id.btn_start_work);
            setTitleName("听力练习");
            try{
                // jsonContent must be a JSON object with a "questions" array; if parsing fails,
                // the exception is only printed and the shared question list is not reassigned.
                JSONObject jsonObject=new JSONObject(practiceData.jsonContent);
                ResultItem resultItem=new ResultItem(jsonObject);
                List<ResultItem> resultItems=resultItem.getItems("questions");
                ListteningPracticeData.getData = ListteningPracticeData.getData(resultItems);
            }catch (Exception e){
                e.printStackTrace();
            }

            topic_size.setText(ListteningPracticeData.getData.size() + "题");
            btn_start_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // productId and cid from the intent's PracticeData identify the practice to
                    // create; the reply arrives later in handleStateMessage.
                    practicetLogic.createPractice(practiceData.productId,practiceData.cid,null);
                }
            });
            mediaHelper = MediaHelper.getInstance(ListeningPracticeUI.this);
            mediaHelper.playSound(R.raw.double_play,1,null);
        }else{
            ToastUtil.showToast(ListeningPracticeUI.this,"文件解析失败");
            finish();
        }
    }

    @Override
    protected void initDatas() {
    }

    @Override
    protected void initListener() {

    }
    @Override
    protected void onPause() {
        // mediaHelper is only set when the practice data could be read
        if (mediaHelper != null) {
            mediaHelper.stopSound();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mediaHelper != null) {
            mediaHelper.stopSound();
        }
        // The shared question list is cleared only on destroy, so it stays filled while this
        // screen is merely paused behind another.
        ListteningPracticeData.getData.clear();
        super.onDestroy();
    }
}
