/*
 * Runnable that shows a long Toast on the given context saying the system version is too low to
 * use the SDK.
 */
package com.unicom.dcLoader;

import android.content.Context;
import android.widget.Toast;

final class LowVersionToastTask implements Runnable {
	LowVersionToastTask(Utils utils, Context context) {
		this.utils = utils;
		this.context = context;
	}

	public final void run() {
		Toast.makeText(context, "系统版本过低，无法使用SDK", Toast.LENGTH_LONG).show();
	}

	final Utils utils;
	final Context context;
}
