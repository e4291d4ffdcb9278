package com.pritedor.step.money.water.sweat.now.tracker.event;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

/**
 * Ties the analytics of this install to the logged-in user: Firebase Analytics gets the Meta uid
 * as its user id, and the revenue collection is started for the user.
 */
public class AnalyticsTracker {

    public static void initWithUser(Context context) {
        String uid = PlayWellUserManager.getInstance().getAppMetaUId(context);
        LogUtil2.debug("AnalyticsTracker", "initWithUser, uid: " + uid);
        if (!TextUtils.isEmpty(uid)) {
            // Firebase may be unavailable (no Google Play services); its failure only skips the id.
            try {
                FirebaseAnalytics.getInstance(context).setUserId(uid);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        EventDispatcher.init(context);
    }
}
