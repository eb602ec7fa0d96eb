/*
 * Handles ALIPAY notifications by running a payment on a new background thread and reporting the
 * outcome. Status "9000" posts a success notification carrying the order id and amount back
 * through NotificationCenter. Status "8000" shows a pending toast, and any other status shows a
 * failure toast.
 */
package org.prinelix.relativity.message.receiver.alipay;

import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.message.receiver.toast.Toasts;

public class AlipayReceiver implements Receiver {

    private static final String TAG = AlipayReceiver.class.getSimpleName();

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.ALIPAY;
    }

    @Override
    public void handler(final Notification message) {

        // An ALIPAY notification of another class throws ClassCastException here, which the
        // center's dispatch loop catches and prints.
        final AlipayNotification notification = (AlipayNotification) message;

        // pay waits for the payment result, so it runs off the Handler thread that called this
        // method.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityManager.getRootFragmentActivity());
                String result = alipay.pay(notification.getAlipayParams());
                PayResult payResult = new PayResult(result);
                payResult.getResult();

                String resultStatus = payResult.getResultStatus();

                // resultStatus为"9000"代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The success result goes back through the center, so its receivers run on the
                    // Handler thread, not on this worker thread.
                    NotificationCenter.sendNotification(
                            new AlipaySuccessNotification(payResult.getOrderId(), payResult.getAmount()));
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        Toasts.show("支付结果确认中");
                    } else {
                        // 其他值均视为支付失败
                        Toasts.show("支付失败");
                    }
                }
            }
        };

        //启动
        Thread payThread = new Thread(payRunnable);
        // Each notification starts its own thread; nothing stops two payments from running at
        // once.
        payThread.start();
    }
}
