package com.pritedor.step.money.water.sweat.now.tracker.third.firebase;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;

/**
 * The signed-in account as the rest of the app sees it: the PlayWell user id the SDK login stored.
 * Nothing is cached, so a logout shows on the next call.
 */
public class FirebaseManager2 {

    public static volatile FirebaseManager2 instance;

    public FirebaseManager2() {
    }

    public static FirebaseManager2 getInstance() {
        if (instance == null) {
            synchronized (FirebaseManager2.class) {
                if (instance == null) {
                    instance = new FirebaseManager2();
                }
            }
        }
        return instance;
    }

    /**
     * Empty until a login has stored the PlayWell uid, and empty while the application context is
     * not yet set.
     */
    public String getUid() {
        Context context = HabitGiftApp.getAppContext();
        if (context == null) {
            return "";
        }
        String uid = PlayWellUserManager.getInstance().getPlayWellUId(context);
        return uid == null ? "" : uid;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUid());
    }
}
