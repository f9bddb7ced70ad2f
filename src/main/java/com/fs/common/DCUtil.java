/*
 * Each call builds a fresh map of string values and hands it to DCAgent.onEvent under one event
 * name: the amount and channel go under "pay", the item name and count under "payItem".
 */
package com.fs.common;

import com.dataeye.DCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports purchases to DataEye.
 */
public final class DCUtil {

    public static void logPay(String amount, String channel) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("amount", amount);
        values.put("channel", channel);
        DCAgent.onEvent("pay", values);
    }

    public static void logPayItem(String itemName, int count) {
        Map<String, String> values = new HashMap<String, String>();
        values.put("item", itemName);
        // The count is sent as its decimal text, so 1 becomes "1".
        values.put("count", String.valueOf(count));
        DCAgent.onEvent("payItem", values);
    }
}
