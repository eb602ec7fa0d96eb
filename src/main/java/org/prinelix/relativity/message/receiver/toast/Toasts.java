/*
 * Sends a ToastShowNotification through NotificationCenter, so callers can show a toast without
 * holding a Toast.
 */
package org.prinelix.relativity.message.receiver.toast;

import org.prinelix.relativity.message.NotificationCenter;

public class Toasts {

    public static void show(String message) {
        NotificationCenter.sendNotification(new ToastShowNotification(message));
    }

}
