/*
 * DIALOG_SHOW notification carrying a title, body text and a cancelable flag.
 */
package org.prinelix.relativity.message.receiver.dialog;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class DialogShowNotification extends Notification {

    private String title;
    private String content;
    private boolean cancelable;

    /**
     * Cancelable defaults to false.
     */
    public DialogShowNotification(String title, String content) {
        this(title, content, false);
    }

    public DialogShowNotification(String title, String content, boolean cancelable) {
        super(ProtectedNotificationType.DIALOG_SHOW);
        this.title = title;
        this.content = content;
        this.cancelable = cancelable;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isCancelable() {
        return cancelable;
    }

}
