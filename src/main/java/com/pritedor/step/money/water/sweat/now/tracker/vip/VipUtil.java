/*
 * Builds the member-level tabs for the SDK's privilege screen and decides when to show its guide
 * dialog. registerTabListListener hands PrivilegeActivity a callback that goes through getTabList
 * to buildTabList. buildTabList asks createTab for four tabs, levels 0 to 3. Each tab holds a
 * purchase item, and each level above 0 adds a withdraw-bonus item from createWithdrawData. That
 * item's percentage comes from remote-config JSON through getBonusPercent.
 * showPrivilegeGuideIfNeeded is separate and reads only the account creation time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.ui.privilege.PrivilegeActivity;
import com.app.meta.sdk.ui.privilege.PrivilegeManager;
import com.app.meta.sdk.ui.privilege.PrivilegeTab;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONObject;

public class VipUtil {

    /**
     * Delegates to buildTabList, so it returns null whenever the user has no privilege object.
     */
    public static ArrayList getTabList(Context context) {
        return buildTabList(context);
    }


    /**
     * The SDK supplies the tab title and the purchase item. Every level above 0 adds a
     * withdraw-bonus item, so level 0 has one item and levels 1 to 3 have two.
     */
    public static PrivilegeTab createTab(Context context, int memberLevelIndex,
                                         MetaUserPrivilege.Config config) {
        String tabTitle = PrivilegeManager.getInstance().getTabTitle(context, memberLevelIndex);
        PrivilegeTab tab = new PrivilegeTab(memberLevelIndex, tabTitle);
        ArrayList<PrivilegeTab.Data> dataList = new ArrayList<>();

        PrivilegeTab.Data makePurchaseData =
                PrivilegeManager.getInstance().createMakePurchaseData(context, memberLevelIndex);
        dataList.add(makePurchaseData);

        if (memberLevelIndex > 0) {
            PrivilegeTab.Data withdrawData = createWithdrawData(context, memberLevelIndex);
            dataList.add(withdrawData);
        }

        tab.setDataList(dataList);
        return tab;
    }


    /**
     * Levels 2 and 3 have their own icons, and every other value, level 1 included, uses the first
     * icon. The same bonus fills both string templates, and the -1 that getBonusPercent returns on
     * missing config is formatted in unchanged.
     */
    public static PrivilegeTab.Data createWithdrawData(Context context, int memberLevelIndex) {
        int imageResId;
        switch (memberLevelIndex) {
            case 2:
                imageResId = R.drawable.meta_sdk_privilege_item_withdraw_2;
                break;
            case 3:
                imageResId = R.drawable.meta_sdk_privilege_item_withdraw_3;
                break;
            default:
                imageResId = R.drawable.meta_sdk_privilege_item_withdraw_1;
                break;
        }
        int bonus = getBonusPercent(memberLevelIndex);
        String title = context.getString(R.string.meta_sdk_privilege_item_withdraw_title, bonus);
        String desc = context.getString(R.string.meta_sdk_privilege_item_withdraw_desc, bonus);
        return new PrivilegeTab.Data(4)
                .setIconResId(imageResId)
                .setTitle(title)
                .setDesc(desc);
    }

    /**
     * Returns null when MetaUserManager has no privilege for this context. Otherwise it returns
     * exactly four tabs in level order 0, 1, 2, 3, with each level's config fetched and passed to
     * createTab.
     */
    public static ArrayList<PrivilegeTab> buildTabList(Context context) {
        MetaUserManager manager = MetaUserManager.getInstance();
        MetaUserPrivilege privilege = manager.getPrivilege(context);
        if (privilege == null) {
            return null;
        }
        ArrayList<PrivilegeTab> tabList = new ArrayList<>();
        PrivilegeTab tab = createTab(context, 0, privilege.getConfig(0));
        tabList.add(tab);
        tab = createTab(context, 1, privilege.getConfig(1));
        tabList.add(tab);
        tab = createTab(context, 2, privilege.getConfig(2));
        tabList.add(tab);
        tab = createTab(context, 3, privilege.getConfig(3));
        tabList.add(tab);
        return tabList;
    }

    /**
     * Reads remote-config JSON keyed by level, e.g. {"2":{"bonus":0.15}} gives 15 for level 2.
     * Returns -1 when the config is empty, the level or its bonus is absent, the bonus is
     * negative, or parsing throws. The conversion truncates, so 0.155 gives 15.
     */
    public static int getBonusPercent(int level) {
       String bonusLevels = RemoteConfigHelper.getInstance().getPrivilegeLevelBonus();

        try {
            if (!TextUtils.isEmpty(bonusLevels)) {
                JSONObject json = new JSONObject(bonusLevels);
                // optJSONObject returns null for a missing or non-object level key, so the next
                // line throws and the catch turns that into -1.
                JSONObject levelJson = json.optJSONObject(String.valueOf(level));
                double bonus = levelJson.optDouble("bonus", -1);
                // BigDecimal.valueOf goes through the double's shortest decimal form, so 0.29
                // yields 29. (int)(0.29 * 100) would yield 28, because the product is
                // 28.999999999999996.
                if (bonus >= 0) {
                    // the bonus is configured as a fraction and shown as a percentage
                    return BigDecimal.valueOf(bonus).movePointRight(2).intValue();
                }
            }
        } catch (Exception | Error er) {
            er.printStackTrace();
        }
        return -1;
    }

    public static void registerTabListListener() {
        // The callback calls getTabList on each generateTabList request, so the tabs are rebuilt
        // from the privilege and remote config current at that moment.
        PrivilegeActivity.setGenerateTabListListener(new PrivilegeActivity.GenerateTabListListener() {
            @Override
            public ArrayList<PrivilegeTab> generateTabList(Context context) {
                return getTabList(context);
            }
        });
    }


    /**
     * The dialog is shown only when the creation time is positive and at least one day in the
     * past. A time of 0 or less skips without logging, and a younger account only logs.
     */
    public static void showPrivilegeGuideIfNeeded(Activity activity) {
        PlayWellUserManager manager = PlayWellUserManager.getInstance();
        long registerTime = manager.getCreatedTime(activity);
        if (registerTime > 0) {
            long timeGap = System.currentTimeMillis() - registerTime;
            // 86,400,000 ms, which fits in int arithmetic before widening to long. For example, an
            // account created 25 hours ago gives a gap of 90,000,000 and shows the dialog.
            long oneDay = 24 * 60 * 60 * 1000;
            if (timeGap >= oneDay) {
                PrivilegeManager.getInstance().showPrivilegeGuideDialog(activity);
            } else {
                LogUtil2.log("VipUtil", "in one Day, don't show privilege guide dialog");
            }
        }
    }
}
