/*
 * Static shortcuts that show or hide the dialog through NotificationCenter rather than touching it
 * directly. Any thread may call them, and the receivers run later on the center's Handler thread.
 */
package org.prinelix.relativity.message.receiver.dialog;

import org.prinelix.relativity.message.NotificationCenter;

public class Dialogs {

    /**
     * The message argument becomes the notification's content.
     */
    public static void show(String title, String message) {
        NotificationCenter.sendNotification(new DialogShowNotification(title, message));
    }

    public static void hide() {
        NotificationCenter.sendNotification(new DialogHideNotification());
    }

}
