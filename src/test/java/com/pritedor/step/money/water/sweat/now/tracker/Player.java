package com.pritedor.step.money.water.sweat.now.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.detail.AdvertiserDetailViewModel;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * What a user does with games, beside UserSteps: starts one from its detail page, the Play store
 * installs it, the user opens it; the device's special permissions; the windows on screen.
 */
public final class Player {

    private Player() {
    }

    /** Taps the game in the list on screen and starts it from its detail page. */
    public static MetaAdvertiser startGame(AppHost host, Activity list, String name) {
        host.idle(2);
        UserSteps.tap(list, name);
        return startFromDetail(host, host.waitFor(AdvertiserDetailActivity.class, 5));
    }

    /**
     * Starts the game of the detail page the way Play Now does once the permissions are there;
     * returns the advertiser the page shows.
     */
    public static MetaAdvertiser startFromDetail(AppHost host, AdvertiserDetailActivity detail) {
        host.idle(2);
        MetaAdvertiser advertiser = ((AdvertiserDetailActivity.StartParam) detail.getIntent()
                .getSerializableExtra(AdvertiserDetailActivity.EXTRA_START_PARAM)).getAdvertiser();
        AdvertiserDetailViewModel.startAdvertiser2(detail, advertiser, advertiser.getStartOffer());
        host.idle(2);
        return advertiser;
    }

    /** Play installs the package (with a launcher activity) and the system announces it. */
    public static void installFromPlay(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, launcher);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        context.getPackageManager().setInstallerPackageName(packageName, "com.android.vending");
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** The user grants usage access in the system settings. */
    public static void grantUsageAccess(Context context) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The user leaves this app and brings the game to the front at the given time. */
    public static void openGame(Context context, String packageName, long time) {
        UsageStatsManager usage = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usage).addEvent(context.getPackageName(), time - 1000, UsageEvents.Event.ACTIVITY_PAUSED);
        shadowOf(usage).addEvent(packageName, time, UsageEvents.Event.ACTIVITY_RESUMED);
    }

    /** Lets the wall clock pass (the SDK's timers run on it) while the main looper runs. */
    public static void waitReal(int millis) {
        for (int i = 0; i < millis / 100; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The windows on screen, overlays included. */
    public static List<View> windows(Context context) {
        ShadowWindowManagerImpl manager = Shadow.extract(context.getSystemService(WindowManager.class));
        return manager.getViews();
    }
}
