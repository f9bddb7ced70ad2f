/*
 * Implementations take the scripts' level code and order id and start a purchase for them.
 */
package com.fs.common.pay;

/**
 * A way to buy an item: the level code names the item, the order id is the scripts' own.
 */
public interface PayChannel {

    void pay(String level, String orderId);
}
