/*
 * Adds an integer resource id to the title, detail and link that are passed up to
 * WeixinNotification.
 */
package org.prinelix.relativity.message.receiver.weixin;

public class WeixinIconNotification extends WeixinNotification {

    private int resourceId;

    public WeixinIconNotification(String title, String detail, String link, int resourceId) {
        super(title, detail, link);
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
