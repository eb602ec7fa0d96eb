/*
 * A Notification that carries only its type and no payload.
 */
package org.prinelix.relativity.message;

public class EmptyNotification extends Notification {

    public EmptyNotification(int messageType) {
        super(messageType);
    }
}
