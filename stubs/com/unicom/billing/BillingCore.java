// Stand-in for the Unicom billing core that the real loader loads from the SDK's resource: billing
// can't be had here and is not rebuilt. Every pay is answered unpaid, unless a test's own call
// sets it to answer paid.
package com.unicom.billing;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class BillingCore {

	private static boolean paid = false;

	private Handler resultHandler;

	/** Makes every later pay answer paid (true) or unpaid (false). */
	public static void setPaid(boolean paid) {
		BillingCore.paid = paid;
	}

	public void start(Context context, Handler resultHandler) {
		this.resultHandler = resultHandler;
	}

	/** Answers with arg1 1 (paid) or 2 (unpaid) and "reason[paycode=payCode]". */
	public void pay(Context context, String appId, String cpId, String channel, String appName,
			String payCode, String propName, String cost, String cpparam) {
		Log.i("BillingCore", "pay " + payCode + " " + propName + " " + cost + " " + cpparam);
		Message message = resultHandler.obtainMessage();
		message.arg1 = paid ? 1 : 2;
		message.obj = (paid ? "paid" : "no billing here") + "[paycode=" + payCode + "]";
		message.sendToTarget();
	}
}
