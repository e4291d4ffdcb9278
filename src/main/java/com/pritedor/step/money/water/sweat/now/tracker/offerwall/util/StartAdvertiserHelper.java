/*
 * Holds a process-wide flag that callers set before going to a permission screen and read back
 * with a log line. It also opens an advertiser's detail page, using the application context when
 * no context is given.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.util;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class StartAdvertiserHelper {
    /**
     * Static, so the value is shared across the process and stays set until
     * setGoToPermission(false) is called.
     */
    public static boolean goToPermission = false;

    public static boolean isGoToPermission() {
        LogUtil2.log("StartAdvertiserHelper", "getGoToPermission : " + goToPermission);
        return goToPermission;
    }

    public static void setGoToPermission(boolean z) {
        goToPermission = z;
    }

    public static void startAdvertiserDetail(Context context, MetaAdvertiser metaAdvertiser) {
        // A null advertiser is ignored; a null context is replaced with the application context.
        if (metaAdvertiser == null) {
            return;
        }
        if (context == null) {
            context = HabitGiftApp.getAppContext();
        }
        AdvertiserDetailActivity.start(context, metaAdvertiser);
    }

    /**
     * Same behavior as startAdvertiserDetail.
     */
    public static void openAdvertiser(Context context, MetaAdvertiser metaAdvertiser) {
        startAdvertiserDetail(context, metaAdvertiser);
    }
}
