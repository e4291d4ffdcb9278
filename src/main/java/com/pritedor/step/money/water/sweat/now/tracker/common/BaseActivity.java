/*
 * Base screen for the app's activities. onCreate logs and lays the window under a transparent
 * status bar, onPostCreate calls the initViews hook once a subclass has set its content, and
 * onDestroy dismisses any loading dialog. Each lifecycle log line is tagged with the runtime
 * subclass's simple name. showLoadingDialog and hideLoadingDialog share one dialog field, which is
 * built lazily and cleared on hide.
 */
package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ProgressDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * Read from getClass() when the object is built, so a subclass logs under its own name, not
     * "BaseActivity".
     */
    public final String tag = getClass().getSimpleName();

    public ProgressDialog loadingDialog;

    /**
     * Subclasses return true when the content under the status bar is light;
     * applyTransparentStatusBar then switches the status bar icons to dark.
     */
    public boolean isLightStatusBar() {
        return false;
    }

    public final void applyTransparentStatusBar() {
        Window window = getWindow();
        // These layout flags let content draw behind the status bar while inset sizes stay stable.
        // With the transparent colour set below, the screen's own background shows through.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        if (isLightStatusBar()) {
            // Reached only for light-status-bar screens. The icon appearance is set through the
            // compat insets controller for this window.
            WindowInsetsControllerCompat insetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
            if (insetsController != null) {
                insetsController.setAppearanceLightStatusBars(true);
            }
        }
    }

    /**
     * Hook for subclasses that bind their views once creation is complete; runs from
     * onPostCreate, after the subclass's onCreate has set the content view.
     */
    public void initViews() {
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViews();
    }

    /**
     * Reuses one progress dialog per screen; nothing is shown while the activity is finishing.
     */
    public void showLoadingDialog(boolean cancelable) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.showDialog();
        }
        // Set after the first show, because the dialog's onCreate resets both flags.
        loadingDialog.setCancelableOnBack(cancelable);
        loadingDialog.setCancelableOnTouchOutside(cancelable);
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissDialog();
            // Cleared after dismissing, so the next showLoadingDialog builds a new dialog rather
            // than reshowing a dismissed one.
            loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil2.log(tag, "onCreate");
        // Runs right after super.onCreate, before a subclass's onCreate goes on to set its content
        // view.
        applyTransparentStatusBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.log(tag, "onDestroy");
        // Dismisses a dialog still on screen so it does not outlive the activity. Does nothing
        // when no dialog was shown.
        hideLoadingDialog();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil2.log(tag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil2.log(tag, "onResume");

    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil2.log(tag, "onStop");

    }
}
