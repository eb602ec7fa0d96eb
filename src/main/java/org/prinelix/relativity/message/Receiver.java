/*
 * Subscriber contract for NotificationCenter: the type it returns at registration picks the list
 * it is stored in, and handler runs on the center's Handler thread.
 */
package org.prinelix.relativity.message;

public interface Receiver {

    int getNotificationType();

    void handler(Notification message);

}
