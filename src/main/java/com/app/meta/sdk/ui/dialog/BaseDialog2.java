/*
 * Base dialog that spans the full width, with no background or padding, and that neither back nor
 * an outside touch can cancel. show and dismiss act only when the context is an Activity that is
 * not finishing or destroyed, and both catch any throwable. While the dialog is attached to a
 * window, a listener on the Application dismisses it when its owner activity is destroyed. The
 * listener is removed on detach.
 */
package com.app.meta.sdk.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.app.meta.sdk.ui.base.ActivityLifecycleListener;

public class BaseDialog2 extends Dialog {

    protected Context mContext;
    public ActivityLifecycleListener lifecycleCallbacks;
    public Application application;

    public BaseDialog2(Context context) {
        super(context);
        this.mContext = context;
        // The Application outlives the dialog and receives lifecycle events for every activity in
        // the process.
        application = (Application) context.getApplicationContext();
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp2 = window.getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen width.
        lp2.width = -1;
        window.setAttributes(lp2);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * With a context that is not an Activity, this does nothing, and so does show.
     */
    public void dismiss() {
        try {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    super.dismiss();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public final void dismissSafely() {
        try {
            dismiss();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dismiss the dialog when its owner activity is destroyed
        lifecycleCallbacks = new ActivityLifecycleListener() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);
                // Compared by identity, so the destruction of any other activity is ignored.
                if (getOwnerActivity() == activity) {
                    dismissSafely();
                }
            }
        };
        // A new listener is registered on every attach, and the one most recently stored is
        // removed on detach.
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Null if the dialog was never attached.
        if (lifecycleCallbacks != null) {
            try {
                application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    public void show() {
        try {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    super.show();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
