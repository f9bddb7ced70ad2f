/*
 * Handler that parses message.obj such as "fail[paycode=001]" into error "fail" and paycode "001".
 * It forwards both to Utils.payCallback, with arg1 as the result code. An arg1 of 100021 instead
 * resets Utils and calls init again. Any exception, such as a null obj or missing brackets, is
 * swallowed and no callback is made.
 */
package com.unicom.dcLoader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class PayResultHandler extends Handler {
	PayResultHandler(Utils utils, Looper looper) {
		super(looper);
		this.utils = utils;
	}

	public final void handleMessage(Message message) {
		super.handleMessage(message);
		try {
			String string = message.obj.toString();
			String error = "";
			String paycode = "";
			if (!string.equals("")) {
				error = string.substring(0, string.indexOf("["));
				paycode = string.substring(string.indexOf("[paycode=") + 9,
						string.indexOf("]"));
			}
			if (message.arg1 == 100021) {
				Utils.reset(utils);
				utils.init(utils.context);
				return;
			}
			Utils.payCallback.PayResult(paycode, message.arg1, error);
		} catch (Exception e) {
		}
	}

	final Utils utils;
}
