/*
 * A notification with no payload, typed INPUT_METHOD_HIDDEN; InputMethodHiddenReceiver reacts by
 * setting InputMethodState inactive.
 */
package org.prinelix.relativity.message.receiver.inputmethod;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class InputMethodHiddenNotification extends Notification {

    public InputMethodHiddenNotification() {
        super(ProtectedNotificationType.INPUT_METHOD_HIDDEN);
    }

}
