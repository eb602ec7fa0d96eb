package org.prinelix.relativity.message.receiver.inputmethod;

import org.prinelix.relativity.message.Notification;

/**
 * Carries an offset value for the input method.
 */
public class InputMethodNotification extends Notification {

    private int offset;

    public InputMethodNotification(int offset) {
        super(-268435437);
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }

}
