/*
 * Routes payment calls from the game to pay channels loaded by reflection. On first use,
 * initEntryMap reads the assets file zmfiles/maxturepay.cfg into a map from class name to a
 * MaxturePayInterface instance tagged with an operator number, and every public method loads that
 * map first. startPay tries, in order, the pay class set by MaxturePayEnv, then an operator match
 * for payInfo beginning with "0000#", then any channel whose checkPayInfo accepts it. It hands the
 * chosen channel's startPay to the UI thread. getMaxtureAbility merges every channel's ability
 * string, and exitApp delegates to the named channel or falls back to the game's exit.
 */
package com.mellario.pay.maxture;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.mellario.pay.maxture.interfaces.MaxturePayExit;
import com.mellario.pay.maxture.interfaces.MaxturePayInterface;
import com.mellario.pay.maxture.interfaces.MaxturePaySDKInterface;
import com.mellario.pay.maxture.tools.PayXmlInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;

public final class MaxturePaySDK implements MaxturePaySDKInterface
{
	//支付通道入口配置（支持的支付通道）
	public final static String Maxture_PAYCFGFILE = "zmfiles/maxturepay.cfg";
	
	public final static String Action_CallBack = "Maxture_CallBack_";
	
	private final static String tag = "[MaxturePaySDK]";
	
	private static MaxturePaySDK mPaySDK = null;
	public static synchronized MaxturePaySDK getInstance(Context context)
	{
		if (mPaySDK == null)
		{
			mPaySDK = new MaxturePaySDK(context);
		}
		return mPaySDK;
	}
	private MaxturePaySDK(Context context)
	{
		// initEnv may call getInstance again (a lanucher= line): it gets this one, not a new one.
		mPaySDK = this;
		MaxturePayEnv.getInstance(context).initEnv();
	}
	
	private boolean inited_EntryMap = false;
	private HashMap<String, MaxturePayInterface> entryMap = new HashMap<String, MaxturePayInterface>();
	private synchronized void initEntryMap(Context context)
	{
		if (inited_EntryMap)
		{
			return;
		}
		Log.i(tag, "initEntryMap start -> " + context);
		//**从assets中读取配置
		InputStream is = null;
		try {
			
			is = context.getAssets().open(Maxture_PAYCFGFILE);
			if (is.available() > 0)
			{
				byte[] data = new byte[is.available()];
				is.read(data);
				String[] entryNames = new String(data).split("\n");
				for (String str : entryNames)
				{
					str = str.trim();
					Log.i(tag, "initEntryMap str -> " + str);
					//注释排除
					if (str.startsWith("/**"))
					{
						continue;
					}
					String[] cfgInfo = str.split("#");
					if (cfgInfo.length > 1)
					{
						MaxturePayInterface mpi = getInterface(cfgInfo[1]);
						if (mpi != null)
						{
							// A non-numeric first field throws here and ends the read at this
							// line; entries added before it stay in the map.
							mpi.operators = Integer.parseInt(cfgInfo[0]);
							entryMap.put(cfgInfo[1], mpi);
							Log.i(tag, "initEntryMap add -> " + cfgInfo[1]);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.w(tag, "initEntryMap err ", e);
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
		Log.i(tag, "initEntryMap finish, size : " + entryMap.size());
		// Set after the read, even a failed one, so the file is tried only once per instance.
		inited_EntryMap = true;
	}
	
	private MaxturePayInterface getInterface(String cls)
	{
		Log.i(tag, "getInterface1 -> " + cls);
		MaxturePayInterface mpi = null;
		try {
			// The class needs a public no-argument constructor; any failure yields null.
			mpi = (MaxturePayInterface) Class.forName(cls).newInstance();
		} catch (Exception e) {
			Log.w(tag, "getInterface err : " + e);
		}
		return mpi;
	}
	
	@Override
	public final void initMaxturePay(Context context, String payCls)
	{
		Log.i(tag, "startPay , initMaxturePay -> " + payCls);
		initEntryMap(context);
		
		PayXmlInfo.parseAppInfo(context);
		
		// A payCls that is null or not in the map skips channel initialisation.
		MaxturePayInterface entry = entryMap.get(payCls);
		if (entry != null)
		{
			entry.initPay(context);
		}
	}
	
	@Override
	public final boolean startPay(Activity context, String payInfo, Handler myHandler)
	{
		Log.i(tag, "startPay , payInfo -> " + payInfo);
		if (context == null || TextUtils.isEmpty(payInfo) || myHandler == null)
		{
			Log.w(tag, "startPay , param = null");
			return false;
		}
		initEntryMap(context);
		
		PayXmlInfo.parseAppInfo(context);
		
		// No2 优先匹配当前游戏配置的Payclass，如果匹配到直接调用
		String payCls = MaxturePayEnv.getInstance(context).getPayCls();
		if (!TextUtils.isEmpty(payCls))
		{
			Log.i(tag, "startPay by LanucherCls : " + payCls);
			MaxturePayInterface payEntry = entryMap.get(payCls);
			Log.i(tag, "startPay by payEntry : " + payEntry);
			if (payEntry != null)
			{
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// startPay runs on the UI thread, so true means the request was handed
						// off, not that payment finished.
						payEntry.startPay(context, payInfo, myHandler);
					}
				});

				return true;
			}
		}

		// No3 其次用匹配运营商来确定Context
		if (payInfo.startsWith("0000#"))
		{
			int mchannel = 3;	//由IMSI第4、5位得出的运营商编号
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = manager.getSubscriberId();
			// Example: a 15-digit subscriber id whose characters at indexes 3 and 4 are "06" gives
			// channel 2, "05" gives 3, and any other pair gives 1. A missing, short or non-numeric
			// id skips this step.
			if (operator != null && operator.length() == 15 && TextUtils.isDigitsOnly(operator))
			{
				String nettype = operator.substring(3, 5);
				if ("01".equals(nettype) || "06".equals(nettype))
				{
					mchannel = 2;
				}else if ("03".equals(nettype) || "05".equals(nettype))
				{
					mchannel = 3;
				} else
				{
					mchannel = 1;
				}
				
				// HashMap iteration has no fixed order, so when several channels share an operator
				// number, the config file's order does not decide which one is used.
				for (Iterator<String> iterator = entryMap.keySet().iterator(); iterator.hasNext();) {
					String cls = iterator.next();
					MaxturePayInterface entry = entryMap.get(cls);
					if (entry != null && entry.operators == mchannel)
					{
						Log.i(tag, "startPay , operators OK -> " + context);
						
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								entry.startPay(context, payInfo, myHandler);
							}
						});
						
						return true;
					}
				}
			}
		}
		
		// No4 都没有匹配到，再使用计费点来确定Context
		for (Iterator<String> iterator = entryMap.keySet().iterator(); iterator.hasNext();) {
			String cls = iterator.next();
			MaxturePayInterface entry = entryMap.get(cls);
			if (entry != null && entry.checkPayInfo(payInfo))
			{
				Log.i(tag, "startPay , checkPayInfo OK -> " + context);
				
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						entry.startPay(context, payInfo, myHandler);
					}
				});
				return true;
			}
		}
		
		//无匹配结果，返回失败
		return false;
	}
	
	/**
	 * 获取所有可支持的计费点及paytype
	 */
	@Override
	public final String getMaxtureAbility(Context context)
	{
		Log.i(tag, "startPay , getMaxtureAbility -> " + context);
		initEntryMap(context);
		
		//汇总所有通道的可计费点，按位或拼成0/1串返回给游戏
		StringBuilder sb = new StringBuilder();
		for(Iterator<String> iterator = entryMap.keySet().iterator(); iterator.hasNext();) {
			String cls = iterator.next();
			MaxturePayInterface entry = entryMap.get(cls);
			
			if (entry == null)
			{
				continue;
			}
			String tmp = entry.getAbility(context);
			if (tmp == null)
			{
				continue;
			}
			char[] tmpChar = tmp.toCharArray();
			for (int i = 0; i < tmpChar.length; i++)
			{
				if (i >= sb.length())
				{
					sb.append(tmpChar[i]);
				}else
				{
					char tc = tmpChar[i];
					char sc = sb.charAt(i);
					// Merges position by position with a bitwise OR on the digit values, and a
					// longer string extends the result. Example: "101" then "0110" gives "111" and
					// then the extra "0", so "1110". Channels with a null ability are skipped, and
					// with none the result is empty.
					char ht = (char) (((sc - '0') | (tc - '0')) + '0');
					sb.setCharAt(i, ht);
				}
			}
		}
		Log.i(tag, "getMaxtureAbility : " + sb.toString());
		return sb.toString();
	}

	@Override
	public final void exitApp(Activity context, String payCls, MaxturePayExit exit)
	{
		Log.i(tag, "exitApp -> " + payCls);
		
		initEntryMap(context);
		
		MaxturePayInterface entry = entryMap.get(payCls);
		if (entry != null)
		{
			entry.exitApp(context, exit);
		} else
		{
			// With no entry for payCls, the game exits directly through exit.gameExit, if
			// exit is given.
			if (exit != null)
			{
				exit.gameExit();
			}
		}
	}

}
