/*
 * Shows TOAST_SHOW notifications by reusing the single Toast given at construction, replacing its
 * text with each notification's content.
 */
package org.prinelix.relativity.message.receiver.toast;

import android.widget.Toast;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

public class DefaultToastShowReceiver implements Receiver {

    private Toast toast;

    public DefaultToastShowReceiver(Toast toast) {
        this.toast = toast;
    }

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.TOAST_SHOW;
    }

    @Override
    public void handler(Notification message) {
        ToastShowNotification msg = (ToastShowNotification) message;
        // Because the same Toast object is reused, each message overwrites the text set by the
        // previous one.
        toast.setText(msg.getContent());
        toast.show();
    }

}
