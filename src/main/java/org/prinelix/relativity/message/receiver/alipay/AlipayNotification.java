/*
 * Notification of type ALIPAY that carries the parameter string passed to the payment SDK.
 */
package org.prinelix.relativity.message.receiver.alipay;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class AlipayNotification extends Notification {

    /**
     * Handed unchanged to PayTask.pay by AlipayReceiver.
     */
    private String alipayParams;

    public AlipayNotification(String alipayParams) {
        super(ProtectedNotificationType.ALIPAY);
        this.alipayParams = alipayParams;
    }

    public String getAlipayParams() {
        return alipayParams;
    }
}
