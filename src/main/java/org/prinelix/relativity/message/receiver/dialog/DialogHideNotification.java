/*
 * Payload-free notification of type DIALOG_HIDE, sent by Dialogs.hide.
 */
package org.prinelix.relativity.message.receiver.dialog;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class DialogHideNotification extends Notification {

    public DialogHideNotification() {
        super(ProtectedNotificationType.DIALOG_HIDE);
    }

}
