/*
 * Receives the payment SDK's result message for a SkyPayChannel purchase, parses its
 * key=value&key=value text into a map, and reports the outcome. On success it notifies the game
 * script through AppUtil.callJs with the session and order ids and logs the price and item name
 * via DCUtil. Otherwise it reports an error through PayCallback. It reads orderId, prices,
 * itemNames and itemIndex from the channel, so those fields must still describe the purchase in
 * flight.
 */
package com.fs.common.pay;

import android.os.Handler;
import android.os.Message;

import com.fs.common.AppUtil;
import com.fs.common.DCUtil;
import com.fs.common.GameSession;

import java.util.HashMap;
import java.util.Map;

final class PayHandler extends Handler{

    /**
     * Channel whose pay() created this handler. Its fields identify the purchase this message
     * answers.
     */
    private final SkyPayChannel channel;

    PayHandler(SkyPayChannel channel) {
        super();
        this.channel = channel;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 获取SKY SDK 支付回调的消息
        switch (msg.what) {
            case 1000:// 获取的是handler sky sdk 回调支付的用户需要处理的内容
                String str = (String) msg.obj;
                Map<String, String> paramsMap = new HashMap<String, String>();
                System.out.println(str);
                // Splitting on both '&' and '=' flattens the pairs into alternating keys and
                // values. For example, "msg_code=100&pay_status=102" becomes [msg_code, 100,
                // pay_status, 102], which the loop reads two at a time.
                String[] params = str.split("&|=");
                for (int i = 0; i < params.length; i += 2) {
                    paramsMap.put(params[i], params[i + 1]);
                }
                // msg_code 不为100时，说明支付失败
                if(Integer.parseInt(paramsMap.get("msg_code")) == 100) {
                    // A msg_code of 100 without pay_status fires no callback at all.
                    if (paramsMap.get("pay_status") != null) {
                        int pay_status =  Integer.parseInt(paramsMap.get("pay_status"));
                        String error_code = paramsMap.get("error_code");
                        // Stays 0 when the message carries no error_code.
                        int errorCode = 0;
                        if(error_code != null) {
                            errorCode = Integer.parseInt(error_code);
                        }
                        // Only pay_status 102 counts as success.
                        if(pay_status == 102){
                            //支付成功发货逻辑处理
                            String orderId = channel.orderId;
                            AppUtil.callJs("onChargeOKNotify", GameSession.getSessionId() + "|" + orderId);
                            // Prices are kept in hundredths, so integer division logs 2000 / 100 =
                            // 20.
                            DCUtil.logPay(channel.prices[channel.itemIndex] / 100 + "", "skyPay");
                            DCUtil.logPayItem(channel.itemNames[channel.itemIndex], 1);
                        }else{
                            PayCallback.onError(channel.orderId, "付费失败！原因：" + errorCode);
                            //支付失败处理逻辑
                        }
                    }
                }else{
                    int errorCode = Integer.parseInt(paramsMap.get("error_code"));
                    PayCallback.onError(channel.orderId, "付费失败！原因：" + errorCode);
                }

        }
    }
}
