package com.syravan.sadami.storage;

import com.syravan.sadami.SIP;

import org.prinelix.relativity.storage.House;

/**
 * The city the parlor list is shown for, kept in House.
 */
public class Citys {

    /**
     * Never null: with nothing stored it gives a city with id 0, for which the server picks the
     * city.
     */
    public static SIP.City get() {
        SIP.City city = House.get(SIP.City.class);
        return city == null ? SIP.City.getDefaultInstance() : city;
    }

    public static void set(SIP.City city) {
        House.save(city);
    }
}
