/*
 * Shows an account-cancellation confirmation screen whose text reflects the user's remaining
 * assets, which it observes from RichOXManager. Confirming in a second dialog runs cancelUser.
 * cancelUser asks the PlayWell user manager to cancel when a PlayWell uid exists. Otherwise it
 * asks MetaUserManager, which needs both the Meta and RichOX user ids, or goes straight to the
 * local wipe when either id is missing. Every successful or skipped cancellation ends in
 * clearCacheAndExit, which resets SDK and app caches and user singletons and then terminates the
 * process.
 */
package com.pritedor.step.money.water.sweat.now.tracker.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.richox.user.CancelUserListener;
import com.app.meta.sdk.richox.user.RichOXUser;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CommonDialog;

import java.util.List;

public class CancelActivity extends BaseActivity {
    
    /**
     * Assigned in initView and written by the asset observer, so initView has to run before
     * observeAssetStock.
     */
    public TextView contentText;
    
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass an application context, as SettingActivity does.
     */
    public static void start(Context ctx) {
        Intent intent = new Intent(ctx, CancelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_confirm);
        
        initView();

        observeAssetStock();
    }
    
    public final void initView() {
        // The title panel works as the back control and only closes this screen.
        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Cancellation takes two taps: this button only opens the dialog, and only its right
        // (confirm) button calls cancelUser.
        findViewById(R.id.cancel_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(CancelActivity.this);
                dialog.setTitleRes(R.string.setting_cancel_confirm_title);
                dialog.setMessage(getString(R.string.setting_cancel_confirm_again), 19);
                dialog.setConfirmTextRes(R.string.common_sure);
                dialog.setCancelTextRes(R.string.common_no);
                dialog.setListener(new CommonDialog.ClickListener() {
                    @Override
                    public void onLeftClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismiss();
                        cancelUser();
                    }
                });
                dialog.show();
            }
        });
        contentText = (TextView) findViewById(R.id.cancel_content);
    }
    
    /**
     * A PlayWell uid takes priority, so when one exists the Meta/RichOX branch is never tried.
     * Server failures hide the loading dialog and show logout_err_message, leaving the user on
     * this screen.
     */
    public final void cancelUser() {
        LogUtil2.debug(tag, "cancelUser");

        String playWellUid = PlayWellUserManager.getInstance().getPlayWellUId(this);
        if (!TextUtils.isEmpty(playWellUid)) {
            PlayWellUserManager.getInstance().cancelUser(this, playWellUid, new PlayWellUserManager.CancelUserListener() {
                @Override
                public void onFail(MetaResult result) {
                    LogUtil2.error(tag, "PlayWellUserManager cancelUser fail, code: " + result.getCode() + ", msg: " + result.getMessage());
                    
                    LogUtil2.debug(tag, "cancelUser fail");
                    hideLoadingDialog();
                    ToastUtil2.showToast(CancelActivity.this, R.string.logout_err_message);
                }

                @Override
                public void onSuccess() {
                    LogUtil2.debug(tag, "PlayWellUserManager cancelUser success");

                    clearCacheAndExit();
                }
            });
        } else {
            MetaUser metaUser = MetaUserManager.getInstance().getUser(this);
            RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(this);
            // Both ids must be non-null and non-empty; for example, a Meta user with an id but a
            // null RichOX user falls to the else branch and is wiped locally without any server
            // call.
            if (metaUser != null && !TextUtils.isEmpty(metaUser.getUserId()) && richOXUser != null && !TextUtils.isEmpty(richOXUser.getUserId())) {
                // Loading dialog.
                showLoadingDialog(false);
                MetaUserManager.getInstance().cancelUser(this, metaUser.getUserId(), richOXUser.getUserId(), new CancelUserListener() {
                    @Override
                    public void onFinish(NoDataResponse response) {
                        if (response.isSuccess()) {
                            LogUtil2.debug(tag, "cancelUser success");

                            // The loading dialog is not hidden here because clearCacheAndExit ends
                            // the process right away.
                            clearCacheAndExit();
                        } else {
                            LogUtil2.debug(tag, "cancelUser fail");

                            hideLoadingDialog();
                            ToastUtil2.showToast(CancelActivity.this, R.string.logout_err_message);
                        }
                    }
                });
            } else {
                LogUtil2.error(tag, "User id is empty, clearCacheAndExit directly");

                // With no usable ids there is nothing to cancel remotely, so local data is still
                // cleared and the app exits.
                clearCacheAndExit();
            }
        }
    }

    /**
     * Every reset must come before killProcess, because no code in this process runs after it. The
     * partner user id is blanked first, then the SDK cache, the app cache and the PlayWell, RichOX
     * and Meta user singletons are cleared. System.exit follows as a second termination call.
     */
    public final void clearCacheAndExit() {
        MetaSDK.getInstance().getInitConfig().setPartnerUserId("");
        MetaSDK.getInstance().clearCache(this);
        CacheManager2.instance.clearCache(this);
        PlayWellUserManager.getInstance().clearUser();
        RichOXUserManager.getInstance().clearUser();
        MetaUserManager.getInstance().clearUser();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
    
    public final void observeAssetStock() {
        // The observer is bound to this activity's lifecycle, so updates stop once the screen is
        // destroyed.
        RichOXManager.getInstance().getAssetStocks().observe(this, new Observer<List<AssetStock>>() {
            @Override
            public void onChanged(List<AssetStock> assetStocks) {
                // -1 marks an asset not found. Only amounts above zero change the text, so missing
                // or zero assets leave the layout's default content.
                int maxCashAmount = -1;
                int maxCoinAmount = -1;
                int maxDiamondAmount = -1;
                // If a name appears more than once, the last entry wins. The ticket asset is
                // stored in maxCashAmount, and amounts are cast to int before formatting.
                for (AssetStock stock : assetStocks) {
                    if (stock.mAssetName.equals("diamond")) {
                        maxDiamondAmount = (int) stock.mAssetAmount;
                    } else if (stock.mAssetName.equals("ticket")) {
                        maxCashAmount = (int) stock.mAssetAmount;
                    } else if (stock.mAssetName.equals("coin")) {
                        maxCoinAmount = (int) stock.mAssetAmount;
                    }
                }

                // Only one message is shown, in the priority diamond, then ticket, then coin. For
                // example, diamond 0, ticket 500 and coin 3000 produce the ticket message with
                // 500.
                if (maxDiamondAmount > 0) {
                    contentText.setText(String.format(getString(R.string.setting_cancel_confirm_content_diamond), NumberUtil.formatInt(maxDiamondAmount)));
                } else if (maxCashAmount > 0) {
                    contentText.setText(String.format(getString(R.string.setting_cancel_confirm_content_ticket), NumberUtil.formatInt(maxCashAmount)));
                } else if (maxCoinAmount > 0) {
                    contentText.setText(String.format(getString(R.string.setting_cancel_confirm_content_coin), NumberUtil.formatInt(maxCoinAmount)));
                }
            }
        });
    }
}
