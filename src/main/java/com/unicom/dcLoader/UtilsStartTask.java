package com.unicom.dcLoader;

import android.content.Context;

/**
 * Runnable that calls Utils.access$400 with the stored context.
 */
final class UtilsStartTask implements Runnable {
	UtilsStartTask(Utils utils, Context context) {
		this.utils = utils;
		this.context = context;
	}

	public final void run() {
		Utils.access$400(utils, context);
	}

	final Utils utils;
	final Context context;
}
