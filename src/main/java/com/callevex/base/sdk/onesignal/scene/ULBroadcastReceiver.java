package com.callevex.base.sdk.onesignal.scene;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.callevex.base.sdk.util.Logger;

/**
 * Listens for the user unlocking the device and then triggers the cached scene notifications with
 * the same point as OSHelper's timer. Registered at runtime on the application, once per process.
 */
public class ULBroadcastReceiver extends BroadcastReceiver {
    public static ULBroadcastReceiver receiver;

    public static synchronized void register(Application application) {
        if (receiver != null) {
            return;
        }
        receiver = new ULBroadcastReceiver();
        application.registerReceiver(receiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        Logger.debug("ULBroadcastReceiver", "register");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("ULBroadcastReceiver", "onReceive: " + intent.getAction());
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            SceneHelper.triggerScene(context.getApplicationContext(), "app_live");
        }
    }
}
