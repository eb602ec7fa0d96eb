/*
 * Carries an integer offset under INPUT_METHOD_SHOWN; InputMethodShownReceiver reacts by setting
 * the shared active flag and does not read the offset.
 */
package org.prinelix.relativity.message.receiver.inputmethod;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class InputMethodShownNotification extends Notification {

    private int offset;

    public InputMethodShownNotification(int offset) {
        super(ProtectedNotificationType.INPUT_METHOD_SHOWN);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

}
