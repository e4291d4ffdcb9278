/*
 * Server result codes for RichOX task, Google binding, withdrawal and user-risk replies. Two
 * classifiers group these codes, and getBlockTip builds the error tip from login-failure strings.
 * The classifiers compare against the constants directly, so a new code only counts once it is
 * added to one of the OR chains.
 */
package com.app.meta.sdk.richox;

import android.content.Context;

import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;

public class RichOXCode {

    /**
     * Task codes: invalid id, amount, frequency and asset limits.
     */
    public static final int _5500_Task_Id_Invalid = 5500;
    public static final int _5404_Task_Amount_Over_Limit = 5404;
    public static final int _5405_Task_Frequency_Over_Daily_Limit = 5405;
    public static final int _5408_Task_Daily_Asset_Over_Limit = 5408;
    public static final int _5406_Task_Frequency_Over_Week_Limit = 5406;
    public static final int _5407_Task_Frequency_Over_Whole_Limit = 5407;
    public static final int _5425_Task_Global_AllUser_Asset_Over_Limit = 5425;


    /**
     * Google binding conflicts, for either direction of the binding.
     */
    public static final int _3110_User_Bounded_With_Other_Google_Account = 3110;
    public static final int _3109_User_Google_Account_Bound_By_Other_User = 3109;

    /**
     * Withdrawal time, frequency and count limits.
     */
    public static final int _5412_Withdraw_Time_Over = 5412;
    public static final int _5415_Withdraw_Frequency_Over = 5415;
    public static final int _3303_Withdraw_Times_Reach_Today= 3303;
    public static final int _3304_Withdraw_Times_Over_Limited= 3304;
    public static final int _3305_Withdraw_Global_Times_Over_Limited= 3305;
    public static final int _3308_Withdraw_Today_Times_Over_Limited= 3308;

    public static final int _3354_Withdraw_Pay_Account_Restricted = 3354;

    public static final int _3351_Withdraw_Vouchers_Out_Of_Stock = 3351;
    public static final int _5414_Withdraw_Asset_Invalid = 5414;

    public static final int _3301_User_Abnormal = 3301;
    public static final int _5419_User_Exception_Abnormal = 5419;


    public static final int _5435_Withdraw_Not_Meet_Custom_Rule = 5435;
    public static final int _5436_Withdraw_Account_Abnormal = 5436;

    public static final int _3355_Withdraw_Restricted = 3355;
    public static final int _3515_Withdraw_Aegis = 3515;


    /**
     * True for exactly five codes, mixing user-risk and withdrawal-restriction replies. For
     * example, 3355 gives true and 3354 gives false.
     */
    public static boolean isAbnormalUser(int code) {
        return code == _3301_User_Abnormal || code == _3355_Withdraw_Restricted
                || code == _3515_Withdraw_Aegis
                || code == _5419_User_Exception_Abnormal
                || code == _5436_Withdraw_Account_Abnormal;
    }

    /**
     * Matches nine codes: the four 33xx withdrawal-count codes, the task frequency codes 5405 to
     * 5407, and 5412 and 5415. The task amount and asset codes 5404, 5408 and 5425 give false.
     */
    public static boolean isOverLimit(int code) {
        return code == _3303_Withdraw_Times_Reach_Today
                || code == _3304_Withdraw_Times_Over_Limited
                || code == _3305_Withdraw_Global_Times_Over_Limited
                || code == _3308_Withdraw_Today_Times_Over_Limited
                || code == _5405_Task_Frequency_Over_Daily_Limit
                || code == _5406_Task_Frequency_Over_Week_Limit
                || code == _5407_Task_Frequency_Over_Whole_Limit
                || code == _5412_Withdraw_Time_Over
                || code == _5415_Withdraw_Frequency_Over;
    }

    /**
     * Sets the common image first and replaces it only in the generic branch. Example: 3301 gives
     * the untrusted-device title and a description formatted with the app name; any other code,
     * including 0, gives the generic error with the network image.
     */
    public static ErrorTip getBlockTip(Context context, int code) {
        ErrorTip errorTip = new ErrorTip();
        errorTip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_comm);
        if (isAbnormalUser(code)) {
            errorTip.setTitle(context.getString(StringRes.meta_sdk_login_failed_pw_title_untrusted_device));
            errorTip.setDesc(context.getString(StringRes.meta_sdk_login_failed_pw_desc_untrusted_device, AppUtil.getAppName(context)));
        } else {
            errorTip.setTitle(context.getString(StringRes.meta_sdk_comm_error));
            errorTip.setDesc(context.getString(StringRes.meta_sdk_login_failed_network));
            errorTip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_network);
        }
        return errorTip;
    }
}
