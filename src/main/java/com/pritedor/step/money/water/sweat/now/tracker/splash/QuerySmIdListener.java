/*
 * Receives the shuMengId from AegisSDK.querySMId and records it as an analytics profile value and
 * an end event. It then chains into the PlayWell account lookup, passing itself to
 * AccountInfoListener so that step can reach the same SplashActivity and activity.
 */
package com.pritedor.step.money.water.sweat.now.tracker.splash;

import com.aegis.sdk_oversea.api.SMListener;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class QuerySmIdListener implements SMListener {

    /**
     * Public so AccountInfoListener can read both activities; both are fixed at construction.
     */
    public final SplashActivity splashActivity;

    public final BaseActivity activity;

    public QuerySmIdListener(SplashActivity splashActivity, BaseActivity activity) {
        this.splashActivity = splashActivity;
        this.activity = activity;
    }

    @Override
    public void onFinish(String shuMengId) {
        LogUtil2.log(SplashActivity.tagForFinish(splashActivity), "querySMId onFinish, shuMengId: " + shuMengId);
        RangersAppLogHelper.setProfileSmid(shuMengId);
        // 记录事件数据
        EventTracker.reportLoginShuMengEnd(activity, shuMengId);
        // 进行设备信息查询
        LogUtil2.log(SplashActivity.tagForQuerySm(splashActivity), "queryDeviceAccountInfo...");
        // The lookup runs with the shuMengId exactly as received, with no emptiness check; the
        // result is handled in AccountInfoListener.
        PlayWellUserManager.getInstance().queryAccountInfo(activity, shuMengId, new AccountInfoListener(this));
    }
}
