/*
 * Carries a result Bundle under the FRAGMENT_FINISH_MESSSAGE type, so a finishing page can hand
 * data back through the notification system.
 */
package org.prinelix.relativity.message.receiver.fragment;

import android.os.Bundle;

import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;

public class FragmentFinishNotification extends Notification {

    private Bundle bundle;

    public FragmentFinishNotification(Bundle bundle) {
        super(ProtectedNotificationType.FRAGMENT_FINISH_MESSSAGE);
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
