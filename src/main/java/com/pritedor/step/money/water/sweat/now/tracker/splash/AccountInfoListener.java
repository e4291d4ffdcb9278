/*
 * Takes the result of the PlayWell account lookup that QuerySmIdListener starts with a shuMengId,
 * and picks where the user goes next. It reaches the splash screen and the current activity only
 * through the QuerySmIdListener it is given, using its public fields for log tags, event reports
 * and navigation. A failure reports the error and shows the splash screen's network error dialog,
 * whose retry starts the GAID check again. A success routes to change-binding or to login.
 */
package com.pritedor.step.money.water.sweat.now.tracker.splash;

import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.user.playwell.PlayWellThirdAccountInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.ChangeBindingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginHelper;

/**
 * 查询账号信息监听
 */
public class AccountInfoListener implements PlayWellUserManager.QueryThirdAccountListener {

    /**
     * Source of both activities. Every callback reads its fields, so it must not be null.
     */
    private final QuerySmIdListener querySmIdListener;

    public AccountInfoListener(QuerySmIdListener listener) {
        this.querySmIdListener = listener;
    }

    @Override
    public void onFail(MetaResult metaResult) {
        LogUtil2.log(SplashActivity.tagForAccountFail(querySmIdListener.splashActivity),
            "queryDeviceAccountInfo onFail, code: "
                + metaResult.getCode() + ", msg: " + metaResult.getMessage());
        EventTracker.reportPwQueryDeviceAccountInfoResult(querySmIdListener.activity, "Login", false, metaResult.getCode(), metaResult.getMessage(), "");

        // 弹窗告知：网络错误，请重试
        SplashActivity.showNetworkErrorDialogFor(querySmIdListener.splashActivity, querySmIdListener.activity);
    }

    @Override
    public void onSuccess(PlayWellThirdAccountInfo accountInfo) {
        LogUtil2.log(SplashActivity.tagForAccountInfo(querySmIdListener.splashActivity), "queryDeviceAccountInfo onSuccess: " + accountInfo);
        // A null result reports nothing and navigates nowhere, so the splash screen stays as it
        // is.
        if (accountInfo != null) {
            EventTracker.reportPwQueryDeviceAccountInfoResult(querySmIdListener.activity, "Login", true, 0, "Success", accountInfo.getAccountType());
            // 匹配账号结果，3-提示是否换绑
            int status = accountInfo.getStatus();
            // Status 3 is checked before the account type, so even a gmail account with status 3
            // opens change-binding, with false as the second argument.
            if (status == 3) { // 弹出自定义换绑页面
                ChangeBindingActivity.start(querySmIdListener.activity, false);
            } else {
                // For any other status, a "gmail" type passes the found account to login with
                // false. Every other type opens login with true and an empty account.
                if (accountInfo.getAccountType().equals("gmail")) {
                    // type-账号类型： gmail
                    LoginHelper.startLogin2(querySmIdListener.activity, false, accountInfo.getAccount());
                } else {
                    //不存在GMail，展示登录界面
                    LoginHelper.startLogin2(querySmIdListener.activity, true, "");
                }
            }
        }
    }
}
