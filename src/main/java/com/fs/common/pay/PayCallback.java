/*
 * Joins the session id, the order id and the message with '|' and passes the text to
 * onChargeFailNotify through AppUtil.callJs; for example, session s, order o1 and message m give
 * "s|o1|m".
 */
package com.fs.common.pay;

import com.fs.common.AppUtil;
import com.fs.common.GameSession;

/**
 * Tells the scripts how a purchase ended, where PayHandler does not.
 */
public final class PayCallback {

    /** Tells the scripts that the purchase of the order failed, and why. */
    public static void onError(String orderId, String message) {
        AppUtil.callJs("onChargeFailNotify", GameSession.getSessionId() + "|" + orderId + "|" + message);
    }
}
