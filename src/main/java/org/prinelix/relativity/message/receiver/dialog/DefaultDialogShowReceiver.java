/*
 * Receiver that, on a DIALOG_SHOW notification, copies the message's content into the given dialog
 * and shows it.
 */
package org.prinelix.relativity.message.receiver.dialog;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.widget.RDialog;

public class DefaultDialogShowReceiver implements Receiver {

    private RDialog dialog;

    public DefaultDialogShowReceiver(RDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.DIALOG_SHOW;
    }

    @Override
    public void handler(Notification message) {
        // Needs a DialogShowNotification; a null or other subclass throws, and the center's loop
        // catches and prints it.
        DialogShowNotification msg = (DialogShowNotification) message;
        // Content is set before show, so the dialog opens with the new text.
        dialog.setContent(msg.getContent());
        dialog.show();
    }
}
