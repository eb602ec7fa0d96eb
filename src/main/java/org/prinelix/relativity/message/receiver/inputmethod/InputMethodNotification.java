/*
 * Carries an integer offset under the INPUT_METHOD_RESIZE type, the same payload shape as
 * InputMethodShownNotification but with a different type id.
 */
package org.prinelix.relativity.message.receiver.inputmethod;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class InputMethodNotification extends Notification {

    private int offset;

    public InputMethodNotification(int offset) {
        super(ProtectedNotificationType.INPUT_METHOD_RESIZE);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

}
