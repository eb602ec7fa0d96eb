/*
 * Completes an image load: a notification carrying DrawableMeta is cached in AsyncImageLoader and
 * reported as loaded, and one without it is reported as failed.
 */
package org.prinelix.relativity.message.receiver.image;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.util.AsyncImageLoader;

public class DefaultImageDrawableReceiver implements Receiver {

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.IMAGE_LOADER_MESSSAGE;
    }

    @Override
    public void handler(Notification message) {
        ImageDrawableNotification msg = (ImageDrawableNotification) message;
        if (msg.getDrawableMeta() != null) {
            // The cache key is the descriptor's source rather than the notification's image URL,
            // and the entry is stored before the callback runs.
            AsyncImageLoader.putCache(msg.getDrawableMeta().getDescriptor().getSource(), msg.getDrawableMeta());
            msg.getCallback().imageLoaded(msg.getDrawableMeta().getDrawable(), msg.getDrawableMeta().getDescriptor());
        } else {
            // A null DrawableMeta is the only failure signal; the failed URL comes from
            // getImageUrl().
            msg.getCallback().onLoadedFailed(msg.getImageUrl());
        }
    }

}
