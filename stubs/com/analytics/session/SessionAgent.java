// Stand-in for the session analytics SDK (a service that can't be had here): logs what it is
// given and sends nothing.
package com.analytics.session;

import android.content.Context;
import android.util.Log;

public class SessionAgent {

	public static void onPause(Context context) {
		Log.i("SessionAgent", "onPause");
	}

	public static void onResume() {
		Log.i("SessionAgent", "onResume");
	}
}
