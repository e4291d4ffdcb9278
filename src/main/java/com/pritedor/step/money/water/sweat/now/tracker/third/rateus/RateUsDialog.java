/*
 * Shows a screen-width dialog that asks the user to rate the app. Its rate text hands off to
 * RateUsHelper.requestReview to start the Play in-app review, reports the click, stores the
 * "already rated" flag and closes. The close icon only reports a close event and dismisses, so the
 * cached flag stays unset.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.rateus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ScreenWidthDialog;

public class RateUsDialog extends ScreenWidthDialog {

    public TextView rateTextView;
    public ImageView closeImageView;
    public LottieAnimationView starAnimation;

    public RateUsDialog(Context context) {
        super(context);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void onDialogCreate(Bundle savedInstanceState) {
        super.onDialogCreate(savedInstanceState);
        // Sets the layout before the findView lookups below, which read ids from it.
        setContentLayout(R.layout.dialog_rate_us);

        rateTextView = (TextView) findView(R.id.textView_rate);
        rateTextView.setOnClickListener(v -> onRateUs());
        closeImageView = (ImageView) findView(R.id.imageView_close);
        // Closing does not store the flag, so RateUsHelper's gate can offer this dialog again
        // later.
        closeImageView.setOnClickListener(v -> {
            EventReporter.closeGpReview(getDialogContext());
            onDismiss();
        });

        starAnimation = (LottieAnimationView) findView(R.id.rate_layout_star);
        // Caps playback at frame 240; with the infinite repeat below, the stars loop over frames 0
        // to 240 rather than the full animation.
        starAnimation.setMaxFrame(8 * 30);
        starAnimation.setRepeatCount(LottieDrawable.INFINITE);
    }

    @Override
    public void showDialog() {
        super.showDialog();
    }

    public final void onRateUs() {
        Activity currentActivity = AppContext.getCurrentActivity();
        Activity activity = currentActivity;
        // Falls back to the home screen when no live activity is in front, so the review request
        // still gets an activity.
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            activity = AppContext.getHomeActivity();
        }
        // The review request runs asynchronously, so the dialog closes right away without waiting
        // for the Play flow to finish.
        RateUsHelper.requestReview(activity);
        EventReporter.clickGpReview(getDialogContext());
        // Once this is true, showRateUsEnter does nothing and canShowRateUs returns false for
        // every scene.
        CacheManager2.instance.setHasShownGpScore(getDialogContext(), true);
        onDismiss();
    }
}
