/*
 * Dialog that asks the user to confirm a change of binding. It shows old and new prize amounts for
 * each asset when any configured asset has a nonzero old amount, and otherwise shows a plain
 * description with a tip icon. Assets are matched by name between the init config's name-to-icon
 * map and the list given to setAssetInfos, which has to be set before onCreate. A Timer counts the
 * right button down for 5.5 seconds, updating its label, and then enables it. Clicks go to the
 * DialogListener.
 */
package com.app.meta.sdk.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.asset.MetaExchangeAssetView;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.ui.dialog.listener.DialogListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangeBindingDialog extends BaseDialog2 {

    public Context context;
    public TextView titleView;
    public TextView descView;
    public ImageView tipsIconView;
    public TextView leftButton;
    public TextView rightButton;
    public DialogListener listener;
    /**
     * Wall-clock end of the countdown in milliseconds, set once in onCreate. A restarted countdown
     * keeps this value rather than starting a new period.
     */
    public long deadline;
    /**
     * Non-null only while a countdown runs. cancelCountdown clears it so a reattach can start a
     * new timer.
     */
    public Timer countdownTimer;
    public List<PlayWellUserInfo.ExchangeAssetInfo> assetInfos;
    public ConstraintLayout assetInfoArea;
    public LinearLayout oldAssetInfoArea;
    public LinearLayout newAssetInfoArea;

    public ChangeBindingDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ChangeBindingDialog setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public ChangeBindingDialog setAssetInfos(List<PlayWellUserInfo.ExchangeAssetInfo> assetInfos) {
        this.assetInfos = assetInfos;
        return this;
    }

    public final void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Returns true at the first configured asset whose first matching info has a nonzero old
     * amount. Infos whose names are not in the config are ignored.
     */
    public final boolean hasOldPrizeAmount() {
        HashMap<String, Integer> assetIcons = MetaSDK.getInstance().getInitConfig().getExchangeAssetInfo();
        if (assetInfos != null && assetIcons != null) {
            for (Iterator<Map.Entry<String, Integer>> it = assetIcons.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Integer> item = it.next();
                String assetName = item.getKey();
                for (int i = 0; i < assetInfos.size(); i++) {
                    if (assetInfos.get(i).getAssetName().equals(assetName)) {
                        if (assetInfos.get(i).getOldPrizeAmount() != 0) {
                            return true;
                        }
                        // Only the first info with this name is checked. A later duplicate is
                        // skipped.
                        break;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_change_binding_dialog);
        // Traced with ticks every 1000 ms: the remaining times 5500, 4500, …, 500 show 5 down to
        // 0. The tick at 6000 finds no time left and enables the button.
        deadline = System.currentTimeMillis() + 5500;
        titleView = (TextView) findViewById(ViewIds.change_binding_title);
        descView = (TextView) findViewById(ViewIds.change_binding_desc);
        tipsIconView = (ImageView) findViewById(ViewIds.change_binding_tips_icon);
        titleView.setText(context.getString(StringRes.meta_sdk_change_binding_dialog_title));
        assetInfoArea = (ConstraintLayout) findViewById(ViewIds.asset_info_area);
        oldAssetInfoArea = (LinearLayout) findViewById(ViewIds.old_asset_info_area);
        newAssetInfoArea = (LinearLayout) findViewById(ViewIds.new_asset_info_area);

        if (hasOldPrizeAmount()) {
            HashMap<String, Integer> assetIcons = MetaSDK.getInstance().getInitConfig().getExchangeAssetInfo();
            if (assetInfos != null && assetIcons != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                // Rows follow the HashMap's iteration order, not the order of assetInfos.
                for (Iterator<Map.Entry<String, Integer>> it = assetIcons.entrySet().iterator(); it.hasNext(); ) {
                    Map.Entry<String, Integer> item = it.next();
                    String assetName = item.getKey();
                    Integer assetIconId = item.getValue();
                    for (int i = 0; i < assetInfos.size(); i++) {
                        // Each configured asset adds one old view and one new view, side by side
                        // in the two rows, using only the first matching info.
                        if (assetInfos.get(i).getAssetName().equals(assetName)) {
                            MetaExchangeAssetView oldView = new MetaExchangeAssetView(context);
                            oldView.setAssetAmount(assetInfos.get(i).getOldPrizeAmount());
                            oldView.setAssetIcon(assetIconId);
                            oldAssetInfoArea.addView(oldView, lp);

                            MetaExchangeAssetView newView = new MetaExchangeAssetView(context);
                            newView.setAssetAmount(assetInfos.get(i).getNewPrizeAmount());
                            newView.setAssetIcon(assetIconId);
                            newAssetInfoArea.addView(newView, lp);
                            break;
                        }
                    }
                }
            }

            descView.setText(context.getString(StringRes.meta_sdk_change_binding_dialog_desc));
            assetInfoArea.setVisibility(View.VISIBLE);
            tipsIconView.setVisibility(View.GONE);
        } else {
            descView.setText(context.getString(StringRes.meta_sdk_change_binding_dialog_desc_without_asset));
            assetInfoArea.setVisibility(View.GONE);
            tipsIconView.setVisibility(View.VISIBLE);
        }

        leftButton = (TextView) findViewById(ViewIds.change_binding_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });

        rightButton = (TextView) findViewById(ViewIds.change_binding_right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
        // Detaching stops the timer. Reattaching restarts it only if none is running, and because
        // the deadline is kept, the remaining time is counted from the original deadline.
        rightButton.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (countdownTimer == null) {
                    startCountdown();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                cancelCountdown();
            }
        });
        // Starts here directly. countdownTimer is then non-null, so the attach callback above does
        // not start a second timer.
        startCountdown();
    }

    private void startCountdown() {
        // Count down every second, then show and enable the continue button
        countdownTimer = new Timer();
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's background thread, so the view changes are posted
                // to the button's UI thread.
                rightButton.post(new Runnable() {
                    @Override
                    public void run() {
                        // Remaining time is recomputed from the deadline on each tick, so late
                        // ticks do not add drift.
                        if (deadline - System.currentTimeMillis() <= 0) {
                            cancelCountdown();
                            rightButton.setText(context.getString(StringRes.meta_sdk_change_binding_dialog_btn_continue));
                            rightButton.setEnabled(true);
                            rightButton.setBackgroundResource(DrawableIds.meta_sdk_comm_button_enable);
                        } else {
                            // Integer division truncates remaining time to whole seconds.
                            rightButton.setText(context.getString(StringRes.meta_sdk_change_binding_dialog_btn_continue) + "(" + (deadline - System.currentTimeMillis()) / 1000 + ")");
                        }
                    }
                });
            }
        }, 0, 1000);
    }
}
