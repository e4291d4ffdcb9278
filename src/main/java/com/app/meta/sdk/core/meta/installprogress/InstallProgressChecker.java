/*
 * Polls the device's package installer for the advertiser's package and opens the
 * installing-progress page once an active install session for it appears. startCheck schedules a
 * Timer task that calls isInstalling every second after a 2-second delay. On the first match, the
 * task cancels the Timer and calls launchInstallingPage. The lazily created singleton also holds
 * one InstallProgressListener, which checkInstallStatus reports to on each call, and which the
 * activity sets and clears.
 */
package com.app.meta.sdk.core.meta.installprogress;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.core.util.LogUtil;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class InstallProgressChecker {
    public MetaAdvertiser advertiser;
    public Timer checkTimer;
    /**
     * Read outside the lock in getInstance; volatile makes the assigned, fully built instance
     * visible to other threads.
     */
    public static volatile InstallProgressChecker instance;
    public InstallProgressListener listener;

    /**
     * 启动安装进度页面
     *
     * @param context            上下文，用于启动活动
     * @param advertiser         广告信息
     * @param showGooglePlayEnter 标记，是否显示 Google Play 入口
     */
    public static void launchInstallingPage(Context context, MetaAdvertiser advertiser, boolean showGooglePlayEnter) {
        // The PendingIntent is tried first, and a direct startActivity is used only if sending it
        // throws. Any other failure is printed and swallowed, so callers never see an exception.
        try {
            // 创建 Intent，指定目标活动为 InstallingProgressActivity
            Intent intent = new Intent(context, InstallingProgressActivity.class);
            // 将广告信息作为 Serializable 对象传递给活动
            intent.putExtra("advertiser", advertiser);
            // 传递是否显示 Google Play 入口的标记
            intent.putExtra("show_google_play_enter", showGooglePlayEnter);
            // 添加新的任务标志，确保活动在新的任务栈中启动
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // The request code is the current time truncated to int, so launches in different
            // milliseconds get separate PendingIntents, and FLAG_UPDATE_CURRENT only replaces
            // extras for a matching code.
            PendingIntent pendingIntent;
            // 根据 Android 版本创建 PendingIntent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Android 12 及以上版本，使用 FLAG_IMMUTABLE 标志
                pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                // 低于 Android 12 的版本，不使用 FLAG_IMMUTABLE 标志
                pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }
            try {
                pendingIntent.send(); // 调度 PendingIntent
            } catch (Exception | Error e) {
                try {
                    context.startActivity(intent); // 启动活动
                } catch (Exception | Error ex) {
                    LogUtil.e("InstallProgressChecker", "error : " + ex);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace(); // 打印异常堆栈
        }
    }

    /**
     * Returns true only for a session that is active and targets packageName. Sessions without a
     * package name are skipped, and any error, such as a null context, yields false.
     */
    public static boolean isInstalling(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInstaller packageInstaller = pm.getPackageInstaller();
            List<PackageInstaller.SessionInfo> sessions = packageInstaller.getAllSessions();
            for (PackageInstaller.SessionInfo sessionInfo : sessions) {
                if (sessionInfo.isActive() && sessionInfo.getAppPackageName() != null && sessionInfo.getAppPackageName().equals(packageName)) {
                    return true;
                }
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static InstallProgressChecker getInstance() {
        // 如果实例未初始化，则进入同步块
        if (instance == null) {
            synchronized (InstallProgressChecker.class) {
                // 再次检查实例是否未初始化，以防止多线程环境下的重复初始化
                if (instance == null) {
                    instance = new InstallProgressChecker();
                }
            }
        }
        // 返回单例实例
        return instance;
    }

    /**
     * This shares the instance lock with startCheck. It is also called from inside a timer task,
     * where cancelling stops all later runs while the current one completes.
     */
    public synchronized void cancelCheck() {
        LogUtil.d("InstallProgressChecker", "cancelCheck");
        if (checkTimer != null) {
            checkTimer.cancel(); // 取消计时器
            checkTimer = null; // 将计时器设置为 null
        }
    }

    /**
     * An existing Timer is reused, so a second call before cancellation adds another task. Every
     * task reads the advertiser field and so polls the latest call's package. Polling has no time
     * limit: it ends only when a session is seen or cancelCheck runs.
     */
    public synchronized void startCheck(Context context, MetaAdvertiser advertiser) {
        // 检查广告信息是否有效
        if (advertiser == null || TextUtils.isEmpty(advertiser.getPackageName())) {
            LogUtil.d("InstallProgressChecker", "advertiser is null or pkgName is empty");
            return;
        }
        LogUtil.d("InstallProgressChecker", "startCheckInstallApp: " + advertiser.getPackageName());
        this.advertiser = advertiser;
        if (checkTimer == null) {
            checkTimer = new Timer();
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's single thread. Because cancelCheck discards all remaining
                // tasks before the page opens, one match opens the page once.
                if (isInstalling(context, InstallProgressChecker.this.advertiser.getPackageName())) {
                    LogUtil.d("InstallProgressChecker", "This package is installing!");
                    cancelCheck(); // 取消计时器，停止检查
                    launchInstallingPage(context, InstallProgressChecker.this.advertiser, false);
                } else {
                    LogUtil.e("InstallProgressChecker", "This package is not installing!");
                }
            }
        };
        checkTimer.schedule(timerTask, 2000, 1000); // 延迟2秒，每1秒运行一次
    }

    public void setListener(InstallProgressListener listener) {
        this.listener = listener;
    }

    /**
     * Reports one state per call, checked in this order: onComplete if the package is installed
     * and not disabled, else onProgress from the first session of any state for it, else onFailed
     * code 2. An exception gives onFailed code 1. With no listener set, it reports nothing.
     */
    public void checkInstallStatus(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                // A package that is not installed makes this throw. That is caught here, so
                // packageInfo stays null and the session check runs.
                packageInfo = pm.getPackageInfo(packageName, 0);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
            // Only the plain DISABLED state is excluded, so default, enabled and user-disabled
            // states all count as installed.
            if (packageInfo != null && pm.getApplicationEnabledSetting(packageName) != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                // Read once into a local so a concurrent clearListener cannot null it between the
                // check and the call.
                InstallProgressListener current = listener;
                if (current != null) {
                    current.onComplete();
                }
                return;
            }

            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            List<PackageInstaller.SessionInfo> sessions = packageInstaller.getAllSessions();
            for (PackageInstaller.SessionInfo sessionInfo : sessions) {
                // Unlike isInstalling, inactive sessions match too.
                if (sessionInfo.getAppPackageName() != null && sessionInfo.getAppPackageName().equals(packageName)) {
                    InstallProgressListener current = listener;
                    if (current != null) {
                        // Session progress is a fraction from 0 to 1; for example, 0.456 times 100
                        // gives 45.6, which the cast truncates to 45.
                        current.onProgress((int) (sessionInfo.getProgress() * 100f));
                    }
                    return;
                }
            }
            InstallProgressListener current = listener;
            if (current != null) {
                current.onFailed(2, "User cancel the install");
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
            InstallProgressListener current = listener;
            if (current != null) {
                current.onFailed(1, "Unknown reason");
            }
        }
    }

    public void clearListener() {
        listener = null;
    }
}
