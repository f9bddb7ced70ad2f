// Stand-in for the DataEye analytics SDK (a service that can't be had here): logs what it is
// given and sends nothing.
package com.dataeye;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class DCAgent {

	private static final String TAG = "DCAgent";

	public static void setReportMode(int mode) {
		Log.i(TAG, "setReportMode " + mode);
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause");
	}

	public static void onResume(Context context) {
		Log.i(TAG, "onResume");
	}

	public static void onEvent(String eventId, Map<String, String> values) {
		Log.i(TAG, "onEvent " + eventId + " " + values);
	}
}
