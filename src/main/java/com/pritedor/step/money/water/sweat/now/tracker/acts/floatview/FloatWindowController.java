/*
 * Shows short-lived overlay cards that slide in from the top of the screen for offer-wall events,
 * and starts advertiser lookups. registerListener hooks a listener into MetaOfferWallManager that
 * forwards only install events to showInstallFloat. Each show or request method first checks the
 * RemoteConfigGate flag, a non-null context and, for an Activity, that it is neither finishing nor
 * destroyed. A float appears only when overlay permission is held, and it hides itself after
 * displayDuration or when tapped.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.floatview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.FloatWindowManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigGate;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import java.util.Arrays;
import java.util.List;

public class FloatWindowController {

    /**
     * 10 * 1000 = 10000, the delay given to HandlerUtil.runOnMainDelayed before each float is
     * hidden.
     */
    public final int displayDuration = 10 * 1000;
    /**
     * volatile so that double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    public static volatile FloatWindowController instance;

    public List<Integer> offerTypes;

    public FloatWindowController() {
        // Arrays.asList returns a fixed-size list: elements can be replaced, but adding or
        // removing throws.
        offerTypes = Arrays.asList(new Integer[]{1, 5});
    }

    public static FloatWindowController getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (FloatWindowController.class) {
                if (instance == null) {
                    instance = new FloatWindowController();
                }
            }
        }
        return instance;
    }

    public void registerListener() {
        // Only the install callback does anything; the finish, timing, played-time and timing-fail
        // callbacks are empty, so those events show no float.
        MetaOfferWallManager.getInstance().setFloatWindowListener(new MetaOfferWallManager.FloatWindowListener() {
            @Override
            public void showAdvertiserInstall(Context context, MetaAdvertiser advertiser) {
                showInstallFloat(context, advertiser);
            }

            @Override
            public void showOfferFinish(Context context, MetaAdvertiser advertiser, MetaOffer offer) {
            }

            @Override
            public void showStartTiming(Context context, MetaAdvertiser advertiser) {
            }

            @Override
            public void showPlayedTime(Context context, MetaAdvertiser advertiser, MetaOffer offer, long durationSec) {
            }

            @Override
            public void showTimingFail(Context context, MetaAdvertiser advertiser) {
            }
        });
    }

    /**
     * Reports the permission-open event only while the cached flag is false, then sets it. The
     * report therefore happens once, until that cached flag is cleared.
     */
    public final void markShown(Context context) {
        CacheManager2 cache = CacheManager2.instance;
        if (!cache.isFloatViewPermissionOpen(context)) {
            EventReporter.reportFloatViewPermissionOpen(context);
            cache.setFloatViewPermissionOpen(context, true);
        }
    }

    public void showFinishedFloat(final Context context, final MetaAdvertiser advertiser, final MetaOffer offer) {
        final RemoteConfigGate gate = RemoteConfigGate.getInstance();
        if (!gate.isEnabled()) {
            return;
        }
        if (context == null) {
            return;
        }
        // Non-Activity contexts, such as an application context, pass this check without any
        // lifecycle test.
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // Without overlay permission the method returns quietly: nothing is marked and no float is
        // shown.
        if (MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
            markShown(context);
            // Inflated with no parent because FloatWindowManager adds the view to the screen, not
            // a layout.
            final View floatView = LayoutInflater.from(context).inflate(R.layout.dialog_float_view_finished, null, false);
            com.bumptech.glide.Glide.with(context).load(advertiser.getIconUrl()).into((ImageView) floatView.findViewById(R.id.float_view_toast_icon));
            ((TextView) floatView.findViewById(R.id.float_view_toast_finish_name)).setText(advertiser.getName());
            ((TextView) floatView.findViewById(R.id.float_view_toast_finish_reward)).setText(NumberUtil.formatInt(offer.getAssetAmount()));
            // A tap opens the advertiser's detail screen and then slides the float away.
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdvertiserDetailActivity.start(context, advertiser);
                    FloatWindowManager.getInstance().hideToTop(context, floatView);
                }
            });
            FloatWindowManager.getInstance().showFromTop(context, floatView);
            // Hides the float after displayDuration even if the user never taps it.
            HandlerUtil.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindowManager.getInstance().hideToTop(context, floatView);
                }
            }, displayDuration);
        }
    }

    /**
     * After the same guards as the show methods, passes the package name and durationSec to the
     * SDK. The result goes to an AdvertiserRequestCallback built from this controller, gaid and
     * the context.
     */
    public void requestAdvertiser2(final Context context, String packageName, long durationSec, final long gaid) {
        if (!RemoteConfigGate.getInstance().isEnabled()) {
            return;
        }
        if (context == null) {
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        MetaOfferWallManager.getInstance().requestAdvertiser(context, packageName, durationSec, new AdvertiserRequestCallback(this, gaid, context));
    }

    public void showInstallFloat(final Context context, final MetaAdvertiser advertiser) {
        if (!RemoteConfigGate.getInstance().isEnabled()) {
            return;
        }
        if (context == null) {
            return;
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        // The same permission gate as showFinishedFloat; without permission, install events show
        // nothing.
        if (MetaPermissionManager.getInstance().hasAlertWindowPermission(context)) {
            markShown(context);
            final View floatView = LayoutInflater.from(context).inflate(R.layout.dialog_float_view_install, null, false);
            com.bumptech.glide.Glide.with(context).load(advertiser.getIconUrl()).into((ImageView) floatView.findViewById(R.id.float_view_toast_icon));
            ((TextView) floatView.findViewById(R.id.float_view_toast_name)).setText(advertiser.getName());
            floatView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap launches the advertiser's app by its package name, then hides the
                    // float.
                    AppUtil2.launchPackage(context, advertiser.getPackageName());
                    FloatWindowManager.getInstance().hideToTop(context, floatView);
                }
            });
            FloatWindowManager.getInstance().showFromTop(context, floatView);
            HandlerUtil.runOnMainDelayed(new Runnable() {
                @Override
                public void run() {
                    FloatWindowManager.getInstance().hideToTop(context, floatView);
                }
            }, displayDuration);
        }
    }
}
