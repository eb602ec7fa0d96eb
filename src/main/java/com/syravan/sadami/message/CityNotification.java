/*
 * Carries the city the user picked under CITY_CHANGED; CitiesPage sends one when a list row is
 * tapped.
 */
package com.syravan.sadami.message;

import com.syravan.sadami.SIP;

import org.prinelix.relativity.message.Notification;

public class CityNotification extends Notification
{
    private SIP.City city;

    public CityNotification(SIP.City city)
    {
        super(NotificationType.CITY_CHANGED);
        this.city = city;
    }

    public SIP.City getCity()
    {
        return city;
    }

}
