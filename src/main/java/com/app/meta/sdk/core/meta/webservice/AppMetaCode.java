/*
 * Maps integer result codes from the web service to named constants and turns a code into an
 * ErrorTip for a failed-login dialog. isBlock decides whether a code marks a blocked device or
 * user. getBlockTip runs three ordered checks and uses isBlock as the last of them. If none match,
 * it falls back to a generic network error tip. Each title and description is read from string
 * resources through the given Context.
 */
package com.app.meta.sdk.core.meta.webservice;

import android.content.Context;

import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.StringRes;

public class AppMetaCode {
    /**
     * Success is 0 and Fail is -1. Server codes sit in the 5000s for request and task errors and
     * in the 6000s for blocks. The ranges tested in isBlock depend on these values staying where
     * they are.
     */
    public static final int CanceledGmail = 5407;
    public static final int CodeInvalidToken = 5406;
    public static final int Fail = -1;
    public static final int OfferWallNotExist = 5200;
    public static final int OfferWallDisabled = 5201;
    public static final int ServerError = 5000;
    public static final int UserHasCancelledAccount = 5404;
    public static final int SameAegisIdDifferentGaid = 5405;
    public static final int WrongParameter = 5400;
    public static final int RepeatHandle = 5401;
    public static final int UserIdNotExist = 5402;
    public static final int UserPrivilegeInfoNotExist = 5403;
    public static final int Block_Device_Network = 6201;
    public static final int Block_BlackList = 6100;
    public static final int Block_BlackIp = 6101;
    public static final int Block_BlackGaid  = 6102;
    public static final int Block_PixLate = 6110;
    public static final int Block_Proxy = 6111;
    public static final int Block_Country = 6112;
    public static final int Block_MediaSource = 6113;
    public static final int Block_TongDun = 6114;
    public static final int Block_Aegis = 6115;
    public static final int Block_Device = 6200;
    public static final int Block_Brand = 6204;
    public static final int Block_Specify_Device_Model = 6207;
    public static final int Block_Installer = 6205;
    public static final int Block_Device_TimeZone = 6206;
    public static final int Block_ShuMeng = 6208;
    public static final int Block_ET_VT_Device = 6203;
    public static final int TaskDisabled = 5300;
    public static final int MediaNotExist = 5303;
    public static final int TaskUnLock = 5305;
    public static final int TaskConditionsNotMet = 5307;
    public static final int OverBudget = 5304;
    public static final int TaskExpired = 5306;
    public static final int TaskNotExist = 5301;
    public static final int AdvertiserNotExist = 5302;
    public static final int Success = 0;
    public static final int OfferGroupNotAvailable = 5308;

    /**
     * True for 5405 and for the closed ranges 6100–6102, 6110–6115 and 6200–6299. So 6201 and 6208
     * count as blocks, while 6103, 5406 and 0 do not; a new block code must fall in one of these
     * ranges or be added here.
     */
    public static boolean isBlock(int errCode) {
        return errCode == SameAegisIdDifferentGaid || (errCode >= Block_BlackList && errCode <= Block_BlackGaid)
                || (errCode >= Block_PixLate && errCode <= Block_Aegis)
                || (errCode >= Block_Device && errCode <= 6299);
    }

    /**
     * Returns null only for 5406. Every other code, including 0, yields a tip that starts with the
     * common error image.
     */
    public static ErrorTip getBlockTip(Context context, int errCode) {
        if (errCode == CodeInvalidToken) {
            return null;
        }

        ErrorTip tip = new ErrorTip();
        tip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_comm);

        // 如果vpn
        if (errCode == Block_Proxy || errCode == Block_Device_Network) {
            tip.setTitle(context.getString(StringRes.meta_sdk_login_failed_pw_title_vpn));
            tip.setDesc(context.getString(StringRes.meta_sdk_login_failed_pw_6111_desc));
        }
        else if (errCode == AppMetaCode.Block_Country) {
            tip.setTitle(context.getString(StringRes.meta_sdk_login_failed_pw_title_not_usa));
            tip.setDesc(context.getString(StringRes.meta_sdk_login_failed_pw_6112_desc, AppUtil.getAppName(context)));
        }
        else if (isBlock(errCode)) {
            tip.setTitle(
                    context.getString(StringRes.meta_sdk_login_failed_pw_title_untrusted_device));
            tip.setDesc(context.getString(StringRes.meta_sdk_login_failed_pw_desc_untrusted_device,
                    AppUtil.getAppName(context)));
        }
        else {
            tip.setTitle(context.getString(StringRes.meta_sdk_comm_error));
            tip.setDesc(context.getString(StringRes.meta_sdk_login_failed_network));
            tip.setImageResId(DrawableIds.meta_sdk_login_error_dialog_network);
        }

        return tip;
    }
}
