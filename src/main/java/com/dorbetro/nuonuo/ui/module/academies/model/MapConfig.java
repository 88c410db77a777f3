/*
 * Builds map configuration entries from a JSON reply stored in platform config. getJsonData reads
 * the raw string under the key NewMapConfig, and getMapConfigs parses it and turns each element of
 * its data array into a MapConfig through the ResultItem constructor. Every field is a public
 * value copied one-to-one from the item, except that an empty textColor falls back to a dark grey.
 */
package com.dorbetro.nuonuo.ui.module.academies.model;

import com.dorbetro.nuonuo.utils.LogUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作用：新地图 配置实体类
 */

public class MapConfig implements Serializable {

	public int pindex;
	public String groupid;
	public String pacakgename;
	public String url;
	public String expand;
	public String activityname;
	public int opentype;
	public String mark;
	public String actionname;
	public String pargs;
	public String pvals;
	public int id;
	public String name;
	public int style;
	public int enable;
	public String textColor;

	public String image;
	public int type;

	/**
	 * Copies each field from the item under a key of the same name, including the key spelled
	 * pacakgename.
	 */
	public MapConfig(ResultItem item) {
		pindex = item.getInt("pindex");
		groupid = item.getString("groupid");
		pacakgename = item.getString("pacakgename");
		url = item.getString("url");
		expand = item.getString("expand");
		activityname = item.getString("activityname");
		opentype = item.getInt("opentype");
		mark = item.getString("mark");
		actionname = item.getString("actionname");
		pargs = item.getString("pargs");
		pvals = item.getString("pvals");
		id = item.getInt("id");
		name = item.getString("name");
		style = item.getInt("style");
		enable = item.getInt("enable");
		textColor = item.getString("textColor");
		image = item.getString("image");
		type = item.getInt("type");

		// Gives entries without a configured colour the default "#333333" so callers always get a
		// colour string.
		if (StringUtils.isEmpty(textColor)) {
			textColor = "#333333";
		}
	}

	/**
	 * Returns a new list in every case, so callers never need a null check and get an empty list
	 * when there is no data.
	 */
	public static List<MapConfig> getMapConfigs(String jsonContent) {
		List<MapConfig> mapConfigs = new ArrayList<>();

		JSONObject json = null;
		try {
			// Nothing is stored before the first reply arrives: that gives the empty list too.
			json = jsonContent == null ? null : new JSONObject(jsonContent);
		} catch (JSONException e) {
			// The parse error is only logged, and json stays null, so the method goes on and
			// returns the empty list.
			LogUtil.e("getMapConfigs json数据解析异常 ==> " + e.getMessage());
		}

		ResultItem result = new ResultItem(json);
		List<ResultItem> dataList = result.getItems("data");

		if (dataList != null && dataList.size() > 0) {
			for (ResultItem item : dataList) {
				MapConfig mapConfig = new MapConfig(item);
				mapConfigs.add(mapConfig);
			}
		}

		return mapConfigs;
	}

	/**
	 * Reads the stored JSON text that getMapConfigs expects as its input.
	 */
	public static String getJsonData() {
		String result = PlatformConfig.getString("NewMapConfig");
		return result;
	}
}
