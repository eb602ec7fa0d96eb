/*
 * Reads the login flag from the stored LocalUser record, which Sadami.onCreate ensures exists.
 */
package com.syravan.sadami;

import org.prinelix.relativity.storage.House;

public class Users {
    public static boolean isLogined() {
        return House.get(WAP.LocalUser.class).getLogined();
    }
}
