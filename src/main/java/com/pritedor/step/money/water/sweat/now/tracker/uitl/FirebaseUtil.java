/*
 * Reads login state and UID through the FirebaseManager2 singleton.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseManager2;

/**
 * Firebase 工具类
 */
public class FirebaseUtil {

    /**
     * 判断 Firebase 用户是否已登录且 UID 不为空
     */
    public static boolean isUserLoggedIn() {
        // Being logged in is not enough; the UID must also be non-empty, so a logged-in state with
        // a null or empty UID gives false.
        return FirebaseManager2.getInstance().isLoggedIn()
                && !TextUtils.isEmpty(FirebaseManager2.getInstance().getUid());
    }

    /**
     * 获取 Firebase UID
     */
    public static String getFirebaseUid() {
        return FirebaseManager2.getInstance().getUid();
    }
}
