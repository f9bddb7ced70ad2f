/*
 * Reads the assets file pay_fixed.cfg once, line by line: a payclass= line sets the pay class, and
 * a lanucher= line sets the launcher activity and, when that value is non-empty, initialises
 * MaxturePaySDK with the pay class read so far. When no launcher line is found, the launcher name
 * comes from the string resource g_class_name. One instance per process holds the first Context
 * passed to getInstance, and the getters return null until initEnv has set the values.
 */
package com.mellario.pay.maxture;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.mellario.pay.maxture.interfaces.MaxturePayEnvInterface;

import java.io.IOException;
import java.io.InputStream;

public class MaxturePayEnv implements MaxturePayEnvInterface
{
	private final static String tag = "[MaxturePayActivity]";
	private final static String Env_FLAGFILE = "pay_fixed.cfg";
	
	private Context mContext = null;
	
	private static MaxturePayEnv mPayEnv = null;
	public static synchronized MaxturePayEnv getInstance(Context context)
	{
		// Later calls ignore their context; the first one is kept for all asset and resource
		// reads.
		if (mPayEnv == null)
		{
			mPayEnv = new MaxturePayEnv(context);
		}
		return mPayEnv;
	}
	private MaxturePayEnv(Context context)
	{
		mContext = context;
	}
	
	private String fixPayCls = null;
	private String launcherActivity = null;
	private boolean inited = false;
	@Override
	public synchronized void initEnv()
	{
		if (inited)
		{
			return;
		}
		// Set before reading, even when reading fails, so the file is never read again, and a
		// lanucher= line that creates MaxturePaySDK (whose constructor calls initEnv) reads it once.
		inited = true;
		InputStream is = null;
		try {
			//**从assets中读取配置
			is = mContext.getAssets().open(Env_FLAGFILE);
			if (is.available() > 0)
			{
				byte[] data = new byte[is.available()];
				is.read(data);
				String[] entryNames = new String(data).split("\n");
				for (String str : entryNames)
				{
					str = str.trim();
					if (str.startsWith("lanucher="))
					{
						launcherActivity = str.replace("lanucher=", "");
						Log.i(tag, "initEnv launcherActivity -> " + launcherActivity);
						
						if (!TextUtils.isEmpty(launcherActivity))
						{
							// Uses fixPayCls as read up to this line, so a payclass= line placed
							// after lanucher= is not passed here; with none before it, null is
							// passed.
							MaxturePaySDK.getInstance(mContext).initMaxturePay(mContext, fixPayCls);
						}
					}else if (str.startsWith("payclass="))
					{
						fixPayCls = str.replace("payclass=", "");
						Log.i(tag, "initEnv fixPayCls -> " + fixPayCls);
					}
				}
			}
		} catch (Exception e) {
		}finally
		{
			if (is != null)
			{
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		
		// Also taken when the file is missing or unreadable, since the exception is swallowed
		// above.
		if (launcherActivity == null)
		{
			//取不到lanucher的场合，从包里面取
			Resources res = mContext.getResources();
			launcherActivity = res.getString(res.getIdentifier("g_class_name", "string", mContext.getPackageName()));
			
		}
		Log.i(tag, "launcherActivity -> " + launcherActivity);
	}
	
	@Override
	public String getLauncherActivity()
	{
		return launcherActivity;
	}
	
	@Override
	public String getPayCls()
	{
		return fixPayCls;
	}
	
}
