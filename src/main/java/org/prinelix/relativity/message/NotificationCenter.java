/*
 * Process-wide publish/subscribe hub built on one Android Handler. Receivers register under a
 * name, and each receiver's declared type decides which notifications reach it. Senders post a
 * Notification whose type becomes the message code. The Handler thread then looks up that type's
 * receivers and calls each in turn. Two static maps index the same receiver objects, one by name
 * and one by type, and add, clear and remove update both.
 */
package org.prinelix.relativity.message;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.prinelix.relativity.app.ActivityManager;

public class NotificationCenter {

    private static final String TAG = NotificationCenter.class.getSimpleName();

    /**
     * Assigned once, in the private constructor; every static method reaches it through the
     * holder.
     */
    private static volatile Handler mHandler;

    private NotificationCenter() {
        // The no-argument Handler binds to the Looper of the thread that first touches
        // InstanceHolder, and that thread must have one. All receivers then run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                //窗口不在活动状态则不接收消息
                if (!ActivityManager.getRootFragmentActivity().isAppOnForeground()) {
                    return;
                }
                List<Receiver> tReceivers = notificationTypeReceivers.get(msg.what);
                Log.d(TAG, "receive message " + msg.what);
                if (tReceivers == null) {
                    return;
                }
                Log.d(TAG, "message " + msg.what + " w:r " + tReceivers.size());
                if (tReceivers == null || tReceivers.isEmpty()) {
                    return;
                }
                // The lists are CopyOnWriteArrayList, so the loop walks a snapshot. Receivers
                // added or removed during dispatch take effect from the next message, and no
                // ConcurrentModificationException is thrown.
                for (Receiver receiver : tReceivers) {
                    // A failing receiver only prints its stack trace; the remaining receivers
                    // still run.
                    try {
                        // For messages from sendEmptyNotificationDelayed, obj is null, so
                        // receivers get null here.
                        receiver.handler((Notification) msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    /**
     * Name index, used by clearReceiver to drop a group of receivers together.
     */
    private static Map<String, List<Receiver>> fragmentReceivers = new ConcurrentHashMap<>();
    /**
     * Type index, read on every dispatch. A type's list stays in the map even after it empties.
     */
    private static Map<Integer, List<Receiver>> notificationTypeReceivers = new ConcurrentHashMap<>();

    //触发单例创建,使Handler绑定到当前调用线程的Looper
    private static NotificationCenter instance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Clears every registration, so calling it again drops all receivers added before.
     */
    public static final void init() {
        instance();
        clearAllReceiver();
    }

    /**
     * No duplicate check: adding the same receiver twice means it is called twice per message.
     */
    public static void addReceiver(String fragmentName, Receiver receiver) {
        instance();
        if (!fragmentReceivers.containsKey(fragmentName)) {
            fragmentReceivers.put(fragmentName, new CopyOnWriteArrayList<Receiver>());
        }
        fragmentReceivers.get(fragmentName).add(receiver);

        if (!notificationTypeReceivers.containsKey(receiver.getNotificationType())) {
            notificationTypeReceivers.put(receiver.getNotificationType(), new CopyOnWriteArrayList<Receiver>());
        }
        notificationTypeReceivers.get(receiver.getNotificationType()).add(receiver);
        Log.d(TAG, "add receiver:" + fragmentName
                + ":" + receiver.getNotificationType()
                + ":" + notificationTypeReceivers.get(receiver.getNotificationType()).size()
                + ":" + receiver);
    }

    /**
     * Removes the whole name group, then each member from its type list; an unknown name changes
     * nothing.
     */
    public static void clearReceiver(String fragmentName) {
        instance();
        List<Receiver> receivers = fragmentReceivers.remove(fragmentName);
        Log.d(TAG, "clear receiver:" + fragmentName + " receivers count:" + (receivers == null ? 0 : receivers.size()));
        if (receivers != null) {
            for (Receiver receiver : receivers) {
                notificationTypeReceivers.get(receiver.getNotificationType()).remove(receiver);
            }
        }
    }

    /**
     * A receiver not registered under the name (e.g. cleared already) changes nothing.
     */
    public static void removeReceiver(String fragmentName, Receiver receiver) {
        instance();
        List<Receiver> receivers = fragmentReceivers.get(fragmentName);
        // List.remove drops only the first equal entry, so a receiver added twice needs two calls.
        if (receivers == null || !receivers.remove(receiver)) {
            return;
        }
        notificationTypeReceivers.get(receiver.getNotificationType()).remove(receiver);
        Log.d(TAG, "remove receiver:" + fragmentName
                + ":" + receiver.getNotificationType()
                + ":" + notificationTypeReceivers.get(receiver.getNotificationType()).size()
                + ":" + receiver);
    }

    private static void clearAllReceiver() {
        fragmentReceivers.clear();
        notificationTypeReceivers.clear();
    }

    /**
     * Delivery is always asynchronous, even when called on the Handler's own thread; receivers run
     * after this returns. A null message throws here.
     */
    public static void sendNotification(Notification message) {
        // Touching InstanceHolder creates the center if needed.
        Message msg = InstanceHolder.INSTANCE.mHandler.obtainMessage(message.notificationType, message);
        Log.d(TAG, "send notification:" + msg.what);
        msg.sendToTarget();
    }

    /**
     * Posts only the type code, with no Notification object, after the delay; the foreground check
     * happens at delivery, not at send time.
     */
    public static void sendEmptyNotificationDelayed(int notificationType, int delayMillis) {
        Log.d(TAG, "send empty notification:" + notificationType);
        InstanceHolder.INSTANCE.mHandler.sendEmptyMessageDelayed(notificationType, delayMillis);
    }

    //实现延时加载
    private static final class InstanceHolder {
        private static final NotificationCenter INSTANCE = new NotificationCenter();
    }


}
