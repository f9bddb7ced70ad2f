/*
 * A mutable holder: the setters fill the fields in any order, and getOrderString reads them all at
 * once. A field that was never set is written as the text null, because string concatenation turns
 * a null reference into "null". The pairs always come in the fixed order below, and changing that
 * order changes the signature.
 */
package com.mellario.pay.sdk.normal.zimon.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An order's fields, signed with the merchant password.
 */
public final class SkyPaySignerInfo {

	private String merchantPasswd;
	private String merchantId;
	private String appId;
	private String appName;
	private String appVersion;
	private String payType;
	private String price;
	private String orderId;

	public void setMerchantPasswd(String merchantPasswd) {
		this.merchantPasswd = merchantPasswd;
	}

	public void setMerchantId(String merchantId) {
		this.merchantId = merchantId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * The fields as key=value pairs joined by '&', then "signature=" with the MD5 hex of those pairs
	 * followed by "&key=" and the merchant password. The password itself is never in the string.
	 */
	public String getOrderString() {
		String fields = "merchantId=" + merchantId + "&appId=" + appId + "&appName=" + appName
				+ "&appVersion=" + appVersion + "&payType=" + payType + "&price=" + price
				+ "&orderId=" + orderId;
		// For example, with password p, the text "merchantId=m&…&orderId=o&key=p" is hashed, and
		// only the pairs followed by the signature are returned.
		return fields + "&signature=" + md5(fields + "&key=" + merchantPasswd);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 makes the digest read as positive, and %032x pads with leading zeros, so
			// the hex is always 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
