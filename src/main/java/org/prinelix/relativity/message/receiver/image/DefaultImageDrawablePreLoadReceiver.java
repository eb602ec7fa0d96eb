/*
 * Reacts to IMAGE_LOADER_PRE_LOAD_MESSSAGE notifications by telling the image callback that
 * loading of the given URL has started.
 */
package org.prinelix.relativity.message.receiver.image;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

public class DefaultImageDrawablePreLoadReceiver implements Receiver {

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.IMAGE_LOADER_PRE_LOAD_MESSSAGE;
    }

    @Override
    public void handler(Notification message) {
        ImageDrawablePreLoadNotification msg = (ImageDrawablePreLoadNotification) message;
        // Only the URL is forwarded, and the callback comes from the notification, so each request
        // reports to its own listener.
        msg.getCallback().onLoadedStart(msg.getUrl());
    }

}
