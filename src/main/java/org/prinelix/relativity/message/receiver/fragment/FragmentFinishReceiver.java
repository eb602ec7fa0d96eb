/*
 * Handles FRAGMENT_FINISH_MESSSAGE notifications by leaving the current tail page and passing the
 * notification's Bundle to the page that opened it.
 */
package org.prinelix.relativity.message.receiver.fragment;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageManager;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

public class FragmentFinishReceiver implements Receiver {

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.FRAGMENT_FINISH_MESSSAGE;
    }

    @Override
    public void handler(Notification message) {
        // The cast assumes only FragmentFinishNotification instances are sent with this type.
        FragmentFinishNotification m = (FragmentFinishNotification) message;
        // Read before back(), while the finishing page is still the tail.
        Page fromPage = PageManager.getRootFragmentManager().getTailPage().getFromPage();
        PageSwitcher.back();
        // Runs after back(), so the earlier page gets the result once it is the tail again; a null
        // fromPage would throw here.
        fromPage.doPageResult(m.getBundle());
    }

}
