/*
 * A lazily made singleton that turns the router's boolean into a status code: true gives 0, and
 * false gives ERR_NO_PLUGIN.
 */
package com.mellario.pay.sdk.normal.zimon;

import android.app.Activity;
import android.os.Handler;

import com.mellario.pay.maxture.MaxturePaySDK;

/**
 * The pay SDK's entry: hands an order to the pay router.
 */
public final class EpsEntry {

	/** What startPay gives when the router took no plugin for the order. */
	public static final int ERR_NO_PLUGIN = 1;

	private static EpsEntry instance;

	/**
	 * Synchronized, so two first callers cannot each create an instance.
	 */
	public static synchronized EpsEntry getInstance() {
		if (instance == null) {
			instance = new EpsEntry();
		}
		return instance;
	}

	/** 0 when a pay plugin took the order, else a non-zero error code. */
	public int startPay(Activity activity, String payUrl, Handler handler) {
		return MaxturePaySDK.getInstance(activity).startPay(activity, payUrl, handler) ? 0 : ERR_NO_PLUGIN;
	}
}
