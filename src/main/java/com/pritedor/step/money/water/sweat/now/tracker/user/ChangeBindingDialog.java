/*
 * A full-width dialog that shows each exchange asset's old and new amounts side by side, and holds
 * the continue button in a countdown for about five seconds. The caller sets the asset list and
 * listener before the dialog is created. onCreate then builds the asset rows, wires the two
 * buttons to the listener and starts a Timer. Each tick of the Timer updates the right button
 * until the deadline passes and the button is enabled. An attach listener on that button stops the
 * Timer on detach and starts it again on re-attach.
 */
package com.pritedor.step.money.water.sweat.now.tracker.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.asset.MetaExchangeAssetView;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ScreenUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeBindingDialog extends BaseDialog2 {

    /**
     * Gets the left and right button clicks; while it is null, the buttons do nothing.
     */
    public DialogListener listener;
    /**
     * Wall-clock time in milliseconds when the continue button unlocks; onCreate sets it once, so
     * restarting the timer does not move it.
     */
    public long deadline;

    /**
     * Non-null only while a countdown runs; cancelTimer clears it so the attach listener can tell
     * whether to start a new one.
     */
    public Timer countdownTimer;

    public Context context;
    /**
     * Read once in onCreate to build the asset rows, so setAssetInfoList must be called before the
     * dialog is created; null leaves both rows empty.
     */
    public List<PlayWellUserInfo.ExchangeAssetInfo> assetInfoList;

    // ui
    public TextView titleText;
    public TextView descText;
    public LinearLayout oldAssetArea;
    public LinearLayout newAssetArea;

    public TextView leftButton;
    public TextView rightButton;

    public ChangeBindingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the decor padding and window background and sets the width to the screen width,
        // so the content layout spans the whole screen.
        Window window = getDialogWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ScreenUtil2.getScreenWidth(getDialogContext());
        window.setAttributes(layoutParams);

        // Neither back nor a touch outside closes the dialog; it stays until code dismisses it.
        setCancelableOnBack(false);
        setCancelableOnTouchOutside(false);
        setContentLayout(R.layout.change_binding_dialog);
        // Gives a 5500 ms lock; the countdown below shows whole seconds remaining, truncated.
        deadline = System.currentTimeMillis() + 5500L;
        titleText = (TextView) findView(R.id.change_binding_title);
        descText = (TextView) findView(R.id.change_binding_desc);
        titleText.setText(context.getString(R.string.meta_sdk_change_binding_dialog_title));
        descText.setText(context.getString(R.string.meta_sdk_change_binding_dialog_desc));
        oldAssetArea = (LinearLayout) findView(R.id.old_asset_info_area);
        newAssetArea = (LinearLayout) findView(R.id.new_asset_info_area);
        // Maps asset name to icon resource; its insertion order sets the order of the asset views.
        LinkedHashMap<String, Integer> exchangeIcons = MetaSDK.getInstance().getInitConfig()
                .getExchangeAssetInfo();
        if (assetInfoList != null && exchangeIcons != null) {
            LinearLayout.LayoutParams assetParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // For each configured asset, the first list entry with the same name adds an
            // old-amount view and a new-amount view with that icon. The break skips later
            // duplicates, and assets missing from the config are not shown. For example, config
            // {A, B} with list [B, A] shows A then B in both rows.
            for (Map.Entry<String, Integer> entry : exchangeIcons.entrySet()) {
                String assetName = entry.getKey();
                Integer assetIcon = entry.getValue();
                for (int i = 0; i < assetInfoList.size(); i++) {
                    if (assetInfoList.get(i).getAssetName().equals(assetName)) {
                        MetaExchangeAssetView oldAssetView = new MetaExchangeAssetView(context);
                        oldAssetView.setAssetAmount(assetInfoList.get(i).getOldPrizeAmount());
                        oldAssetView.setAssetIcon(assetIcon);
                        oldAssetArea.addView(oldAssetView, assetParam);

                        MetaExchangeAssetView assetView = new MetaExchangeAssetView(context);
                        assetView.setAssetAmount(assetInfoList.get(i).getNewPrizeAmount());
                        assetView.setAssetIcon(assetIcon);
                        newAssetArea.addView(assetView, assetParam);
                        break;
                    }
                }
            }
        }

        leftButton = (TextView) findView(R.id.change_binding_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightButton = (TextView) findView(R.id.change_binding_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        // After a detach has cancelled the timer, re-attaching starts it again, and the remaining
        // seconds continue from the kept deadline.
        rightButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (countdownTimer == null) {
                    startCountdown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelTimer();
            }
        });
        // Started before the button is attached, so the first attach callback finds a running
        // timer and does not add a second one.
        startCountdown();
    }

    private void startCountdown() {
        // ticks every second on the right button until the deadline, then enables it
        countdownTimer = new Timer();
        // The Timer runs on its own thread, so each tick posts to the button to change it on the
        // main thread. Traced with 5500 ms: ticks at 0, 1000 … 5000 ms show (5), (4), (3), (2),
        // (1), (0), and the tick near 6000 ms finds -500 and unlocks.
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                rightButton.post(new Runnable() {
                    @Override
                    public void run() {
                        if (deadline - System.currentTimeMillis() <= 0) {
                            // Cancelled first so that no later tick can overwrite the final label.
                            cancelTimer();
                            rightButton.setText(context.getString(R.string.meta_sdk_change_binding_dialog_btn_continue));
                            rightButton.setEnabled(true);
                            rightButton.setBackgroundResource(R.drawable.tx_common);
                        } else {
                            rightButton.setText(context.getString(R.string.meta_sdk_change_binding_dialog_btn_continue) + "(" + (deadline - System.currentTimeMillis()) / 1000 + ")");
                        }
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Does nothing once the timer is null; it runs on detach and when the countdown ends.
     */
    public final void cancelTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Returns this for chaining; it only affects the dialog if called before onCreate.
     */
    public ChangeBindingDialog setAssetInfoList(List<PlayWellUserInfo.ExchangeAssetInfo> assetInfoList) {
        this.assetInfoList = assetInfoList;
        return this;
    }

    public ChangeBindingDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }
}
