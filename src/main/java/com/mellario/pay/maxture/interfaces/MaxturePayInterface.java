/*
 * The base class for the plugins that the router picks: a plugin reports what it can do, says
 * whether a pay info is its own, and pays asynchronously through a Handler.
 */
package com.mellario.pay.maxture.interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

/**
 * A pay plugin, listed in zmfiles/maxturepay.cfg with its operator number.
 */
public abstract class MaxturePayInterface
{
	/** The operator number, as MaxturePaySDK reads it from the IMSI. */
	public int operators;

	/** Whether the pay info is this plugin's own. */
	public abstract boolean checkPayInfo(String payInfo);

	/**
	 * The plugin decides whether to call payExit.gameExit; a plugin that never calls it leaves the
	 * game running.
	 */
	public abstract void exitApp(Activity actContext, MaxturePayExit payExit);

	/** A '0'/'1' string: per position, whether the plugin can pay that way. */
	public abstract String getAbility(Context context);

	/**
	 * Is expected to run before startPay on the same instance.
	 */
	public abstract void initPay(Context context);

	/** Pays; the result goes to the handler as message 1000. */
	public abstract void startPay(Activity activity, String payInfo, Handler mHandler);
}
