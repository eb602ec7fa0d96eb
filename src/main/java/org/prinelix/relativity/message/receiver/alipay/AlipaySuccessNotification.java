/*
 * A read-only notification that carries an order id and an amount as strings. It is tagged with
 * the ALIPAY_PAY_SUCCESS type, so it reaches whichever receiver answers for that type.
 */
package org.prinelix.relativity.message.receiver.alipay;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

/**
 * Sent by AlipayReceiver when a payment succeeds, with the order id and amount Alipay returned.
 */
public class AlipaySuccessNotification extends Notification {

    private String orderId;
    private String amount;

    public AlipaySuccessNotification(String orderId, String amount) {
        // The type code passed up decides which receiver handles this message.
        super(ProtectedNotificationType.ALIPAY_PAY_SUCCESS);
        this.orderId = orderId;
        this.amount = amount;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }
}
