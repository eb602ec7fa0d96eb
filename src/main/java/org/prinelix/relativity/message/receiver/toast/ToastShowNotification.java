/*
 * Carries the text of a toast under the TOAST_SHOW type; Toasts.show creates it and
 * DefaultToastShowReceiver displays the content.
 */
package org.prinelix.relativity.message.receiver.toast;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class ToastShowNotification extends Notification {

    private String content;

    public ToastShowNotification(String content) {
        super(ProtectedNotificationType.TOAST_SHOW);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
