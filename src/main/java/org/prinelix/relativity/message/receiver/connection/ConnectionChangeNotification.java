/*
 * Notification of type CONNECTION_CHANGED that carries the new connection state.
 */
package org.prinelix.relativity.message.receiver.connection;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class ConnectionChangeNotification extends Notification {

    /**
     * Set only in the constructor; a null passed in stays null.
     */
    private ConnectionStatus status;

    public ConnectionChangeNotification(ConnectionStatus status) {
        super(ProtectedNotificationType.CONNECTION_CHANGED);
        this.status = status;
    }

    public ConnectionStatus getStatus() {
        return status;
    }

}
