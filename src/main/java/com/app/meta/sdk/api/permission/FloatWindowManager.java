/*
 * Slides a view into and out of a system overlay window at the top of the screen. showFromTop adds
 * the view to the WindowManager with full-width, non-focusable overlay parameters, then waits for
 * the first pre-draw pass to slide it down from above the top edge. hideToTop slides the view back
 * up and removes it from the window when the animation ends. Both default to 300 ms. Adding an
 * overlay of this window type needs the overlay (draw over other apps) permission, and a failed
 * add is only printed.
 */
package com.app.meta.sdk.api.permission;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class FloatWindowManager {

    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public static final FloatWindowManager INSTANCE = new FloatWindowManager();

    public void hideToTop(Context context, View view) {
        hideToTop(context, view, 300);
    }

    public void showFromTop(Context context, View view) {
        showFromTop(context, view, 300);
    }

    /**
     * Expects a view already attached and measured; a 200 px tall view moves from translationY 0
     * to -200, which puts it fully above the top edge.
     */
    public void hideToTop(final Context context, View view, int durationMills) {
        // remove view
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", 0f, -view.getMeasuredHeight());
        objectAnimator.setDuration(durationMills);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // Removal waits for the end of the animation so the view is not cut off
                    // mid-slide; if the view is no longer attached, the error is caught and
                    // printed.
                    getWindowManager(context).removeViewImmediate(view);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        objectAnimator.start();
    }

    public void showFromTop(Context context, final View view, final int durationMills) {
        // add view
        try {
            // If adding fails, the error is printed and the method still goes on to register the
            // pre-draw listener.
            getWindowManager(context).addView(view, getLayoutParams());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        //动画放在onPreDrawListener()当中预留一帧用来计算View的高度
        ViewTreeObserver.OnPreDrawListener onPreDrawListener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // By now the view has been measured, so a 200 px view slides from -200 to 0.
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationY", -view.getMeasuredHeight(), 0f);
                objectAnimator.setDuration(durationMills);
                objectAnimator.start();
                // The listener removes itself so the slide starts only once and not on every later
                // frame; returning true lets this frame draw.
                view.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        };
        view.getViewTreeObserver().addOnPreDrawListener(onPreDrawListener);
    }

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    /**
     * NOT_FOCUSABLE leaves input focus and the keyboard with the window below; NOT_TOUCH_MODAL
     * lets touches outside the view's bounds reach the windows behind it.
     */
    public final int getWindowFlags() {
        int flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        return flags | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    /**
     * Builds new parameters on each call: a full-width, content-high, translucent overlay pinned
     * to the top-left corner.
     */
    public WindowManager.LayoutParams getLayoutParams() {
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        param.width = WindowManager.LayoutParams.MATCH_PARENT;
        param.height = WindowManager.LayoutParams.WRAP_CONTENT;
        param.format = PixelFormat.TRANSLUCENT;
        param.flags = getWindowFlags();
        param.gravity = Gravity.START | Gravity.TOP;
        param.x = 0;
        param.y = 0;
        return param;
    }

    /**
     * Both the add and the remove get the manager through the application context, so a view is
     * removed through the same kind of manager that added it.
     */
    public WindowManager getWindowManager(Context context) {
        return (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    }
}
