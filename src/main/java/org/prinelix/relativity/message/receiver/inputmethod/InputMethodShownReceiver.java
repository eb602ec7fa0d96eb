/*
 * On INPUT_METHOD_SHOWN notifications, sets InputMethodState active; the offset carried by
 * InputMethodShownNotification is not used here.
 */
package org.prinelix.relativity.message.receiver.inputmethod;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

public class InputMethodShownReceiver implements Receiver {

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.INPUT_METHOD_SHOWN;
    }

    @Override
    public void handler(Notification message) {
        // The flag reflects whichever of the shown or hidden notifications was handled most
        // recently.
        InputMethodState.setActived(true);
    }

}
