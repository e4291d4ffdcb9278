package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's dialogs. It keeps the context it was built with (the host), hands creation to
 * onDialogCreate, and only shows or dismisses while the host activity is alive.
 */
public class BaseDialog2 extends Dialog {

    public final Context hostContext;

    public BaseDialog2(Context context) {
        super(context);
        this.hostContext = context;
        // The layouts draw their own header, so the window has no title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BaseDialog2(Context context, int themeResId) {
        super(context, themeResId);
        this.hostContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onDialogCreate(savedInstanceState);
    }

    /**
     * Called from onCreate; subclasses set their layout and bind their views here.
     */
    public void onDialogCreate(Bundle savedInstanceState) {
    }

    public void setContentLayout(int layoutRes) {
        setContentView(layoutRes);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    /**
     * The context the dialog was built with, usually the activity showing it.
     */
    public Context getDialogContext() {
        return hostContext;
    }

    public Window getDialogWindow() {
        return getWindow();
    }

    public void setCancelableOnBack(boolean cancelable) {
        setCancelable(cancelable);
    }

    public void setCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
    }

    public boolean isHostAlive() {
        if (hostContext instanceof Activity) {
            Activity activity = (Activity) hostContext;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return true;
    }

    /**
     * Shows the dialog unless it is already showing or its host activity is going away.
     */
    public void showDialog() {
        try {
            if (isHostAlive() && !isShowing()) {
                show();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog. Subclasses extend it to react to their own close paths.
     */
    public void onDismiss() {
        dismissDialog();
    }
}
