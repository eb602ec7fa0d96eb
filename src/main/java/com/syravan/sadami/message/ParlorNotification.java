/*
 * Carries one parlor to receivers of PARLOR_ARRIVAL; the constructor fixes the type, so every
 * instance is sent under it.
 */
package com.syravan.sadami.message;

import com.syravan.sadami.SIP;

import org.prinelix.relativity.message.Notification;

public class ParlorNotification extends Notification
{
    private SIP.Parlor parlor;

    public ParlorNotification(SIP.Parlor parlor)
    {
        super(NotificationType.PARLOR_ARRIVAL);
        this.parlor = parlor;
    }

    public SIP.Parlor getParlor()
    {
        return parlor;
    }

}
