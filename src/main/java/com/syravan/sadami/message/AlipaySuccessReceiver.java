/*
 * Reacts to the framework's Alipay payment-success notification by opening the pay result page for
 * that order id and amount, 200 ms after the notification is handled.
 */
package com.syravan.sadami.message;

import android.os.Handler;

import com.syravan.sadami.PageFactory;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.message.receiver.alipay.AlipaySuccessNotification;

public class AlipaySuccessReceiver implements Receiver
{
	public int getNotificationType()
	{
		return ProtectedNotificationType.ALIPAY_PAY_SUCCESS;
	}

	public void handler(Notification message)
	{
		final AlipaySuccessNotification notification = (AlipaySuccessNotification) message;

		// new Handler() binds to the calling thread's Looper, so handler must be called on a
		// thread that has one; the page switch later runs on that same thread.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				PageSwitcher.toPage(PageFactory.getPayResultPage(notification.getOrderId(), notification.getAmount()));
			}
		}, 200);
	}

}
