/*
 * Builds lookup caches from an aB source and returns its distinct values. a() clears the caches,
 * then stores each map entry's value under its key plus "p", and each ay item's b() under its a()
 * plus "s", with c() in sourceMap under the same key. Values containing NUL are also indexed by
 * their space-replaced form. clearCaches does not reset items, so each call appends the items
 * again.
 */
package com.iflytek.thirdparty;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class au_2 {

	private List<ay> items;
	private aB dataSource;

	private String [] keyArray = null;
	private String [] spareKeys = null;

	private HashMap<String, String> valueMap; 
	private HashMap<String, String> sourceMap;

	protected Context a;

	// space-replaced value -> original value containing NUL characters
	private HashMap<String, String> spaceToNulMap;

	public au_2(Context context, aB dataSource) {
		sourceMap = new HashMap<String, String>();
		spaceToNulMap = new HashMap<String, String>();
		valueMap = new HashMap<String, String>();
		items = new ArrayList<ay>();

		this.dataSource = dataSource;
		this.a = context;
	}

	private void clearCaches() {
		// A map is replaced only when non-empty; an empty one is kept as is.
		if(sourceMap.size() > 0)	{sourceMap = null; sourceMap = new HashMap<String, String>();}
		if(spaceToNulMap.size() > 0)	{spaceToNulMap = null; spaceToNulMap = new HashMap<String, String>();}
		if(valueMap.size() > 0)		{valueMap = null; valueMap = new HashMap<String, String>();}
		if(keyArray!=null && keyArray.length > 0) keyArray = null;
	}

	// Rebuilds the caches from the data source and returns the distinct values.
	public String[] a() {
		clearCaches();
		List<String> keys = new ArrayList<String>();

		HashMap<String, String> rT = dataSource.d();
		List<ay> rL = dataSource.e();
		for(String key : rT.keySet()) {
			String value = rT.get(key);
			// The "p" and "s" suffixes keep the two sources apart; key "x" becomes "xp" here and
			// "xs" for an item.
			valueMap.put(key + "p", value);
			keys.add(value);

			// For example, "a\0b" is recorded under "a b" so the spaced form maps back to the
			// original.
			if(value.contains("\0")) {
				String tmp = value.replace("\0", " ");
				spaceToNulMap.put(tmp, value);
			}
		}
		for(ay item : rL) {
			String key = item.a();
			String t = item.c();
			String pBuffer = item.b();

			sourceMap.put(key + "s", t);
			valueMap.put(key + "s", pBuffer);
			keys.add(pBuffer);

			if(pBuffer.contains("\0")) {
				String tmp = pBuffer.replace("\0", " ");
				spaceToNulMap.put(tmp, pBuffer);
			}
			items.add(item);
		}

		// The HashSet drops duplicate values, so the returned array has no fixed order.
		Set<String> hs = new HashSet<String>(keys);
		keyArray = hs.toArray(new String[hs.size()]);

		return keyArray;
	}
}
