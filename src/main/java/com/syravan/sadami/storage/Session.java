package com.syravan.sadami.storage;

import com.syravan.sadami.Users;
import com.syravan.sadami.WAP;

import org.prinelix.relativity.storage.House;

/**
 * The signed-in user as kept in House. Sadami stores a default user at start, so getLocalUser is
 * not null once the app has started.
 */
public class Session {

    public static WAP.LocalUser getLocalUser() {
        return House.get(WAP.LocalUser.class);
    }

    public static boolean isLogined() {
        return Users.isLogined();
    }
}
