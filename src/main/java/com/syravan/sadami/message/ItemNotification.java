/*
 * Carries one item to receivers of ITEM_ARRIVAL; every instance is sent under that type, because
 * the constructor fixes it.
 */
package com.syravan.sadami.message;

import com.syravan.sadami.SIP;

import org.prinelix.relativity.message.Notification;

public class ItemNotification extends Notification
{
    private SIP.Item item;

    public ItemNotification(SIP.Item item)
    {
        super(NotificationType.ITEM_ARRIVAL);
        this.item = item;
    }

    public SIP.Item getItem()
    {
        return item;
    }

}
