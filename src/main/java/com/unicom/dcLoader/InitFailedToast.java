/*
 * Runnable that shows a long Toast on utils.context saying that SDK initialization failed.
 */
package com.unicom.dcLoader;

import android.widget.Toast;

final class InitFailedToast implements Runnable {
	InitFailedToast(Utils utils) {
		this.utils = utils;
	}

	public final void run() {
		Toast.makeText(utils.context, "sdk初始化失败", Toast.LENGTH_LONG).show();
	}

	final Utils utils;
}
