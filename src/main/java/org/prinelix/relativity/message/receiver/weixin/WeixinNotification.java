/*
 * A read-only notification that holds a title, a detail text and a link. It is tagged
 * WEIXIN_SHARE, so it goes to the receiver registered for that type.
 */
package org.prinelix.relativity.message.receiver.weixin;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

/**
 * Content to share: sent under WEIXIN_SHARE, handled by WeixinReceiver.
 */
public class WeixinNotification extends Notification {

    private String title;
    private String detail;
    private String link;

    public WeixinNotification(String title, String detail, String link) {
        // WeixinReceiver answers for this same type code and casts the message to this class, so
        // the two must stay in step.
        super(ProtectedNotificationType.WEIXIN_SHARE);
        this.title = title;
        this.detail = detail;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getLink() {
        return link;
    }
}
