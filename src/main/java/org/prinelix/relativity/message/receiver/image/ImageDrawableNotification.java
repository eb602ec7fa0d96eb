/*
 * Carries the outcome of one image load to DefaultImageDrawableReceiver: the callback to notify,
 * the loaded DrawableMeta or null, and the requested URL.
 */
package org.prinelix.relativity.message.receiver.image;

import android.graphics.drawable.Drawable;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.util.AsyncImageLoader;

public class ImageDrawableNotification extends Notification {

    private AsyncImageLoader.ImageCallback callback;
    private AsyncImageLoader.DrawableMeta drawableMeta;
    /**
     * Copied from drawableMeta at construction; stays null when drawableMeta is null.
     */
    private Drawable drawable;
    /**
     * Kept separately so a failed load, which has no DrawableMeta, can still report which URL it
     * was.
     */
    private String imageUrl;

    public ImageDrawableNotification(AsyncImageLoader.ImageCallback callback, AsyncImageLoader.DrawableMeta drawableMeta, String imageUrl) {
        super(ProtectedNotificationType.IMAGE_LOADER_MESSSAGE);
        this.callback = callback;
        this.drawableMeta = drawableMeta;
        if (drawableMeta != null) {
            this.drawable = drawableMeta.getDrawable();
        }
        this.imageUrl = imageUrl;
    }

    public AsyncImageLoader.ImageCallback getCallback() {
        return callback;
    }

    public AsyncImageLoader.DrawableMeta getDrawableMeta() {
        return drawableMeta;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
