/*
 * Second step of the address picker: lists the cities under the province code passed as pcode and
 * extends the address text with the city chosen. A tap sends the city's code and the longer
 * address on to CountyActivity.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.CityData;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.ui.view.adapter.AddressAdapter;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseAddressActivity {

	private ListView listView;
	private String address;
	private List<CityData> list = new ArrayList<CityData>();
	private CityDao dao;

	@Override
	protected void initLogics() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_city);
		setTitleName("市");

		listView = (ListView) findViewById(R.id.lv_city);
		listView.setDivider(null);
	}

	@Override
	protected void initDatas() {
		Intent intent = getIntent();
		String pcode = intent.getStringExtra("pcode");
		address = intent.getStringExtra("address");

		dao = CityDao.getInstanceDao();
		// The list comes from the local city table, and when the lookup returns null no adapter is
		// set and taps do nothing.
		list = dao.getCityByPcode(pcode);

		if (list != null) {
			AddressAdapter adapter = new AddressAdapter(mContext, list);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (list != null) {
					String pcode = list.get(position).code;
					Intent intent = new Intent(mContext, CountyActivity.class);
					intent.putExtra("pcode", pcode);
					// The address grows by one comma-separated part, e.g. "P" plus city "C" gives
					// "P,C".
					intent.putExtra("address", address+","+list.get(position).codeName);
					// Registered in the application's address-activity list, which CountyActivity
					// asks to finish after a confirmed choice.
					NuoApplication.getInstance().addAddressActivity(CityActivity.this);
					startActivity(intent);
				}
			}
		});
	}

}
