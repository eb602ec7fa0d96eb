/*
 * Hands a list of focuses to receivers of FOCUSES_CHANGED; the type is fixed in the constructor,
 * and the getter returns the same list reference that was passed in.
 */
package com.syravan.sadami.message;

import com.syravan.sadami.SIP;

import java.util.List;

import org.prinelix.relativity.message.Notification;

public class FocusesNotification extends Notification
{
    private final List<SIP.Focus> focuses;

    public FocusesNotification(List<SIP.Focus> focuses)
    {
        super(NotificationType.FOCUSES_CHANGED);
        this.focuses = focuses;
    }

    public List<SIP.Focus> getFocuses()
    {
        return focuses;
    }

}
