/*
 * Starts an SMS-billed purchase through the payment SDK for one of seven items. pay() maps the
 * level code to a table index and records that index and the order id in fields. It then builds
 * the order string and a query-style pay URL and hands them to the SDK together with a new
 * PayHandler. The handler later reads prices, itemNames, itemIndex and orderId from this object,
 * so a second pay() before the callback arrives overwrites what the first result is matched
 * against.
 */
package com.fs.common.pay;

import com.fs.common.AppUtil;
import com.fs.common.ItemCodeParser;
import com.mellario.pay.sdk.normal.zimon.EpsEntry;
import com.mellario.pay.sdk.normal.zimon.util.SkyPaySignerInfo;

public final class SkyPayChannel implements PayChannel {

    /**
     * Rebuilt on every pay(). Because it is static, it is shared by all instances.
     */
    private static String payUrl = null;
    /**
     * Read once, when the class is initialised, so AppUtil.activity must already be set by then.
     * It is an empty string if the asset can't be read.
     */
    private static String channelId = AppUtil.readAsset("ZYF_ChannelID");
    /**
     * The parallel tables hold 14 entries: seven items at 1000 and the same seven again at 2000.
     * pay() only ever selects from the second half.
     */
    private int[] productIds = new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};//道具编号
    /**
     * Prices are in hundredths and share their index with descriptions and itemNames. PayHandler
     * reads this field directly.
     */
    int[] prices = new int[]{1000, 1000, 1000, 1000, 1000, 1000, 1000, 2000, 2000, 2000, 2000, 2000, 2000, 2000};
    private String[] descriptions = new String[]{"购买通关加时，通关时间增加30秒。需支付信息费N.NN元，需发送1条短信，10.0元/条（不含通信费），是否发送？",
            "购买新手大礼包，获得5个提示道具和5个时间道具。需支付信息费N.NN元，需发送1条短信，10.0元/条（不含通信费），是否发送？",
            "购买提示道具礼包，获得10个提示道具。需支付信息费N.NN元，需发送1条短信，10.0元/条（不含通信费），是否发送？",
            "购买时间道具礼包，获得10个时间道具。需支付信息费N.NN元，需发送1条短信，10.0元/条（不含通信费），是否发送？",
            "立刻复活重新挑战本关。需支付信息费N.NN元，需发送1条短信，10.0元/条（不含通信费），是否发送？",
            "购买超值钻石礼包，获得50钻石，获赠50钻石。需支付信息费N.NN元，需发送1条短信，10.0元/条（不含通信费），是否发送？",
            "购买畅玩宝盒，获得2个提示道具，2个时间道具，50钻石。需支付信息费N.NN元，需发送1条短信，10.0元/条（不含通信费），是否发送？",
            "购买通关加时，通关时间增加30秒。需支付信息费N.NN元，需发送1条短信，20.0元/条（不含通信费），是否发送？",
            "购买新手大礼包，获得5个提示道具和5个时间道具。需支付信息费N.NN元，需发送1条短信，20.0元/条（不含通信费），是否发送？",
            "购买提示道具礼包，获得10个提示道具。需支付信息费N.NN元，需发送1条短信，20.0元/条（不含通信费），是否发送？",
            "购买时间道具礼包，获得10个时间道具。需支付信息费N.NN元，需发送1条短信，20.0元/条（不含通信费），是否发送？",
            "立刻复活重新挑战本关。需支付信息费N.NN元，需发送1条短信，20.0元/条（不含通信费），是否发送？",
            "购买超值钻石礼包，获得50钻石，获赠50钻石。需支付信息费N.NN元，需发送1条短信，20.0元/条（不含通信费），是否发送？",
            "购买畅玩宝盒，获得2个提示道具，2个时间道具，50钻石。需支付信息费N.NN元，需发送1条短信，20.0元/条（不含通信费），是否发送？"
    };
    String[] itemNames = new String[]{"加时30秒", "新手大礼包", "提示道具礼包", "时间道具礼包", "游戏复活", "超值钻石", "畅玩宝盒",
    								"加时30秒", "新手大礼包", "提示道具礼包", "时间道具礼包", "游戏复活", "超值钻石", "畅玩宝盒",};
    /**
     * Zero-based table index of the purchase in progress, read by PayHandler.
     */
    int itemIndex;
    String orderId;

    @Override
    public void pay(String level, String orderId) {

        itemIndex = ItemCodeParser.parse(level);
        // Valid codes are 1 to 7 (14 - 7). A code of 0 or any code above 7 is rejected, though
        // itemIndex has already been overwritten by then.
        if (itemIndex == 0 || itemIndex > productIds.length - 7) {
            PayCallback.onError(orderId, "无效购买项");
            return;
        }
        // Shifts the code into the second half of the tables: code 1 becomes index 7 (price 2000)
        // and code 7 becomes index 13.
        itemIndex += 7 - 1;
        this.orderId = orderId;
        EpsEntry entry = EpsEntry.getInstance();
        // Falls back to "0" when the version lookup fails.
        String versionCode = String.valueOf(AppUtil.getVersionCode());
        String price = String.valueOf(prices[itemIndex]);
        SkyPaySignerInfo epsSignerInfo = new SkyPaySignerInfo();
        epsSignerInfo.setMerchantPasswd("YOUR_MERCHANT_PASSWD");
        epsSignerInfo.setMerchantId("YOUR_MERCHANT_ID");
        epsSignerInfo.setAppId("YOUR_APP_ID");
        epsSignerInfo.setAppName("兔在囧途大找茬");
        epsSignerInfo.setAppVersion(versionCode);
        epsSignerInfo.setPayType("1");
        epsSignerInfo.setPrice(price);
        epsSignerInfo.setOrderId(orderId);


        // Pay point numbers are one-based, so index 7 is sent as 8.
        String payPointNum = String.valueOf(itemIndex + 1);
        String orderDesc = descriptions[itemIndex];
        // Renders the fields set above in the SDK's order-string form, which is appended after the
        // fixed URL parameters.
        String otherPara = epsSignerInfo.getOrderString();
        payUrl = "payMethod=sms&systemId=300024&channelId=" + channelId + "&payPointNum=" + payPointNum + "&order_skipTip=true&gameType=2&orderDesc=" + orderDesc + "&" + otherPara;
        // A non-zero return means the SDK did not start. Otherwise the result arrives later as a
        // message to the new PayHandler.
        int r = entry.startPay(AppUtil.activity, payUrl, new PayHandler(this));
        if (r != 0) {
            PayCallback.onError(orderId, "启动SkyPay sdk失败：" + r);
        }
    }

}
