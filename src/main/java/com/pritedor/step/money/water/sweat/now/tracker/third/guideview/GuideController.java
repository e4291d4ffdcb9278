/*
 * Shows a guide overlay: a MaskView built from a Configuration and an array of GuideComponent
 * views, placed over a target inside a given ViewGroup or the window's decor view, and removed
 * again on dismissal. Callers must set the configuration and components, and optionally the
 * listener, before calling show, showInActivity or showInGroup, because createMaskView reads both
 * and neither may be null at that point. The controller listens for keys and touches on the mask
 * it built and dismisses it when the configuration allows auto-dismiss. Dismissal detaches the
 * mask, notifies the listener, then clears all state, so each new show needs its configuration and
 * components set again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.guideview;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;

public class GuideController implements View.OnKeyListener, View.OnTouchListener {
    /**
     * Y of the last ACTION_DOWN on the mask; -1 until the first press.
     */
    public float downY;
    public GuideBuilder.GuideBuilderOptions componentListener;
    public Configuration config;
    public boolean enabled;
    public GuideComponent[] components;
    public GuideBuilder.GuideListener listener;
    public MaskView maskView;

    public GuideController() {
        this.enabled = true;
        this.downY = -1.0f;
    }

    /**
     * Does nothing if there is no mask or it is not attached to a parent. With an exit animation,
     * the removal, the onDismiss callback and reset all wait for the animation to end; without one
     * they happen at once. onDismiss must be called before reset because reset clears the listener
     * field.
     */
    public void dismiss() {
        if (this.maskView == null) {
            return;
        }
        final ViewGroup parent = (ViewGroup) this.maskView.getParent();
        if (parent == null) {
            return;
        }
        if (this.config.exitAnimationId != -1) {
            Animation ani = AnimationUtils.loadAnimation(this.maskView.getContext(), this.config.exitAnimationId);
            ani.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    parent.removeView(maskView);
                    if (listener != null) {
                        listener.onDismiss();
                    }
                    reset();
                }
            });
            this.maskView.startAnimation(ani);
            return;
        }
        parent.removeView(this.maskView);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
        reset();
    }

    /**
     * Builds the mask but does not attach it. It copies the overlay and target styling from
     * config, finds the target rect, and inflates one child view per component, passing str on to
     * each one. A null viewGroup stands for the window's decor view.
     */
    public final MaskView createMaskView(Activity activity, ViewGroup viewGroup, String str) {
        if (viewGroup == null) {
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        }
        MaskView maskView = new MaskView(activity);
        maskView.setOverlayColor(activity.getResources().getColor(this.config.overlayColorRes));
        maskView.setOverlayAlpha(this.config.alpha);
        maskView.setTargetCorner(this.config.corner);
        maskView.setTargetPadding(this.config.targetPadding);
        maskView.setTargetPaddingLeft(this.config.targetPaddingLeft);
        maskView.setTargetPaddingTop(this.config.targetPaddingTop);
        maskView.setTargetPaddingRight(this.config.targetPaddingRight);
        maskView.setTargetPaddingBottom(this.config.targetPaddingBottom);
        maskView.setTargetStyle(this.config.targetStyle);
        maskView.setOverlayTarget(this.config.overlayTarget);
        maskView.setComponentOffset(this.config.xOffset, this.config.yOffset);
        maskView.setOnKeyListener(this);
        int paddingLeft = 0;
        int paddingTop = 0;
        if (viewGroup != null) {
            // The container's position in the window is passed to getViewRect along with the
            // target, so the rect is relative to the container. For example, a container at window
            // position (0, 72) passes 0 and 72.
            int[] iArr = new int[2];
            viewGroup.getLocationInWindow(iArr);
            paddingLeft = iArr[0];
            paddingTop = iArr[1];
        }
        // A target view object takes precedence over targetViewId. If the id finds no view, no
        // target rect is set here.
        if (this.config.targetView != null) {
            maskView.setTargetRect(GuideViewUtils.getViewRect(this.config.targetView, paddingLeft, paddingTop));
        } else {
            View parentView = activity.findViewById(this.config.targetViewId);
            if (parentView != null) {
                maskView.setTargetRect(GuideViewUtils.getViewRect(parentView, paddingLeft, paddingTop));
            }
        }
        // With outsideTouchable, the mask is made non-clickable and gets no touch listener;
        // otherwise onTouch below handles all of its touches.
        if (this.config.outsideTouchable) {
            maskView.setClickable(false);
        } else {
            maskView.setOnTouchListener(this);
        }
        for (GuideComponent component : this.components) {
            maskView.addView(GuideViewUtils.componentToView(activity.getLayoutInflater(), component, str));
        }
        return maskView;
    }

    /**
     * Clears every piece of per-show state and empties the mask. It needs maskView to be non-null,
     * which dismiss checks before calling it.
     */
    public final void reset() {
        this.config = null;
        this.components = null;
        this.listener = null;
        this.componentListener = null;
        this.maskView.removeAllViews();
        this.maskView = null;
    }

    public void setComponents(GuideComponent[] guideComponentArr) {
        this.components = guideComponentArr;
    }

    public void setConfiguration(Configuration configuration) {
        this.config = configuration;
    }

    /**
     * Attaches the options to each component currently set, so setComponents must be called first.
     * The argument is not stored in componentListener.
     */
    public void bindComponentListener(GuideBuilder.GuideBuilderOptions componentListener) {
        for (GuideComponent component : this.components) {
            component.attachOptions(componentListener);
        }
    }

    public void setOverlayListener(GuideBuilder.OverlayListener overlayListener) {
    }

    public void setShowListener(GuideBuilder.ShowListener showListener) {
    }

    public void setListener(GuideBuilder.GuideListener guideListener) {
        this.listener = guideListener;
    }

    public void show(Activity activity) {
        showInActivity(activity, "");
    }

    /**
     * Builds the mask, then attaches it only if it has no parent yet and the configuration holds a
     * target view object. A target given only by id builds the mask without attaching it. onShown
     * fires after the enter animation ends, or at once when enterAnimationId is -1.
     */
    public void showInGroup(Activity activity, ViewGroup viewGroup, String str) {
        this.maskView = this.createMaskView(activity, viewGroup, str);
        if (viewGroup == null) {
            viewGroup = (ViewGroup) activity.getWindow().getDecorView();
        }
        if (this.maskView.getParent() == null && this.config.targetView != null) {
            viewGroup.addView(this.maskView);
            if (this.config.enterAnimationId != -1) {
                Animation ani = AnimationUtils.loadAnimation(activity, this.config.enterAnimationId);
                ani.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationEnd(Animation animation) {
                        if (listener != null) {
                            listener.onShown();
                        }
                    }
                });
                this.maskView.startAnimation(ani);
            } else if (this.listener != null) {
                this.listener.onShown();
            }
        }
    }

    public void showInActivity(Activity activity, String str) {
        this.showInGroup(activity, null, str);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP, so releasing the back key
        // dismisses the guide only when autoDismiss is on. The config null check covers key events
        // that arrive after reset.
        if (keyCode == 4 && event.getAction() == 1 && this.config != null && this.config.autoDismiss) {
            dismiss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == 0) {
            this.downY = event.getY();
            return true;
        }
        if (event.getAction() == 1) {
            // target bounds and swipe distance are checked but do not change the outcome
            if (event.getX() < this.maskView.getTargetRect().left
                    || event.getX() > this.maskView.getTargetRect().right
                    || event.getY() < this.maskView.getTargetRect().top
                    || event.getY() >= this.maskView.getTargetRect().bottom) ;
            if (this.downY - event.getY() <= DensityUtil.dp2px(view.getContext(), 30.0f)
                    && event.getY() - this.downY <= DensityUtil.dp2px(view.getContext(), 30.0f)) ;
            if (this.config != null && this.config.autoDismiss) {
                dismiss();
            }
        }
        return true;
    }
}
