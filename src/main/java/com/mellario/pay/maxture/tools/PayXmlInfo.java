/*
 * Parses the asset once into three static maps, and the getters only read those maps, so every
 * getter returns null until parseAppInfo has run. Elements named point fill the pay-code and
 * prop-name maps, keyed by their id attribute. The attributes of every other element, the root
 * included, go into the app-info map by attribute name. The method is synchronized, so concurrent
 * first calls parse only once.
 */
package com.mellario.pay.maxture.tools;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.HashMap;

/**
 * The app's pay info, read once from zmfiles/payinfo.xml: its ids and, per pay point, the Unicom
 * pay code and prop name.
 */
public final class PayXmlInfo
{
	public final static String PAYINFO_FILE = "zmfiles/payinfo.xml";

	private final static String tag = "[PayXmlInfo]";

	/**
	 * Set even when reading fails, so a missing or broken asset is tried only once per process,
	 * and the maps keep whatever was read before the failure.
	 */
	private static boolean parsed = false;
	private static HashMap<String, String> appInfo = new HashMap<String, String>();
	private static HashMap<String, String> uniPayCodes = new HashMap<String, String>();
	private static HashMap<String, String> uniPropNames = new HashMap<String, String>();

	public static synchronized void parseAppInfo(Context context)
	{
		if (parsed)
		{
			return;
		}
		try {
			InputStream is = context.getAssets().open(PAYINFO_FILE);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(is, "UTF-8");
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
				{
					if (event != XmlPullParser.START_TAG)
					{
						continue;
					}
					if ("point".equals(parser.getName()))
					{
						String id = parser.getAttributeValue(null, "id");
						// A point without an id is stored under the null key, and a later point
						// with the same id replaces an earlier one.
						uniPayCodes.put(id, parser.getAttributeValue(null, "uniPayCode"));
						uniPropNames.put(id, parser.getAttributeValue(null, "uniPropName"));
					} else
					{
						for (int i = 0; i < parser.getAttributeCount(); i++)
						{
							// When an attribute name appears on several elements, the last one in
							// document order wins.
							appInfo.put(parser.getAttributeName(i), parser.getAttributeValue(i));
						}
					}
				}
			} finally {
				// Closed in finally, so the stream is released even when parsing throws.
				is.close();
			}
		} catch (Exception e) {
			Log.w(tag, "parseAppInfo err ", e);
		}
		parsed = true;
	}

	public static String getSkyAppId()
	{
		return appInfo.get("skyAppId");
	}

	public static String getUniAppId()
	{
		return appInfo.get("uniAppId");
	}

	public static String getUniCpId()
	{
		return appInfo.get("uniCpId");
	}

	public static String getUniChannelId()
	{
		return appInfo.get("uniChannelId");
	}

	public static String getUniAppName()
	{
		return appInfo.get("uniAppName");
	}

	/** The Unicom pay code of a pay point ("1" to "14"). */
	public static String getUniPayCode(String payPoint)
	{
		return uniPayCodes.get(payPoint);
	}

	/** The prop name of a pay point ("1" to "14"). */
	public static String getUniPropName(String payPoint)
	{
		return uniPropNames.get(payPoint);
	}
}
