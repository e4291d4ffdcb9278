/*
 * Foreground service that asks the shared NotificationHelper to put it in the foreground when it
 * is created and again on each start command. It returns START_STICKY so the system restarts it
 * after killing it. Binding returns an empty local binder, and onDestroy removes the foreground
 * notification.
 */
package com.pritedor.step.money.water.sweat.now.tracker.keepalive;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class NotificationService extends Service {

    public String tag = NotificationService.class.getSimpleName();

    public LocalBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationHelper.getInstance(this).startForegroundNotification(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationHelper.getInstance(this).startForegroundNotification(this);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ZXH", "###### onDestroy");
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
