/*
 * Decides whether to offer the rate prompt and starts Google Play's in-app review. showRateUsEnter
 * and canShowRateUs apply the same gate: the cached rated flag must be unset, the remote config
 * must be present, and it must be enabled, in ratio, matching the scene and set to use the dialog.
 * The first method shows RateUsDialog, while the second only reports the answer. The dialog's rate
 * action calls requestReview, which chains requestReviewFlow into launchReviewFlow and logs each
 * outcome.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.rateus;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RateUsConfig;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;

public class RateUsHelper {

    /**
     * Replaced by each showRateUsDialog call, so it refers to the most recent dialog.
     */
    public static RateUsDialog currentDialog;

    public static RateUsConfig getRemoteConfig() {
        RateUsConfig remoteConfig = RemoteConfigHelper.getInstance().getRateUsConfig();
        return remoteConfig;
    }

    /**
     * Null or empty ids give "unknown". Free or newbie withdraw items give "withdraw_newer". Any
     * other id, such as a regular item, gives "withdraw_normal".
     */
    public static String getWithdrawType(String itemId) {
        if (TextUtils.isEmpty(itemId)) {
            return "unknown";
        }
        if (WithdrawUrlMatcher.isFreeWithdraw(itemId) ||
                WithdrawUrlMatcher.isNewbieWithdraw(itemId)
        ) {
            return "withdraw_newer";
        }
        return "withdraw_normal";

    }


    /**
     * A failed request is logged with its stack trace and is not retried. The launch listener logs
     * on any completion without checking whether it succeeded.
     */
    public static void requestReview(final Activity activity) {
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener((Task<ReviewInfo> task) -> {
            if (task.isSuccessful()) {
                LogUtil2.log("RateUsHelper", "requestReviewFlow, onComplete success");
                ReviewInfo reviewInfo = task.getResult();
                // Launches on the activity passed in, which RateUsDialog picks as the front
                // activity or the home activity.
                Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        LogUtil2.log("RateUsHelper", "launchReviewFlow, onComplete");
                    }
                });
            } else {
                LogUtil2.log("RateUsHelper", "requestReviewFlow, onComplete fail");
                Exception exception = task.getException();
                if (exception != null) {
                    exception.printStackTrace();
                }
            }
        });
    }

    public static void showRateUsDialog(Activity activity) {
        currentDialog = new RateUsDialog(activity);
        currentDialog.showDialog();

    }

    public static void showRateUsEnter(Activity activity, String scene) {
        boolean hasRateUs = CacheManager2.instance.hasShownGpScore(activity);
        LogUtil2.log("RateUsHelper", "showRateUsEnter, hasRateUs: " + hasRateUs);
        if (!hasRateUs) {
            RateUsConfig remoteConfig1 = getRemoteConfig();
            LogUtil2.log("RateUsHelper", "showRateUsEnter, config: " + remoteConfig1);
            if (remoteConfig1 != null) {
                // All three checks plus isUseDialog must pass; if the config turns the dialog off,
                // nothing is shown.
                if (remoteConfig1.isEnabled() && remoteConfig1.isInRatio()
                        && remoteConfig1.isInScene(scene)) {
                    if (remoteConfig1.isUseDialog()) {
                        LogUtil2.log("RateUsHelper", "show RateUs Dialog");
                        showRateUsDialog(activity);
                    }
                }
            }
        }
    }


    /**
     * Returns the same decision showRateUsEnter makes, without showing anything. For example, an
     * unset flag with a null config gives false. The logs run only when the flag is unset, because
     * of the early return.
     */
    public static boolean canShowRateUs(Context context, String scene) {
        boolean hasRateUs = CacheManager2.instance.hasShownGpScore(context);
        if (hasRateUs) {
            return false;
        }
        LogUtil2.log("RateUsHelper", "showRateUsEnter, hasRateUs: " + hasRateUs);
        RateUsConfig remoteConfig1 = getRemoteConfig();
        LogUtil2.log("RateUsHelper", "showRateUsEnter, config: " + remoteConfig1);
        if (remoteConfig1 != null) {
            return remoteConfig1.isEnabled() && remoteConfig1.isInRatio()
                    && remoteConfig1.isInScene(scene)
                    && remoteConfig1.isUseDialog();
        }
        return false;
    }


}
