/*
 * Holds one static flag for whether the input method is shown; the shown and hidden receivers
 * write it.
 */
package org.prinelix.relativity.message.receiver.inputmethod;

public class InputMethodState {

    private static boolean actived = false;

    public static void setActived(boolean actived) {
        InputMethodState.actived = actived;
    }

    public static boolean isActived() {
        return actived;
    }

}
