package com.app.meta.sdk.ui.privilege.benefits;

import android.app.Activity;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.ui.dialog.ImageDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.app.meta.sdk.ui.privilege.PrivilegeActivity;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;

/**
 * 特权 权益领取
 * Offers the configured privilege benefit once. Claiming it sets the user's privilege through
 * MetaUserManager and then opens the privilege page.
 */
public class PrivilegeBenefitManager {

    public final static PrivilegeBenefitManager instance = new PrivilegeBenefitManager();

    public static PrivilegeBenefitManager getInstance() {
        return instance;
    }

    /**
     * Stays null until the host sets it; without it no dialog is shown.
     */
    public PrivilegeBenefit privilegeBenefit;
    public ImageDialog benefitDialog;
    public boolean requesting;

    public void setPrivilegeBenefit(PrivilegeBenefit privilegeBenefit) {
        this.privilegeBenefit = privilegeBenefit;
    }

    /**
     * Returns true when the benefit dialog was shown. The dialog shows at most once, only while
     * the benefit has not been got, and only to a user with an enabled privilege below the
     * benefit's level.
     */
    public boolean showDialog(Activity activity) {
        final PrivilegeBenefit.Config config = privilegeBenefit != null ? privilegeBenefit.getConfig() : null;
        if (config == null) {
            return false;
        }
        CacheManager cacheManager = CacheManager.INSTANCE;
        if (cacheManager.hasGetPrivilegeBenefit(activity) || cacheManager.hasShowPrivilegeBenefitDialog(activity)) {
            return false;
        }
        MetaUserPrivilege privilege = MetaUserManager.getInstance().getPrivilege(activity);
        LogUtil.d("PrivilegeBenefitManager", "showDialog, benefit: " + config + ", privilege: " + privilege);
        if (privilege == null || !privilege.isEnableStatus() || privilege.getCurrentLevel() >= config.getLevel()) {
            return false;
        }
        if (benefitDialog != null && benefitDialog.isShowing()) {
            return false;
        }

        // The end date shown is the one the claim would give if made now, in UTC like the
        // privilege page.
        String validUntil = TimeUtil.getFormatTimeUTC(System.currentTimeMillis() + config.getValidMs(), "yyyy-MM-dd");
        benefitDialog = new ImageDialog(activity)
                .setImage(DrawableIds.meta_sdk_privilege_benefit_dialog_0)
                .setTitleText(PrivilegeManager.getInstance().getVIPName(activity, config.getLevel()))
                .setDesc(activity.getString(StringRes.meta_sdk_privilege_page_banner_status_valid_until, validUntil))
                .setRight(StringRes.meta_sdk_comm_confirm)
                .showCloseImageView(true)
                .setListener(new SimpleDialogListener() {
                    @Override
                    public void onCloseClick() {
                        dismissDialog();
                    }

                    @Override
                    public void onRightClick() {
                        dismissDialog();
                        getBenefit(activity, config);
                    }
                });
        benefitDialog.show();
        // Marked once shown, so a dismissed dialog is not offered again.
        cacheManager.markPrivilegeBenefitDialogShown(activity);
        MetaLogger.getInstance().getListener().onPrivilegeGetBenefitDialogShow(activity, config);
        return true;
    }

    public final void dismissDialog() {
        if (benefitDialog != null) {
            benefitDialog.dismiss();
            benefitDialog = null;
        }
    }

    /**
     * Only one claim runs at a time. On success the benefit is marked as got and the privilege
     * page opens; on failure a toast tells the user.
     */
    public final void getBenefit(final Activity activity, final PrivilegeBenefit.Config config) {
        if (requesting) {
            return;
        }
        requesting = true;
        MetaUserManager.SetPrivilegeParam param = new MetaUserManager.SetPrivilegeParam()
                .setLevel(config.getLevel())
                .setValidTime(config.getValidMs());
        MetaUserManager.getInstance().setPrivilege(activity, param, new MetaUserManager.SetPrivilegeListener() {
            @Override
            public void onSuccess(MetaUserPrivilege privilege) {
                LogUtil.d("PrivilegeBenefitManager", "getBenefit onSuccess: " + privilege);
                requesting = false;
                CacheManager.INSTANCE.markPrivilegeBenefitGot(activity);
                MetaLogger.getInstance().getListener().onPrivilegeGetBenefitResult(activity, true, null, config, privilege);
                PrivilegeManager.getInstance().enterPrivilegePageDirectly(activity, PrivilegeActivity.Point.Privilege_Benefit);
            }

            @Override
            public void onFail(MetaError error) {
                LogUtil.e("PrivilegeBenefitManager", "getBenefit onFail: " + error);
                requesting = false;
                MetaLogger.getInstance().getListener().onPrivilegeGetBenefitResult(activity, false, error, config, null);
                ToastUtil.show(activity, StringRes.meta_sdk_comm_get_reward_fail);
            }
        });
    }
}
