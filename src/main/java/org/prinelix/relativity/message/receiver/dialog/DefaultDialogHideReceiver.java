/*
 * Receiver that hides the given dialog whenever a DIALOG_HIDE notification arrives, whatever its
 * payload.
 */
package org.prinelix.relativity.message.receiver.dialog;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.widget.RDialog;

public class DefaultDialogHideReceiver implements Receiver {

    /**
     * Used on every notification; it ignores the message, so a null from a delayed empty
     * notification works too.
     */
    private RDialog dialog;

    public DefaultDialogHideReceiver(RDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.DIALOG_HIDE;
    }

    @Override
    public void handler(Notification message) {
        dialog.hide();
    }
}
