/*
 * The call returns at once because the work is posted through AppUtil.postRunnable, and every call
 * builds a new SkyPayChannel before it pays.
 */
package com.fs.common.pay;

import com.fs.common.AppUtil;

/**
 * The scripts' pay entry.
 */
public final class PayEntry {

    /** Buys the item that the level code names, through the game's pay channel on the UI thread. */
    public static void pay(final String level, final String orderId) {
        AppUtil.postRunnable(new Runnable() {
            @Override
            public void run() {
                new SkyPayChannel().pay(level, orderId);
            }
        });
    }
}
