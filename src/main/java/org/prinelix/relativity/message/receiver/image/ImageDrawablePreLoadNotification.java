/*
 * Carries the callback and URL of an image load that is about to start, typed as
 * IMAGE_LOADER_PRE_LOAD_MESSSAGE for DefaultImageDrawablePreLoadReceiver.
 */
package org.prinelix.relativity.message.receiver.image;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.util.AsyncImageLoader;

public class ImageDrawablePreLoadNotification extends Notification {

    private AsyncImageLoader.ImageCallback callback;
    /**
     * Passed unchanged to the callback's onLoadedStart by the pre-load receiver.
     */
    private String url;

    public ImageDrawablePreLoadNotification(AsyncImageLoader.ImageCallback callback,
            String url) {
        super(ProtectedNotificationType.IMAGE_LOADER_PRE_LOAD_MESSSAGE);
        this.callback = callback;
        this.url = url;
    }

    public AsyncImageLoader.ImageCallback getCallback() {
        return callback;
    }

    public String getUrl() {
        return url;
    }

}
