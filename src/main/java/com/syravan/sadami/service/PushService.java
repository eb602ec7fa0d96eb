package com.syravan.sadami.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.protobuf.RpcCallback;
import com.syravan.sadami.Constants;
import com.syravan.sadami.R;
import com.syravan.sadami.Sadami;
import com.syravan.sadami.log.Logs;
import com.syravan.sadami.provider.network.whp.Channels;
import com.syravan.sadami.provider.network.whp.Headers;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.prinelix.wormhole.client.nio.WormholeNioClient;
import org.prinelix.wormhole.session.SessionSerializers;
import org.prinelix.wormhole.whp.WHP;

/**
 * Keeps the push connection open: a WormholeNioClient on the RPC server's address with the
 * keep-alive header, logging under "PNS". Each signaling that arrives is broadcast within the app
 * as Constants.BROADCAST_PUSH_MESSAGE, its text in the extra "message", and shown as a status-bar
 * notification.
 */
public class PushService extends Service {
    private static final String TAG = "PNS";

    private final AtomicInteger notificationId = new AtomicInteger(0);
    private WormholeNioClient client;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Later starts leave the running client alone.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (client == null) {
            // The heartbeats carry the app's stored session, also when started at boot before any
            // RPC call has installed this serializer.
            SessionSerializers.setSerializer(new Channels.RPCSessionSerializer(getApplicationContext()));
            client = new WormholeNioClient(Channels.getAddressor(getApplicationContext()),
                    Headers.getKeepAliveHeader(getApplicationContext()),
                    new RpcCallback<WHP.Signaling>() {
                        @Override
                        public void run(WHP.Signaling signaling) {
                            onSignaling(signaling.getSignaling().toStringUtf8());
                        }
                    });
            client.setLOG(new Logs());
            try {
                client.start();
            } catch (IOException e) {
                Log.e(TAG, "push start failed", e);
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            try {
                client.stop();
            } catch (Exception e) {
                Log.e(TAG, "push stop failed", e);
            }
        }
        super.onDestroy();
    }

    private void onSignaling(String message) {
        sendBroadcast(new Intent(Constants.BROADCAST_PUSH_MESSAGE)
                .setPackage(getPackageName())
                .putExtra("message", message));

        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, Sadami.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setContentIntent(open)
                .setAutoCancel(true);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(notificationId.incrementAndGet(), notification.build());
    }
}
