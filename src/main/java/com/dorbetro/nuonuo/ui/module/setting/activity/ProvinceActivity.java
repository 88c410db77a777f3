/*
 * Shows the provinces held in the local city store and opens the city list for the one the user
 * taps. initDatas asks CityDao for all provinces and, if it gets none, asks the other-module logic
 * to load local city data. When the init_localcity_data message comes back, handleStateMessage
 * calls initDatas again to re-read the store and bind the adapter. A tap passes the province code
 * and name to CityActivity, after this activity is registered with the application's
 * address-activity list.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.CityData;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.dorbetro.nuonuo.ui.view.adapter.AddressAdapter;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

public class ProvinceActivity extends BaseAddressActivity {

    private IOtherModuleLogic otherModuleLogic;
    private ListView listView;
    /**
     * Starts as an empty list so the click handler never sees null before data is loaded;
     * initDatas replaces it with whatever the DAO returns.
     */
    private List<CityData> list = new ArrayList<CityData>();
    private CityDao dao;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // Re-reading the store is how the list gets filled after the first load found nothing.
            case OtherMessageType.init_localcity_data:
                // 重新获取数据
                initDatas();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        otherModuleLogic = LogicFactory.getLogicByClass(IOtherModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_province);
        setTitleName("省");
        listView = (ListView) findViewById(R.id.lv_city);
        listView.setDivider(null);
    }

    @Override
    protected void initDatas() {
        dao = CityDao.getInstanceDao();
        list = dao.getAllProvince();
        if (list != null && list.size() > 0) {
            AddressAdapter adapter = new AddressAdapter(mContext, list);
            listView.setAdapter(adapter);
        } else {
            // The list view keeps no adapter until the load finishes and the message above
            // triggers another read.
            otherModuleLogic.initLocalCityData();
        }
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list != null) {
                    String pcode = list.get(position).code;
                    Intent intent = new Intent(mContext, CityActivity.class);
                    intent.putExtra("pcode", pcode);
                    intent.putExtra("address", list.get(position).codeName);
                    // Clearing before adding leaves this activity as the only entry in the list
                    // when CityActivity starts.
                    NuoApplication.getInstance().clearAddressActivityList();
                    NuoApplication.getInstance().addAddressActivity(ProvinceActivity.this);
                    startActivity(intent);
                }
            }
        });
    }


}
