/*
 * getPayCls returns a plugin class name, and getLauncherActivity returns an activity class name.
 */
package com.mellario.pay.maxture.interfaces;

/**
 * The pay environment that the app's assets configure.
 */
public interface MaxturePayEnvInterface
{
	void initEnv();

	String getLauncherActivity();

	String getPayCls();
}
