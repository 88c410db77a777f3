/*
 * Wraps a group of server calls for region lists, class codes, feedback, device lock and map
 * config. Each call builds a DynaRequest with a model path and params, executes it, then posts a
 * delayed timeout message. The IReturnCallback acts only on finishing events: it posts an _end or
 * _error message carrying the result and cancels the pending timeout. A successful full city list
 * is also split into province, city and county rows and rewritten through CityDao, and the
 * returned updatetimes is stored in PlatformConfig. initLocalCityData builds the same tables from
 * a bundled asset instead.
 */
package com.dorbetro.nuonuo.logic;

import android.content.Context;

import com.dorbetro.nuonuo.api.base.IReturnCallback;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.api.base.dyna.DynaRequest;
import com.dorbetro.nuonuo.api.data.CityData;
import com.dorbetro.nuonuo.common.GlobalMessageType.OtherMessageType;
import com.dorbetro.nuonuo.db.dao.CityDao;
import com.dorbetro.nuonuo.logic.basic.BasicLogic;
import com.dorbetro.nuonuo.logic.inf.IOtherModuleLogic;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.MessageCenter;
import com.brireza.net.base.ProtocolType;
import com.brireza.net.base.ResultItem;
import com.brireza.net.http.ResponseDataType;
import com.brireza.utils.BeanUtils;
import com.brireza.utils.FileUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 *  说明: 其他接口的逻辑层
 */
public class OtherModuleLogic extends BasicLogic implements IOtherModuleLogic {
	/**
	 * Handed to every DynaRequest and used to open the citys.json asset; the same object is also
	 * passed to BasicLogic.
	 */
	private Context mContext; 

	public OtherModuleLogic(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Sends updateTimes as the updatetimes param. On success, initCityData stores the updatetimes
	 * from the response under the same PlatformConfig key, so that stored value is available for
	 * the next call.
	 */
	@Override
	public void getAllCitys(String updateTimes) {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				// Non-finishing events fall through without any message, so the timeout stays
				// armed until a finishing event arrives.
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						// initCityData is called before getAllCitys_end is posted, but it only
						// hands its work to invokeAsync, and its own catch can post
						// getAllCitys_error in addition to this end message.
						initCityData(result);
						sendMessages(OtherMessageType.getAllCitys_end, result);
					} else {
						sendMessages(OtherMessageType.getAllCitys_error, result);
					}
					// Removed for success and failure alike, so a finished call does not also
					// report a timeout afterwards.
					removeMessage(OtherMessageType.getAllCitys_time_out);
				}
            }
		});
		request.setModel("v1/other/getAllCitys");
		request.addParam("updatetimes", updateTimes);
		request.exec();
		// Armed after exec; if no finishing event removes it within TIME_OUT, getAllCitys_time_out
		// is delivered.
		sendEmptyMessageDelay(OtherMessageType.getAllCitys_time_out, TIME_OUT);
	}

	/**
	 * Takes no params; the result object is posted unchanged as getProvince_end or
	 * getProvince_error.
	 */
	@Override
	public void getProvince() {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.getProvince_end, result);
					} else {
						sendMessages(OtherMessageType.getProvince_error, result);
					}
					removeMessage(OtherMessageType.getProvince_time_out);
				}
            }
		});
		request.setModel("v1/other/getProvince");
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.getProvince_time_out, TIME_OUT);
	}

	/**
	 * Same flow as getProvince, with provinceId as the only param.
	 */
	@Override
	public void getCity(String provinceId) {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.getCity_end, result);
					} else {
						sendMessages(OtherMessageType.getCity_error, result);
					}
					removeMessage(OtherMessageType.getCity_time_out);
				}
            }
		});
		request.setModel("v1/other/getCity");
		request.addParam("provinceId", provinceId);
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.getCity_time_out, TIME_OUT);
	}

	/**
	 * Same flow as getProvince, with cityId as the only param.
	 */
	@Override
	public void getArea(String cityId) {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.getArea_end, result);
					} else {
						sendMessages(OtherMessageType.getArea_error, result);
					}
					removeMessage(OtherMessageType.getArea_time_out);
				}
            }
		});
		request.setModel("v1/other/getArea");
		request.addParam("cityId", cityId);
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.getArea_time_out, TIME_OUT);
	}

	/**
	 * Takes no params; the result is posted without being inspected.
	 */
	@Override
	public void getClassCode() {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.getClassCode_end, result);
					} else {
						sendMessages(OtherMessageType.getClassCode_error, result);
					}
					removeMessage(OtherMessageType.getClassCode_time_out);
				}
            }
		});
		request.setModel("v1/other/getClassCode");
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.getClassCode_time_out, TIME_OUT);
	}

	/**
	 * content is the only param; the result is posted as is, without being read.
	 */
	@Override
	public void feedback(String content) {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
            public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.feedback_end, result);
					} else {
						sendMessages(OtherMessageType.feedback_error, result);
					}
					removeMessage(OtherMessageType.feedback_time_out);
				}
            }
		});
		request.setModel("v1/other/feedBack");
		request.addParam("content", content);
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.feedback_time_out, TIME_OUT);
	}


	/**
	 * 初始化城市数据
	 */
	public void initCityData(final DynaCommonResult result) {
		// Parsing and the table rewrite run in a Runnable given to invokeAsync. result is final so
		// that the Runnable can read it.
		invokeAsync(new Runnable() {

			@Override
            public void run() {
				try {
					// Read first but stored last, after all three tables are rewritten, so the
					// saved marker advances only once every save call has returned without
					// throwing.
					String updatetimes = result.data.getString("updatetimes");
					List<ResultItem> items = result.data.getItems("data");
					// With no data list, nothing is deleted, saved or stored, and no message is
					// posted from here.
					if (items != null) {
						List<CityData> datas = new ArrayList<CityData>();
						List<CityData> provinces = new ArrayList<CityData>();
						List<CityData> citys = new ArrayList<CityData>();
						List<CityData> countys = new ArrayList<CityData>();
						for (ResultItem item : items) {
							CityData addressData = new CityData(item);
							datas.add(addressData);
						}
						// Indexes the rows by code so each row's parent can be looked up; if codes
						// repeat, the later row wins.
						Map<String, CityData> cacheMap = new HashMap<String, CityData>();
						int i = 0;
						for (i = 0; i < datas.size(); i++) {
							cacheMap.put(datas.get(i).code, datas.get(i));
						}
						String pCode;
						// Level comes from at most two lookups. Example: A with pcode ROOT is a
						// province; B with pcode A is a city, since A's pcode is ROOT; C with
						// pcode B is a county, since B's pcode is A. Anything nested deeper also
						// lands in counties.
						for (i = 0; i < datas.size(); i++) {
							if ("ROOT".equals(datas.get(i).pcode)) {
								provinces.add(datas.get(i));
							} else {
								// Every non-ROOT pcode must match a code in the same list.
								// Otherwise get returns null, the dereference throws into the
								// catch, and no table has been touched yet.
								pCode = cacheMap.get(datas.get(i).pcode).pcode;
								if ("ROOT".equals(pCode)) {
									citys.add(datas.get(i));
								} else {
									countys.add(datas.get(i));
								}
							}
						}
						// All three tables are cleared before any is saved, so the response
						// replaces the stored rows instead of merging with them.
						CityDao dao = CityDao.getInstanceDao();
						dao.deleteProvince();
						dao.deleteCitys();
						dao.deleteCounty();
						dao.saveProvince(provinces);
						dao.saveCitys(citys);
						dao.saveCounty(countys);
						PlatformConfig.setValue("updatetimes", updatetimes);
					}
				} catch (Exception e) {
					// Posted from inside the Runnable, so a listener can receive this in addition
					// to the getAllCitys_end posted by the callback.
					sendMessages(OtherMessageType.getAllCitys_error, result);
				}
			}
		});
	}


	/**
	 * Builds the same three tables from the bundled citys.json with the same classification as
	 * initCityData, but leaves updatetimes untouched and reports through MessageCenter.
	 */
	@Override
	public void initLocalCityData() {
		invokeAsync(new Runnable() {

			@Override
			public void run() {
				try {
					InputStream is = mContext.getResources().getAssets().open("citys.json");
					String jsonContext = FileUtils.getContent(is, "UTF-8");
					// The asset must be a JSON object whose data array has the same item fields as
					// the server response, because each item becomes a CityData in the same way.
					ResultItem results = new ResultItem(new JSONObject(jsonContext));
					List<ResultItem> items = results.getItems("data");
					if (items != null) {
						List<CityData> datas = new ArrayList<CityData>();
						List<CityData> provinces = new ArrayList<CityData>();
						List<CityData> citys = new ArrayList<CityData>();
						List<CityData> countys = new ArrayList<CityData>();
						for (ResultItem item : items) {
							CityData addressData = new CityData(item);
							datas.add(addressData);
						}
						Map<String, CityData> cacheMap = new HashMap<String, CityData>();
						int i = 0;
						for (i = 0; i < datas.size(); i++) {
							cacheMap.put(datas.get(i).code, datas.get(i));
						}
						String pCode;
						for (i = 0; i < datas.size(); i++) {
							if ("ROOT".equals(datas.get(i).pcode)) {
								provinces.add(datas.get(i));
							} else {
								pCode = cacheMap.get(datas.get(i).pcode).pcode;
								if ("ROOT".equals(pCode)) {
									citys.add(datas.get(i));
								} else {
									countys.add(datas.get(i));
								}
							}
						}
						CityDao dao = CityDao.getInstanceDao();
						dao.deleteProvince();
						dao.deleteCitys();
						dao.deleteCounty();
						dao.saveProvince(provinces);
						dao.saveCitys(citys);
						dao.saveCounty(countys);
						// Posted through the MessageCenter singleton rather than sendMessages, and
						// only after all saves. With no data list, or on any exception, nothing is
						// posted.
						MessageCenter.getInstance().sendEmptyMessage(OtherMessageType.init_localcity_data);
					}
				} catch (Exception e) {
					
				}
			}
		});
	}

	/**
	 * Sends devId together with a signature derived from it.
	 */
	@Override
	public void getDeviceLock(String devId) {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.getDeviceLock_end, result);
					} else {
						sendMessages(OtherMessageType.getDeviceLock_error, result);
					}
					removeMessage(OtherMessageType.getDeviceLock_time_out);
				}
			}
		});
		// sn is BeanUtils.md532 of a fixed prefix followed by devId. The text must be built in
		// exactly this order for the same signature to result.
		String source = "SIGN_SALT_PLACEHOLDER" + devId;
		String sn = BeanUtils.md532(source);
		request.setModel("v1/other/getDeviceLock");
		request.addParam("devId", devId);
		request.addParam("sn", sn);
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.getDeviceLock_time_out, TIME_OUT);
	}

	/**
	 * Like getDeviceLock, but passwd is also signed and sent.
	 */
	@Override
	public void setDeviceLock(String devId, String passwd) {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.setDeviceLock_end, result);
					} else {
						sendMessages(OtherMessageType.setDeviceLock_error, result);
					}
					removeMessage(OtherMessageType.setDeviceLock_time_out);
				}
			}
		});
		// passwd is appended after devId. For devId D1 and passwd p, the signed text is the prefix
		// followed by D1p. passwd is also added as its own param.
		String source = "SIGN_SALT_PLACEHOLDER" + devId + passwd;
		String sn = BeanUtils.md532(source);
		request.setModel("v1/other/setDeviceLock");
		request.addParam("devId", devId);
		request.addParam("sn", sn);
		request.addParam("passwd", passwd);
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.setDeviceLock_time_out, TIME_OUT);
	}

	/**
	 * Takes no params; posts the result object on both outcomes.
	 */
	@Override
	public void getMapConfig() {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						sendMessages(OtherMessageType.getMapConfig_end, result);
					} else {
						sendMessages(OtherMessageType.getMapConfig_error, result);
					}
					removeMessage(OtherMessageType.getMapConfig_time_out);
				}
			}
		});
		request.setModel("v1/other/getMapConfig");
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.getMapConfig_time_out, TIME_OUT);
	}

	/**
	 * Hits the same v1/other/getMapConfig model as getMapConfig, but over GET. On success it posts
	 * the response's raw JSON string instead of the result object, while errors still carry the
	 * result object.
	 */
	@Override
	public void getNewMapConfig() {
		DynaRequest request = new DynaRequest(mContext, this, new IReturnCallback<DynaCommonResult>() {

			@Override
			public void onReturn(Object invoker, ProtocolType.ResponseEvent event, DynaCommonResult result) {
				if (ProtocolType.ResponseEvent.isFinish(event)) {
					if (ProtocolType.ResponseEvent.SUCCESS == event) {
						String jsonStr = result.getJsonString();
						sendMessages(OtherMessageType.getNewMapConfig_end, jsonStr);
					} else {
						sendMessages(OtherMessageType.getNewMapConfig_error, result);
					}
					removeMessage(OtherMessageType.getNewMapConfig_time_out);
				}
			}
		});
		request.setModel("v1/other/getMapConfig");
		request.setHttpModel(ResponseDataType.HttpMethod.GET);
		request.exec();
		sendEmptyMessageDelay(OtherMessageType.getNewMapConfig_time_out, TIME_OUT);
	}
}
