package com.pritedor.step.money.water.sweat.now.tracker.uitl.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Small view animations: a breathing pulse that draws the eye to a reward or an offer, and fades
 * for views that appear and disappear.
 */
public class AnimUtil {

    public static final long PULSE_DURATION = 600L;
    public static final long FADE_DURATION = 300L;

    /**
     * Starts an endless pulse (100% to 110% and back) around the view's centre, replacing any
     * animation the view already runs.
     */
    public static void startAnim(View view) {
        ScaleAnimation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(PULSE_DURATION);
        pulse.setRepeatCount(Animation.INFINITE);
        pulse.setRepeatMode(Animation.REVERSE);
        view.clearAnimation();
        view.startAnimation(pulse);
    }

    /**
     * Makes the view visible and fades it in.
     */
    public static void showWithAnim(View view) {
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(FADE_DURATION);
        view.startAnimation(fadeIn);
    }

    /**
     * Fades the view out; it is gone once the fade ends.
     */
    public static void hideWithAnim(final View view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setDuration(FADE_DURATION);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(fadeOut);
    }
}
