package org.prinelix.relativity.message.receiver.toast;

import org.prinelix.relativity.message.Notification;

/**
 * Carries the text for DefaultToastShowReceiver to show.
 */
public class ToastShowNotification extends Notification {

    private String content;

    public ToastShowNotification(String content) {
        super(-268435453);
        this.content = content;
    }

    public String getContent() {
        return content;
    }

}
