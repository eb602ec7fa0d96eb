/*
 * Handles WEIXIN_SHARE messages by turning each one into a plain-text send intent and opening the
 * system chooser from the root fragment activity. The detail text is never used here.
 */
package org.prinelix.relativity.message.receiver.weixin;

import android.content.Intent;

import org.prinelix.relativity.app.ActivityManager;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.ProtectedNotificationType;
import org.prinelix.relativity.message.Receiver;

/**
 * Shares a WeixinNotification's title and link through Android's own share chooser.
 */
public class WeixinReceiver implements Receiver {

    @Override
    public int getNotificationType() {
        return ProtectedNotificationType.WEIXIN_SHARE;
    }

    @Override
    public void handler(Notification message) {
        // This cast throws ClassCastException if a message of another class is sent under this
        // type.
        WeixinNotification msg = (WeixinNotification) message;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, msg.getTitle());
        // The body is the title, a space and the link; for example, title A and link L give "A L".
        send.putExtra(Intent.EXTRA_TEXT, msg.getTitle() + " " + msg.getLink());
        // createChooser makes the platform show the picker every time instead of going to a
        // remembered default app.
        ActivityManager.getRootFragmentActivity().startActivity(Intent.createChooser(send, "分享到"));
    }
}
