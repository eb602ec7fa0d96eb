package com.syravan.sadami.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syravan.sadami.LocalSetting;

/**
 * Starts the push service after the device boots; Sadami starts it the same way at every launch.
 */
public class BootCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            startPushService(context);
        }
    }

    /**
     * Does nothing while push is switched off in LocalSetting.
     */
    public static void startPushService(Context context) {
        if (LocalSetting.getPushEnable(context)) {
            context.startService(new Intent(context, PushService.class));
        }
    }
}
