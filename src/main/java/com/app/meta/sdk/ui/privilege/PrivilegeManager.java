/*
 * Builds the content and resources for the privilege screens, where levels 0 to 3 each map to
 * their own tab titles, icons, names and avatar frames. generateTabList reads the user's privilege
 * from MetaUserManager and calls createTab once per level, and createTab assembles that level's
 * benefit rows through the create...Data helpers. The shared singleton holds two configs that are
 * set from outside: privilege, which supplies the close tip pattern and the guide image URL, and
 * privilegeWithdraw, which supplies the withdraw unlock for each level. Both stay null until their
 * setters run, and the methods that read them fall back to empty results. The entry points to the
 * privilege page and the one-time guide dialog first check that the user's privilege exists and is
 * enabled.
 */
package com.app.meta.sdk.ui.privilege;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.ui.privilege.benefits.PrivilegeBenefitManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 内购特权 管理类
 */
public class PrivilegeManager {

    /**
     * Single shared instance created at class load; getInstance returns this same object, so every
     * caller sees the fields below.
     */
    public final static PrivilegeManager instance = new PrivilegeManager();

    public static PrivilegeManager getInstance() {
        return instance;
    }

    /**
     * Set through setPrivilege; while null, getClientCloseTip returns "" and the guide dialog gets
     * an empty image URL.
     */
    public Privilege privilege;
    /**
     * Set through setPrivilegeWithdraw; while null, getWithdrawConfig returns null and every tab
     * leaves out the withdraw row.
     */
    public PrivilegeWithdraw privilegeWithdraw;

    /**
     * Starts as true and changes only through setShowSpeedUpTextView.
     */
    public boolean showSpeedUpTextView = true;

    /**
     * Rows are added in display order: level 0 gets only the purchase row, while levels above 0
     * get purchase, coin, gem, then withdraw when withdrawConfig is non-null, then avatar frame.
     * The coin and gem rows dereference config, so config must be non-null whenever level is above
     * 0.
     */
    public final PrivilegeTab createTab(Context context, int level,
                                   MetaUserPrivilege.Config config,
                                   PrivilegeWithdraw.Config withdrawConfig) {
        PrivilegeTab tab = new PrivilegeTab(level, getTabTitle(context, level));
        ArrayList<PrivilegeTab.Data> dataList = new ArrayList<>();
        dataList.add(createMakePurchaseData(context, level));
        if (level > 0) {
            dataList.add(createEarnCoinData(context, level, config));             // 金币
            dataList.add(createEarnGemData(context, level, config));              // 积分
            if (withdrawConfig != null) {
                dataList.add(createUnLockWithdrawData(context, level, withdrawConfig));               // 提现
            }
            dataList.add(createAvatarFrameData(context, level));                                   // 个性化头像
        }
        tab.setDataList(dataList);
        return tab;
    }

    public final PrivilegeWithdraw.Config getWithdrawConfig(int level) {
        // The field is read once into a local, so the null check and the lookup see the same
        // object.
        PrivilegeWithdraw privilegeWithdraw = this.privilegeWithdraw;
        if (privilegeWithdraw != null) {
            return privilegeWithdraw.getConfig(level);
        }
        return null;
    }

    /**
     * Levels 2 and 3 get their own icons, and any other level, including 0, keeps the level 1
     * icon. The value 5 passed to PrivilegeTab.Data follows the 1 to 5 numbering that the helpers
     * use in the order createTab adds them.
     */
    public PrivilegeTab.Data createAvatarFrameData(Context context, int level) {
        PrivilegeTab.Data avatarFrameData;
        int iconResId = DrawableIds.meta_sdk_privilege_item_avatar_frame_1;        // level = 1
        switch (level) {
            case 2:
                iconResId = DrawableIds.meta_sdk_privilege_item_avatar_frame_2;
                break;
            case 3:
                iconResId = DrawableIds.meta_sdk_privilege_item_avatar_frame_3;
                break;
        }
        // 个性化头像
        avatarFrameData = new PrivilegeTab.Data(5)
                .setIconResId(iconResId)
                .setTitle(context.getString(StringRes.meta_sdk_privilege_item_avatar_frame_title))
                .setDesc(context.getString(StringRes.meta_sdk_privilege_item_avatar_frame_desc));
        return avatarFrameData;
    }

    /**
     * The title takes the asset ratio and then the rewards name, while the description takes the
     * same two values in reverse order, to match each string resource's arguments.
     */
    public PrivilegeTab.Data createEarnCoinData(Context context, int level, MetaUserPrivilege.Config config) {
        PrivilegeTab.Data earnCoinData;
        int iconResId = DrawableIds.meta_sdk_privilege_item_earn_coin_1;    // level = 1
        switch (level) {
            case 2:
                iconResId = DrawableIds.meta_sdk_privilege_item_earn_coin_2;
                break;
            case 3:
                iconResId = DrawableIds.meta_sdk_privilege_item_earn_coin_3;
                break;
        }
        earnCoinData = new PrivilegeTab.Data(2)
                .setIconResId(iconResId)
                .setTitle(context.getString(StringRes.meta_sdk_privilege_item_earn_coin_title,
                        config.getAssetRatioString(),
                        context.getString(StringRes.meta_sdk_comm_rewards_name)))
                .setDesc(context.getString(StringRes.meta_sdk_privilege_item_earn_coin_desc,
                        context.getString(StringRes.meta_sdk_comm_rewards_name),
                        config.getAssetRatioString()));
        return earnCoinData;
    }

    /**
     * Same icon rule as the coin row. The title gets the gem ratio and then the rewards name, and
     * the description gets them reversed.
     */
    public PrivilegeTab.Data createEarnGemData(Context context, int level, MetaUserPrivilege.Config config) {
        int iconResId = DrawableIds.meta_sdk_privilege_item_earn_gem_1;    // level = 1
        switch (level) {
            case 2:
                iconResId = DrawableIds.meta_sdk_privilege_item_earn_gem_2;
                break;
            case 3:
                iconResId = DrawableIds.meta_sdk_privilege_item_earn_gem_3;
                break;
        }
        String appName = context.getString(StringRes.meta_sdk_privilege_rewards_name);
        PrivilegeTab.Data gemData = new PrivilegeTab.Data(3)
                .setIconResId(iconResId)
                .setTitle(context.getString(StringRes.meta_sdk_privilege_item_earn_gem_title, config.getGemRatioString(), appName))
                .setDesc(context.getString(StringRes.meta_sdk_privilege_item_earn_gem_desc, appName, config.getGemRatioString()));
        return gemData;
    }

    /**
     * Only this row has a level 0 icon, since it is the only row that level 0 tabs show; any level
     * outside 1 to 3 uses that level 0 icon.
     */
    public PrivilegeTab.Data createMakePurchaseData(Context context, int level) {
        int iconResId = DrawableIds.meta_sdk_privilege_item_make_purchase_0;    // level = 0
        switch (level) {
            case 1:
                iconResId = DrawableIds.meta_sdk_privilege_item_make_purchase_1;
                break;
            case 2:
                iconResId = DrawableIds.meta_sdk_privilege_item_make_purchase_2;
                break;
            case 3:
                iconResId = DrawableIds.meta_sdk_privilege_item_make_purchase_3;
                break;
        }
        String appName = context.getString(StringRes.meta_sdk_privilege_rewards_name);
        PrivilegeTab.Data purchaseData = new PrivilegeTab.Data(1)
                .setIconResId(iconResId)
                .setTitle(context.getString(StringRes.meta_sdk_privilege_item_make_purchase_title, appName))
                .setDesc(context.getString(StringRes.meta_sdk_privilege_item_make_purchase_desc, appName));
        return purchaseData;
    }

    /**
     * The description is filled with the withdraw level that this privilege level unlocks, read
     * from the matching PrivilegeWithdraw entry.
     */
    public PrivilegeTab.Data createUnLockWithdrawData(Context context, int level, PrivilegeWithdraw.Config config) {
        int iconResId = DrawableIds.meta_sdk_privilege_item_unlock_withdraw_1;    // level = 1
        switch (level) {
            case 2:
                iconResId = DrawableIds.meta_sdk_privilege_item_unlock_withdraw_2;
                break;
            case 3:
                iconResId = DrawableIds.meta_sdk_privilege_item_unlock_withdraw_3;
                break;
        }
        // 提现权益 解锁新的提现档位
        PrivilegeTab.Data withdrawData = new PrivilegeTab.Data(4)
                .setIconResId(iconResId)
                .setTitle(context.getString(StringRes.meta_sdk_privilege_item_unlock_withdraw_title))
                .setDesc(context.getString(StringRes.meta_sdk_privilege_item_unlock_withdraw_desc, config.getUnLockWithdrawLevel()));
        return withdrawData;
    }

    /**
     * 进入特权页
     */
    public void enterPrivilegePage(Activity activity, String source) {
        // When the benefit manager reports that it showed its dialog, the page is not opened from
        // here.
        if (PrivilegeBenefitManager.getInstance().showDialog(activity)){
            return;
        }
        enterPrivilegePageDirectly(activity, source);
    }


    /**
     * Opens PrivilegeActivity only when the user's privilege exists, is enabled and has config;
     * otherwise it returns without any feedback.
     */
    public void enterPrivilegePageDirectly(Context context, String source) {
        MetaUserManager userManager = MetaUserManager.getInstance();
        MetaUserPrivilege privilege = userManager.getPrivilege(context);
        if (privilege == null || !privilege.isEnableStatus()) {
            return;
        }
        if (privilege.hasConfig()) {
            PrivilegeActivity.start(context, source);
        }
    }

    /**
     * Returns null when the user has no privilege; otherwise it returns exactly four tabs, for
     * levels 0, 1, 2 and 3 in that order. Withdraw rows appear only if setPrivilegeWithdraw has
     * run before this call.
     */
    public ArrayList<PrivilegeTab> generateTabList(Context context) {
        MetaUserPrivilege privilege = MetaUserManager.getInstance().getPrivilege(context);
        if (privilege == null) return null;
        ArrayList<PrivilegeTab> tabList = new ArrayList<>();
        for (int level = 0; level < 4; level++) {
            PrivilegeTab tab = createTab(
                    context,
                    level,
                    privilege.getConfig(level),
                    getWithdrawConfig(level)
            );
            tabList.add(tab);
        }
        return tabList;
    }

    /**
     * Returns the "none" frame when privilege is disabled for the user; otherwise levels 1 to 3
     * map to their own frames, and 0 or any other value maps to the level 0 frame.
     */
    public int getAvatarFrameResId(Context context, int level) {
        if (!MetaUserManager.getInstance().isPrivilegeEnable(context)) {
            return DrawableIds.meta_sdk_privilege_avatar_frame_none;
        }
        int resId = DrawableIds.meta_sdk_privilege_avatar_frame_0;
        switch (level) {
            case 1:
                resId = DrawableIds.meta_sdk_privilege_avatar_frame_1;
                break;
            case 2:
                resId = DrawableIds.meta_sdk_privilege_avatar_frame_2;
                break;
            case 3:
                resId = DrawableIds.meta_sdk_privilege_avatar_frame_3;
                break;
        }
        return resId;
    }

    public String getClientCloseTip(Context context) {
        // Both the shared config's tip and the user's privilege must be present; if either is
        // missing, the result is an empty string.
        if (privilege == null || TextUtils.isEmpty(privilege.getClientCloseTip())) {
            return "";
        }
        MetaUserManager userManager = MetaUserManager.getInstance();
        // This local named privilege hides the field: the end time below comes from the user's
        // privilege, while the format pattern still comes from this.privilege.
        MetaUserPrivilege privilege = userManager.getPrivilege(context);
        if (privilege == null) {
            return "";
        }
        // Starts from the current UTC time and sets the day of month to 1 and the HOUR, MINUTE and
        // SECOND fields to 0; the month field is left as it is, and milliseconds keep their
        // current value.
        Calendar startDate = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        startDate.set(Calendar.DAY_OF_MONTH, 1);
        startDate.set(Calendar.HOUR, 0);
        startDate.set(Calendar.MINUTE, 0);
        startDate.set(Calendar.SECOND, 0);
        long nextMonthStartTime = startDate.getTimeInMillis();
        // The tip is used as a format pattern and receives, in order, the app name, the user's
        // current end time and the computed date, both dates as yyyy-MM-dd in UTC. A pattern
        // asking for more than these three arguments makes String.format throw.
        return String.format(
                this.privilege.getClientCloseTip(),
                AppUtil.getAppName(context),
                TimeUtil.getFormatTimeUTC(privilege.getCurrentEndTime(), "yyyy-MM-dd"),
                TimeUtil.getFormatTimeUTC(nextMonthStartTime, "yyyy-MM-dd"));
    }

    public Privilege getPrivilege() {
        return privilege;
    }

    /**
     * Levels 1 to 3 get their own title; 0 and any other value use the level 0 title.
     */
    public String getTabTitle(Context context, int level) {
        int resId = StringRes.meta_sdk_privilege_tab_0;
        switch (level) {
            case 1:
                resId = StringRes.meta_sdk_privilege_tab_1;
                break;
            case 2:
                resId = StringRes.meta_sdk_privilege_tab_2;
                break;
            case 3:
                resId = StringRes.meta_sdk_privilege_tab_3;
                break;
        }
        return context.getString(resId);
    }

    /**
     * Same mapping as the tab title: 1 to 3 get their own logo, and everything else gets the level
     * 0 logo.
     */
    public int getVIPGemResId(int level) {
        int resId = DrawableIds.meta_sdk_privilege_logo_0;
        switch (level) {
            case 1:
                resId = DrawableIds.meta_sdk_privilege_logo_1;
                break;
            case 2:
                resId = DrawableIds.meta_sdk_privilege_logo_2;
                break;
            case 3:
                resId = DrawableIds.meta_sdk_privilege_logo_3;
                break;
        }
        return resId;
    }

    /**
     * Levels 1 to 3 get their own name; 0 and any other value use the level 0 name.
     */
    public String getVIPName(Context context, int level) {
        int resId = StringRes.meta_sdk_privilege_name_0;
        switch (level) {
            case 1:
                resId = StringRes.meta_sdk_privilege_name_1;
                break;
            case 2:
                resId = StringRes.meta_sdk_privilege_name_2;
                break;
            case 3:
                resId = StringRes.meta_sdk_privilege_name_3;
                break;
        }
        return context.getString(resId);
    }

    public boolean isShowSpeedUpTextView() {
        return showSpeedUpTextView;
    }

    public void setPrivilege(Privilege privilege) {
        this.privilege = privilege;
    }

    public void setPrivilegeWithdraw(PrivilegeWithdraw privilegeWithdraw) {
        this.privilegeWithdraw = privilegeWithdraw;
    }

    public void setShowSpeedUpTextView(boolean showSpeedUpTextView) {
        this.showSpeedUpTextView = showSpeedUpTextView;
    }

    /**
     * Shows the guide at most once, as tracked by the CacheManager flag. It returns false when the
     * guide was already shown or the user's privilege is missing or disabled, and true after
     * showing it. The flag is written only after show() returns, so an exception during show
     * leaves the flag unset.
     */
    public boolean showPrivilegeGuideDialog(Activity activity) {
        LogUtil.d("PrivilegeManager","showPrivilegeGuideDialog");
        CacheManager cacheManager = CacheManager.INSTANCE;
        if (cacheManager.hasShowPrivilegeGuideDialog(activity)) {
            LogUtil.e("PrivilegeManager","hasShowPrivilegeGuideDialog");
            return false;
        }
        MetaUserManager userManager = MetaUserManager.getInstance();
        MetaUserPrivilege privilege = userManager.getPrivilege(activity);
        LogUtil.d("PrivilegeManager","privilege: " + privilege);
        if (privilege == null || !privilege.isEnableStatus()) {
            return false;
        }
        GuideDialog dialog = new GuideDialog(activity);
        // Uses the shared config's guide image URL, or "" while no config has been set.
        dialog.setGuideImageUrl(this.privilege != null ? this.privilege.getGuideImageUrl() : "").show();
        cacheManager.markPrivilegeGuideDialogShown(activity);
        return true;
    }

}
