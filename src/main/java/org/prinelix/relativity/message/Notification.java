/*
 * Base message for NotificationCenter: its int type becomes the Handler message code and picks
 * which receivers are called.
 */
package org.prinelix.relativity.message;

public class Notification {

    //消息内部区分的类型
    public int notificationType = 0;

    public Notification(int messageType) {
        this.notificationType = messageType;
    }

    public int getNotificationType() {
        return notificationType;
    }
}
