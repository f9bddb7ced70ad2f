package com.unicom.dcLoader;

import android.content.Context;

/**
 * Runnable that calls Utils.startCore with the stored context.
 */
final class UtilsStartTask implements Runnable {
	UtilsStartTask(Utils utils, Context context) {
		this.utils = utils;
		this.context = context;
	}

	public final void run() {
		Utils.startCore(utils, context);
	}

	final Utils utils;
	final Context context;
}
