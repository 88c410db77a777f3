/*
 * Lists the follow-reading items of a homework in a ListView, together with a type read from the
 * intent or the saved state. The first list comes from the RepeatInstence singleton when initDatas
 * runs, and a GETWORKDETAIL_2 message later replaces it with the work detail's own repeat list.
 * initViews has to run before initDatas, which needs the list view, and the adapter made in
 * initDatas has to exist before that message is handled.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.adapter.RepeatWorkListAdapter;
import com.dorbetro.nuonuo.modulehomework.beans.RepeatInstence;
import com.dorbetro.nuonuo.modulehomework.beans.WorkDetail;
import com.dorbetro.nuonuo.modulehomework.beans.repeat.RepeatBean;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.List;

/**
 * 同步跟读 列表
 */
public class RepeatWorkListActivity extends BasicActivity {

    private ListView ep_listView;
    private RepeatWorkListAdapter adapter;
    /**
     * Passed to the adapter; Bundle.getInt gives 0 when the "type" key is absent.
     */
    private int type;
    private List<RepeatBean> list;


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case HomeWorkMessageType.GETWORKDETAIL_2:
                WorkDetail workDetail = (WorkDetail) msg.obj;
                if(workDetail != null){
                    // A null WorkDetail is ignored and the current list stays on screen.
                    list = workDetail.getRepeatList();
                    adapter.setData(list);


                }


                break;
            default:
                break;
        }
    }


    @Override
    protected void getIntentForSavedInstanceState(Bundle savedInstanceState) {
        // Unlike getIntentForBundle, this reads the saved state bundle and does not call super.
        type = savedInstanceState.getInt("type");
    }

    @Override
    protected void getIntentForBundle() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    @Override
    protected void initViews() {
        // The layout is set here, so ep_listView is found before initDatas attaches the adapter.
        setContentView(R.layout.activity_repeat_work_list);
        ep_listView = (ListView) findViewById(R.id.ep_listView);
    }

    @Override
    protected void initDatas() {

        setTitleName("同步跟读");
        adapter = new RepeatWorkListAdapter(this);
        ep_listView.setAdapter(adapter);
        // The list is read from the RepeatInstence singleton, which onDestroy clears on leaving.
        list = RepeatInstence.getInstance().getRepeatBeanList();
        adapter.setData(list);
        // The type is given after the data, once the adapter holds its list.
        adapter.setType(type);

    }


    @Override
    protected void initListener() {

    }


    @Override
    protected void initLogics() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing when the screen is left keeps the next opening from showing this session's
        // list; a screen rebuilt after a rotation reads it again.
        if (isFinishing()) {
            RepeatInstence.getInstance().clearInstance();
        }
    }
}
