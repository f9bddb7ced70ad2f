/*
 * Passes a caller's pay string to Utils.getInstance().pay and reports the outcome back through the
 * caller's Handler. startPay runs initPay, then dealPayInfo, which sets mSkyPayPoint, mPrice and
 * mSkyOrderId from the string. It then looks up mUniPayPoint and passes all of these to pay. The
 * anonymous PayResultCallback turns the integer result into a "key=value&key=value" string and
 * posts it as MSG_TO_APP with getPayData's Bundle attached. The callback reads mPrice and
 * mUniPayPoint only when it runs, so they must not change before a pay's result arrives.
 */
package com.mellario.pay.plugin.woStore.PayInterface;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.mellario.pay.maxture.interfaces.MaxturePayExit;
import com.mellario.pay.maxture.interfaces.MaxturePayInterface;
import com.mellario.pay.maxture.tools.PayXmlInfo;
import com.unicom.dcLoader.PayResultCallback;
import com.unicom.dcLoader.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WoStoreEntry extends MaxturePayInterface {

	/**
	 * Price in yuan: the cent amount from the pay string divided by 100, so "600" gives 6.0.
	 * Results turn it back into cents with (int)(mPrice * 100).
	 */
	Float mPrice = null;
	private String mSkyPayPoint = null;

	private String mSkyOrderId = null;

	private String mUniPayPoint = null;

	public static final String MSG_CODE = "msg_code";
	public static final String ERROR_CODE = "error_code";

	public static final String CurPayType = "1035";
	public static final String CurPaySpCode = "418";

	static final String tag;

	public static final String PAY_STATUS = "pay_status";
	public static final String PAY_PRICE = "pay_price";

	// 支付失败
	public static final int ERRCODE_PAYFAILED = 591; // 支付失败
	// 支付取消
	public static final int ERRCODE_PAYCANCEL = 592; // 支付取消

	public static final int MSG_TO_APP = 1000;

	/**
	 * 支付成功之后 是否显示计费插件的支付结果 1 表示显示 0 表示不显示
	 */
	public static final int ShowPluginResult_YES = 1;
	public static final int ShowPluginResult_NO = 0;

	public final static String KEY_SPCODE = "spcode";
	public final static String KEY_FEECODE = "feecode";
	public final static String KEY_SMSID = "smsid";
	public final static String KEY_PAYCHL = "paychannel";
	public final static String KEY_PAYMETHOD = "paymethod";
	public final static String KEY_PAYID = "payid";

	/**
	 * Builds the Bundle attached to each result message from the pay callback. feecode is whatever
	 * mUniPayPoint holds when the callback runs. payid is the current time in milliseconds
	 * followed by the IMSI, or by "null" when getSubscriberId returns null.
	 */
	final Bundle getPayData(Context context) {

		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = tManager.getSubscriberId();

		Bundle data = new Bundle();

		data.putString(WoStoreEntry.KEY_FEECODE, mUniPayPoint);
		data.putString(KEY_SPCODE, CurPaySpCode);
		data.putInt(KEY_SMSID, 123);
		data.putString(KEY_PAYCHL, "0000");
		data.putString(KEY_PAYID, String.valueOf(System.currentTimeMillis())
				+ IMSI);

		return data;
	}

	static {
		// The log tag is the superclass's simple name, MaxturePayInterface, not this class's.
		tag = MaxturePayInterface.class.getSimpleName();
	}

	@Override
	public boolean checkPayInfo(String payInfo) {
		if (payInfo == null) {
			return false;
		}

		if (!payInfo.startsWith(CurPayType + "#")) {
			return false;
		}

		return true;
	}

	@Override
	public void exitApp(Activity actContext, MaxturePayExit payExit) {
		if (payExit != null) {
			payExit.gameExit();
		}
	}

	@Override
	public String getAbility(Context context) {
		// Returns "00" only when unicom_resource.dat opens with zero bytes available. When it
		// opens with data, or open throws an IOException such as for a missing asset, the result
		// stays "01".
		AssetManager am = context.getAssets();
		String ability = "01";

		try {
			InputStream is = am.open("unicom_resource.dat");
			ability = is != null && is.available() != 0 ? "01" : "00";
			if (is != null) {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ability;
	}

	@Override
	public void initPay(Context context) {
		PLog.i(tag, "initPay");

		Utils.getInstance().init(context);

	}

	/**
	 * Reads one of two formats. Four digits and '#' are split on '#': "1035#12#600#A1" gives pay
	 * point 12, price 600 and order id A1, and a leading "0000" drops the order id. Any other
	 * string is searched for payPointNum= and price= digits. Float.parseFloat throws when the
	 * price is missing or empty, and input that is null or shorter than five characters also
	 * throws; startPay catches all of these.
	 */
	private void dealPayInfo(Activity actContext, String payInfo) {
		String price = null;
		// Each pay has its own order id: the one it carries or a new local one.
		mSkyOrderId = null;
		PLog.i(tag, "dealPayInfo payInfo=" + payInfo);

		String first4Char = payInfo.substring(0, 4);
		boolean blIsDigit = TextUtils.isDigitsOnly(first4Char);
		char c = payInfo.charAt(4);
		if ((blIsDigit) && (c == '#')) {
			PLog.i(tag, "called by plugin");

			String[] ss = payInfo.split("#", -1);

			// Fields are taken only when there are exactly four '#'-separated parts, the last
			// possibly empty.
			if (ss.length == 4) {
				mSkyPayPoint = ss[1];
				price = ss[2];
				if (!first4Char.equals("0000")) {
					mSkyOrderId = ss[3];
					PLog.i(tag, "get order id from server, mOrderId="
							+ mSkyOrderId);
				} else {
					PLog.i(tag, "fail to get order id from server");
				}
			}

		} else {
			PLog.i(tag, "dealPayInfo called by cp");

			Pattern p1 = Pattern.compile("payPointNum=\\d*");
			Pattern p2 = Pattern.compile("price=\\d*");

			Matcher m1 = p1.matcher(payInfo);
			Matcher m2 = p2.matcher(payInfo);

			// 第一个必定是计费点，第二个是价格
			if (m1.find()) {
				String sCurStr = m1.group();
				mSkyPayPoint = sCurStr.replace("payPointNum=", "");
			}

			if (m2.find()) {
				String sCurStr = m2.group();
				price = sCurStr.replace("price=", "");
			}
		}

		float fprice = Float.parseFloat(price);

		mPrice = fprice / 100;

		// A null or empty order id, from a "0000" prefix, an empty fourth field or the
		// payPointNum= format, is replaced by one from WoStoreOrderInfoUtil built from the sky app
		// id and pay point.
		if (TextUtils.isEmpty(mSkyOrderId)) {
			mSkyOrderId = WoStoreOrderInfoUtil.getOrderId(actContext,
					PayXmlInfo.getSkyAppId(), mSkyPayPoint);

			PLog.i(tag, "generate order id by local, mOrderId=" + mSkyOrderId);
		}

		PLog.i(tag, "dealPayInfo mPayPoint=" + mSkyPayPoint + ", mPrice="
				+ mPrice);
	}

	/**
	 * initPay runs on every call, before parsing, so Utils.getInstance().init is called before
	 * each pay.
	 */
	@Override
	public void startPay(final Activity activity, String payInfo,
			final Handler mHandler) {
		// 初始化
		initPay(activity);
		try {

			// A pay string that can't be read is reported to the handler as a failure and not
			// paid.
			dealPayInfo(activity, payInfo);
		} catch (Exception e) {
			e.printStackTrace();
			// The parse-failure message carries only the string in obj, with no arg1 and no
			// Bundle, unlike callback results.
			if (mHandler != null) {
				mHandler.obtainMessage(MSG_TO_APP, MSG_CODE + "=" + 101 + "&"
						+ ERROR_CODE + "=" + ERRCODE_PAYFAILED).sendToTarget();
			}
			return;
		}

		mUniPayPoint = PayXmlInfo.getUniPayCode(mSkyPayPoint);

		Utils.getInstance().pay(
				// context
				activity,
				// appId
				PayXmlInfo.getUniAppId(),
				// cpId
				PayXmlInfo.getUniCpId(),
				// channel
				PayXmlInfo.getUniChannelId(),
				// appName
				PayXmlInfo.getUniAppName(),
				// payCode
				mUniPayPoint,
				// propName
				PayXmlInfo.getUniPropName(mSkyPayPoint),
				// cost
				mPrice.toString(),
				// cpparam
				mSkyOrderId,
				// callback
				new PayResultCallback() {
					public void PayResult(String payCode, int resultCode,
							String msg) {

						PLog.i(tag, "IPayCallback onResult resultCode : "
								+ resultCode);

						String result = null;

						// Code 1 gives pay_status 102 with the price. Code 2 gives pay_status 101
						// with error 591. Any other code counts as a cancel, with error 592 and no
						// price. For example, success at 6.0 yields
						// "msg_code=100&pay_status=102&pay_price=600".
						switch (resultCode) {
						case 2: // 支付失败
							result = MSG_CODE + "=" + 100 + "&" + PAY_STATUS
									+ "=" + 101 + "&" + PAY_PRICE + "="
									+ Integer.toString((int) (mPrice * 100))
									+ "&" + ERROR_CODE + "=" + ERRCODE_PAYFAILED;
							break;
						case 1: // 支付成功
							result = MSG_CODE + "=" + 100 + "&" + PAY_STATUS
									+ "=" + 102 + "&" + PAY_PRICE + "="
									+ Integer.toString((int)(mPrice * 100));
							break;
						default:
							result = MSG_CODE + "=" + 101 + "&" + ERROR_CODE
									+ "=" + ERRCODE_PAYCANCEL;
							break;
						}

						PLog.i(tag, "onResult mHandler : " + mHandler);
						PLog.i(tag, "onResult result : " + result);

						if (mHandler != null) {
							Message msg1 = mHandler.obtainMessage(MSG_TO_APP);

							msg1.obj = result;
							msg1.arg1 = ShowPluginResult_YES;

							msg1.setData(getPayData(activity));

							msg1.sendToTarget();
						}
					}
				});
	}
}
