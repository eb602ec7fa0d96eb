/*
 * Two connection states, each paired with a boolean that isConnected returns.
 */
package org.prinelix.relativity.message.receiver.connection;

import java.io.Serializable;

public enum ConnectionStatus implements Serializable {

    CONNECTED(true),
    DISCONNECTED(false);

    private boolean connected;

    ConnectionStatus(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

}
