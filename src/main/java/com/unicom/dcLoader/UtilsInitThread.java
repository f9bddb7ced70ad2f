package com.unicom.dcLoader;

import android.content.Context;

/**
 * Runs Utils.loadCore with the stored context on its own thread.
 */
final class UtilsInitThread extends Thread {
	UtilsInitThread(Utils utils, Context context) {
		super();
		this.utils = utils;
		this.context = context;
	}

	public final void run() {
		Utils.loadCore(utils, context);
	}

	final Utils utils;
	final Context context;
}
