// Stand-in for the pay SDK's event recorder (an analytics service that can't be had here): logs
// the event it would upload and sends nothing.
package com.mellario.pay.sdk.normal.zimon.event;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecordEvent {

	private final String id;
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public RecordEvent(String id) {
		this.id = id;
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	public void upload(Context context) {
		Log.i("RecordEvent", "upload " + id + " " + values);
	}
}
