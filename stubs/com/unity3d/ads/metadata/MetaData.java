/*
 * Stand-in for Unity Ads' MetaData (not served): commit() saves the values in SharedPreferences
 * ("unityads-metadata"), where the Unity Ads SDK would keep them for its next requests.
 */
package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
	private final SharedPreferences prefs;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public MetaData(Context context) {
		prefs = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public void commit() {
		SharedPreferences.Editor editor = prefs.edit();
		for (Map.Entry<String, Object> e : values.entrySet()) editor.putString(e.getKey(), String.valueOf(e.getValue()));
		editor.commit();
	}
}
