/*
 * Passes the tag and message straight to android.util.Log.i, with no filtering or formatting.
 */
package com.mellario.pay.plugin.woStore.PayInterface;

import android.util.Log;

/**
 * The plugin's log.
 */
public final class PLog {

	public static void i(String tag, String message) {
		Log.i(tag, message);
	}
}
