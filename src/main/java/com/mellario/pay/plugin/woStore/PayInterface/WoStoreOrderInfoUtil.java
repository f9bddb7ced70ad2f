/*
 * Joins the parts with no separator: app id "A", pay point "3", time 5000 and sequence 1 give
 * "A350001". The shared atomic counter keeps calls made within the same millisecond apart.
 */
package com.mellario.pay.plugin.woStore.PayInterface;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes local order ids, for a pay that brought none.
 */
public final class WoStoreOrderInfoUtil {

	private static final AtomicInteger sequence = new AtomicInteger();

	/** The sky app id, the pay point, the time and a sequence number: new on every call. */
	public static String getOrderId(Activity activity, String skyAppId, String payPoint) {
		return skyAppId + payPoint + System.currentTimeMillis() + sequence.incrementAndGet();
	}
}
