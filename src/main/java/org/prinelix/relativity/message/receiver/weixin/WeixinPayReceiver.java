/*
 * Turns a WEIXIN_PAY notification into a WeChat SDK PayReq and sends it. handler copies each
 * payment field from the WeixinPayNotification onto the request. sendPayReq then builds an IWXAPI
 * from the root activity and the app id stored in the Weixin singleton, registers that id and
 * sends the request. Weixin.init has to run first, because until then the stored app id is null.
 */
package org.prinelix.relativity.message.receiver.weixin;

import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.plugin.weixin.Weixin;

public class WeixinPayReceiver implements Receiver {

    private static final String TAG = WeixinPayReceiver.class.getSimpleName();

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.WEIXIN_PAY;
    }

    @Override
    public void handler(Notification message) {
        WeixinPayNotification msg = (WeixinPayNotification) message;
        PayReq req = new PayReq();
        req.appId = msg.getAppId();
        req.partnerId = msg.getPartnerId();
        req.prepayId = msg.getPrepayId();
        req.packageValue = msg.getPackageValue();
        req.nonceStr = msg.getNonceStr();
        req.timeStamp = msg.getTimeStamp();
        req.sign = msg.getSign();
        sendPayReq(req);
    }

    private void sendPayReq(PayReq req) {
        IWXAPI api = WXAPIFactory.createWXAPI(ActivityManager.getRootFragmentActivity(), Weixin.getInstance().getAppId());
        api.registerApp(Weixin.getInstance().getAppId());
        // Only the boolean returned by sendReq is logged; the outcome of the payment is not
        // handled here.
        boolean sended = api.sendReq(req);
        Log.i(TAG, "Weixin Pay Send:" + sended);
    }
}
