/*
 * Listens for package-added broadcasts and moves each one onto a pool thread. There it takes the
 * package name from the intent data, tells the static listener and asks InstallOfferHelper to
 * recheck install status. registerAppReceiver must be called with a Context before any broadcast
 * arrives.
 */
package com.app.meta.sdk.core.meta.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

public class GPDownloadReceiver extends BroadcastReceiver {

    public static final String TAG = GPDownloadReceiver.class.getSimpleName();

    /**
     * Static and shared by every receiver instance; it is read on pool threads and may be null.
     */
    public static InstallListener listener;


    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The work runs on a pool thread, so the listener and checkInstallStatus are called off
        // the main thread.
        ThreadPoolFactory.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                    String dataStr = intent.getDataString();
                    // The data string has the form "package:com.example.app", and the split gives
                    // ["package", "com.example.app"]. A string without a colon gives length 1 and
                    // is ignored.
                    String pkgName[] = dataStr.split(":");
                    if (pkgName.length > 1) {
                        LogUtil.d(getTag(), "App installed : " + pkgName[1]);
                        if (GPDownloadReceiver.getListener() != null) {
                            GPDownloadReceiver.getListener().onAppInstalled(pkgName[1]);
                        }
                        // An Exception or Error from the installer lookup or from
                        // checkInstallStatus is logged and dropped.
                        try {
                            String installerpackageName = context.getPackageManager()
                                    .getInstallerPackageName(pkgName[1]);
                            LogUtil.d(getTag(), "Installer Name : " + installerpackageName);
                            InstallOfferHelper.checkInstallStatus(context);
                        } catch (Exception | Error e) {
                            LogUtil.d(getTag(), "On Receive App Installed Exception");
                        }
                    }
                }
            }
        });
    }


    public interface InstallListener {
        void onAppInstalled(String pkgName);
    }

    public static String getTag() {
        return TAG;
    }
    /**
     * Registers a receiver for package install broadcasts.
     */
    public static void registerAppReceiver(Context context) {
        LogUtil.d(TAG, "registerAppReceiver");
        // Each call registers a new instance, so two calls deliver each install twice.
        GPDownloadReceiver appInstallReceiver = new GPDownloadReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        context.registerReceiver(appInstallReceiver, filter);
    }

    public static void setListener(InstallListener l) {
        listener = l;
    }

    public static InstallListener getListener() {
        return listener;
    }
}
