/*
 * Last step of the address picker: lists the counties under the city code passed as pcode and lets
 * the user pick one, showing the address built so far. Confirming a complete three-part address
 * saves it to PlatformConfig under cityAddress and finishes the registered address screens along
 * with this one.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.NuoApplication;
import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.CityData;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.ui.view.adapter.AddressAdapter;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CountyActivity extends BaseAddressActivity {

	private ListView listView;
	private String address;
	private List<CityData> list = new ArrayList<CityData>();
	private CityDao dao;
	/**
	 * Holds the incoming address followed by at most one county, and the prefix up to
	 * address.length() never changes.
	 */
	private StringBuilder sb;
	private TextView mAddress;

	@Override
	protected void initLogics() {
		
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_county);
		setTitleName("区");
		setTitleRightName("确定");
		
		listView = (ListView) findViewById(R.id.lv_city);
		mAddress = (TextView) findViewById(R.id.tv_address);
		listView.setDivider(null);
	}

	@Override
	protected void initDatas() {
		dao = CityDao.getInstanceDao();

		Intent intent = getIntent();
		String pcode = intent.getStringExtra("pcode");
		address = intent.getStringExtra("address");
		
		sb = new StringBuilder();
		sb.append(address);
		mAddress.setText(address);

		list = dao.getCountyByPcode(pcode);

		if (list != null) {
			AddressAdapter adapter = new AddressAdapter(mContext, list,false);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Cutting back to the incoming address before appending replaces any earlier pick,
				// e.g. "P,C" then county X gives "P,C,X", and a later tap on Y gives "P,C,Y"
				// rather than "P,C,X,Y".
				sb.delete(address.length(), sb.length());
				sb.append(",").append(list.get(position).codeName);
				mAddress.setText(sb.toString());
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_other:
			ClickUtil.consecutiveClick();
			String address = sb.toString();
			
			int count = 0;
			if (StringUtils.isNEmpty(address)) {
				String[] addr = address.split(",");
				count = addr.length;
			}
			
			// Exactly three comma-separated parts means a county has been added to province and
			// city, while "P,C" splits into two and only shows the toast.
			if (count == 3) {
				PlatformConfig.setValue("cityAddress", sb.toString());
				NuoApplication.getInstance().addAddressActivity(this);
				NuoApplication.getInstance().finishAddressActivityList();
			} else {
				ToastUtil.showToast(mContext, "请选择地区");
			}
			
			
			
			break;

		default:
			break;
		}
	}

}
