/*
 * Logs the message at error level under the tag "unipaysdk", with a fixed prefix.
 */
package com.unicom.dcLoader;

import android.util.Log;

public final class ShellLogger {
	public static void log(String message) {
		Log.e("unipaysdk", "unipaysdk-shell-001： " + message);
	}
}
