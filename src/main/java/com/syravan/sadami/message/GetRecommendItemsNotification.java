/*
 * Hands a list of recommended items to receivers of GET_RECOMMEND_CHANGED; the stored list
 * reference is the one the sender passed in.
 */
package com.syravan.sadami.message;

import com.syravan.sadami.SIP;

import java.util.List;

import org.prinelix.relativity.message.Notification;

public class GetRecommendItemsNotification extends Notification
{
	private final List<SIP.Item> items;

	public GetRecommendItemsNotification(List<SIP.Item> items)
	{
		super(NotificationType.GET_RECOMMEND_CHANGED);
		this.items = items;
	}

	public List<SIP.Item> getItems()
	{
		return items;
	}

}
