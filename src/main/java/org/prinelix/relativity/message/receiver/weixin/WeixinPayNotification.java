/*
 * A read-only notification that carries the seven strings of a single payment request, tagged
 * WEIXIN_PAY. Nothing here checks or changes them; each one is passed on exactly as the
 * constructor received it.
 */
package org.prinelix.relativity.message.receiver.weixin;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

/**
 * The prepay data of one WeChat payment, which WeixinPayReceiver copies into a PayReq.
 */
public class WeixinPayNotification extends Notification {

    private String appId;
    private String partnerId;
    private String prepayId;
    private String packageValue;
    private String nonceStr;
    private String timeStamp;
    private String sign;

    public WeixinPayNotification(String appId, String partnerId, String prepayId, String packageValue,
            String nonceStr, String timeStamp, String sign) {
        // WeixinPayReceiver's type code.
        super(ProtectedNotificationType.WEIXIN_PAY);
        // The arguments are stored in the order they are declared, so callers must pass them in
        // that order. Because all seven are Strings, swapping two of them still compiles without
        // any warning.
        this.appId = appId;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.packageValue = packageValue;
        this.nonceStr = nonceStr;
        this.timeStamp = timeStamp;
        this.sign = sign;
    }

    public String getAppId() {
        return appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getSign() {
        return sign;
    }
}
