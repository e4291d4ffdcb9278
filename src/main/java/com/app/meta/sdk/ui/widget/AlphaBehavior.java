/*
 * Moves an ImageView along with a NestedScrollView sibling in a CoordinatorLayout. Each time the
 * scroll view moves, the behavior pins the image just below the status bar. It also reports,
 * through OnAlphaChangedListener, an alpha that falls from 1 to 0 as the scroll view's top goes
 * from 0 down to one sixth of the screen height minus the status bar. The image's own alpha is
 * left to the listener.
 */
package com.app.meta.sdk.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.app.meta.sdk.core.util.ScreenUtil;

public class AlphaBehavior extends CoordinatorLayout.Behavior<ImageView> {
    public Context context;
    public int statusBarHeight;
    public int scrollDistance;
    public OnAlphaChangedListener listener;

    /**
     * The (Context, AttributeSet) constructor lets a layout name this behavior in
     * app:layout_behavior. scrollDistance is computed once, here.
     */
    public AlphaBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        statusBarHeight = getStatusBarHeight(context);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        scrollDistance = screenHeight - statusBarHeight;
    }

    public final int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        // The system's status_bar_height dimension is returned in pixels.
        return resources.getDimensionPixelSize(resourceId);
    }

    public void setAlphaListener(OnAlphaChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull ImageView child, @NonNull View dependency) {
        return dependency instanceof NestedScrollView;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull ImageView child, @NonNull View dependency) {
        float y = dependency.getY();
        float startAlphaScrollHeight = scrollDistance / 6f;
        // For example, a 2000px screen with a 100px status bar gives scrollDistance 1900 and a
        // threshold of about 316.7. A top of y=0 gives alpha 1, y≈158 gives 0.5, and anything
        // beyond the threshold gives 0.
        float alpha = (y <= startAlphaScrollHeight) ? 1 - y / startAlphaScrollHeight : 0f;
        // The image is placed 3dp under the status bar on every change, whatever the scroll
        // position.
        child.setY(statusBarHeight + ScreenUtil.dp2px(context, 3));
        if (listener != null) {
            listener.onAlphaChanged(alpha);
        }
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    public interface OnAlphaChangedListener {
        void onAlphaChanged(float alpha);
    }
}
