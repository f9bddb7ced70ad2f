/*
 * startPay's boolean only says whether a plugin took the order, and the result comes later on the
 * handler. exitApp calls the game's own exit when payCls names no plugin.
 */
package com.mellario.pay.maxture.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * The pay router that hands a pay request to one of the configured pay plugins.
 */
public interface MaxturePaySDKInterface
{
	void initMaxturePay(Context context, String payCls);

	boolean startPay(Activity context, String payInfo, Handler myHandler);

	String getMaxtureAbility(Context context);

	void exitApp(Activity context, String payCls, MaxturePayExit exit);
}
