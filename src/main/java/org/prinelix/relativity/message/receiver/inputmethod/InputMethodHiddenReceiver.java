/*
 * On INPUT_METHOD_HIDDEN notifications, clears the shared InputMethodState flag; the
 * notification's contents are ignored.
 */
package org.prinelix.relativity.message.receiver.inputmethod;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

public class InputMethodHiddenReceiver implements Receiver {

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.INPUT_METHOD_HIDDEN;
    }

    @Override
    public void handler(Notification message) {
        // Pairs with InputMethodShownReceiver, which sets the same static flag to true.
        InputMethodState.setActived(false);
    }

}
