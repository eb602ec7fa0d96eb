/*
 * Announces a new indicator index under INDICATOR_CHANGED; the index is a boxed Integer, so
 * receivers get null if the sender passed null.
 */
package com.syravan.sadami.message;

import org.prinelix.relativity.message.Notification;

public class IndicatorChangedNotification extends Notification
{
	private final Integer							currentIndex;

	public IndicatorChangedNotification(Integer currentIndex)
	{
		super(NotificationType.INDICATOR_CHANGED);
		this.currentIndex = currentIndex;
	}

	public Integer getCurrentIndex()
	{
		return currentIndex;
	}

}
