/*
 * Static helpers for badges. obtainBadge asks the badge SDK to grant a badge by id, logs and
 * reports the result, and opens the detail screen when the success carries a badge. openDetail
 * first switches the home screen to its profile tab, if AppContext knows one, then starts
 * MedalsDetailActivity for the badge.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals;

import android.content.Context;

import com.app.meta.sdk.api.badge.Badge;
import com.app.meta.sdk.api.badge.BadgeManager;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class MedalHelper {
    public static void showDetail(Context context, Badge badge) {
        openDetail(context, badge);
    }

    public static void obtainBadge(Context context, int badgeId) {
        BadgeManager.getInstance().clientObtainBadge(context, badgeId, new BadgeManager.ClientObtainBadgeListener() {
            @Override
            public void onFail(int code, String err) {
                // 失败
                LogUtil2.log("BadgeHelper", "clientObtainBadge onFail, code: " + code + ", msg: " + err);
                // Failures are reported with the SDK's own code and message. Success below is
                // reported with code 0 and "Success".
                EventTracker.reportClientObtainBadge(context, false, badgeId, code, err);
            }

            @Override
            public void onSuccess(Badge badge) {
                // 成功 badge返回成功之后数据，可能为空
                LogUtil2.log("BadgeHelper", "clientObtainBadge onSuccess: " + badge);
                EventTracker.reportClientObtainBadge(context, true, badgeId, 0, "Success");
                // A null badge is still reported as success, but no screen opens.
                if (badge != null) {
                    showDetail(context, badge);
                }
            }
        });
    }

    public static void openDetail(Context context, Badge badge) {
        HomeActivity homeActivity = AppContext.getHomeActivity();
        // With no home activity in AppContext, the tab switch is skipped and only the detail
        // screen starts.
        if (homeActivity != null) {
            homeActivity.selectMenuItem(R.id.menu_profile);
        }

        MedalsDetailActivity.start(context, badge);
    }
}
