// Stand-in for the Cocos2d-x engine's helper: logs being paused and resumed.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxHelper {

	public static void onResume() {
		Log.i("Cocos2dxHelper", "onResume");
	}

	public static void onPause() {
		Log.i("Cocos2dxHelper", "onPause");
	}
}
