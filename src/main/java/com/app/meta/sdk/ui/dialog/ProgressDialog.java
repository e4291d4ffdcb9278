/*
 * A non-cancelable, full-width loading dialog with a text tip. show works only while the context
 * is an Activity that is not finishing or destroyed, and it records when the dialog appeared.
 * dismiss then delays the real dismissal so the dialog stays up for at least 1000ms. It re-checks
 * the Activity state through dismissIfAttached before closing, so a dismissal is skipped if the
 * Activity has gone away in the meantime.
 */
package com.app.meta.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.core.util.LogUtil;

public class ProgressDialog extends BaseDialog2 {

    /**
     * The Context passed to the constructor, kept so show and dismiss can check whether it is a
     * live Activity.
     */
    public Context context;
    /**
     * Set only after a successful show. While it is 0, the elapsed time in dismiss is large, so
     * dismissal happens at once.
     */
    public long shownAtMillis;

    public ProgressDialog(Context context) {
        super(context);

        this.context = context;
    }

    public String tip;
    public TextView tipView;

    /**
     * Stores the tip for onCreate and also updates the text right away if the view already exists.
     */
    public ProgressDialog setTipRes(int resId) {
        try {
            this.tip = getContext().getString(resId);

            if (tipView != null) {
                tipView.setText(tip);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * Keeps the dialog shown for at least 1000ms before it is dismissed.
     */
    @Override
    public void dismiss() {
        // For example, if dismiss comes 300ms after show, elapsed is 300 and the real dismissal is
        // posted 700ms later; at 1500ms it happens at once.
        long elapsed = System.currentTimeMillis() - shownAtMillis;
        LogUtil.d("ProgressDialog", "show interval: " + elapsed);

        long minShowMillis = 1000;
        if (elapsed < minShowMillis) {
            // The delayed dismissal is posted to the main looper, so it runs on the UI thread
            // wherever dismiss was called from.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissIfAttached();
                }
            }, minShowMillis - elapsed);
        } else {
            dismissIfAttached();
        }
    }

    /**
     * The real dismissal happens only while the context is a live Activity. With a non-Activity
     * context, or a finishing or destroyed Activity, nothing is dismissed.
     */
    public final void dismissIfAttached() {
        try {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    super.dismiss();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // Clears the decor padding and window background and sets MATCH_PARENT width, so the
            // layout spans the full screen width.
            decorView.setPadding(0, 0, 0, 0);
            window.setBackgroundDrawable(null);

            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);

            setContentView(LayoutRes.meta_sdk_dialog_progress);
            // Back presses and outside taps cannot close the dialog; it closes only through
            // dismiss.
            setCanceledOnTouchOutside(false);
            setCancelable(false);

            tipView = findViewById(ViewIds.textView_tip);
            tipView.setText(tip);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void show() {
        try {
            if (context instanceof Activity) {
                // If the Activity is finishing or destroyed the dialog is not shown and
                // shownAtMillis keeps its old value.
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {

                    super.show();

                    // Stamped only after super.show returns, so the 1000ms minimum in dismiss
                    // counts from when the dialog actually went up.
                    shownAtMillis = System.currentTimeMillis();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }
}
