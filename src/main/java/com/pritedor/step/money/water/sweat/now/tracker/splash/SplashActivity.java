/*
 * Runs the launch screen: it records an app-open session from the launching intent, then either
 * hands an explicit login result to LoginHelper or waits for a timeout before routing. Routing
 * goes to change-binding, to the post-login flow when an account is known, or into the device
 * check chain. That chain is queryGaid, a GAID tracking-limit dialog if needed, querySmId through
 * AegisSDK, then QuerySmIdListener and AccountInfoListener. Failures show the network error
 * dialog, whose retry restarts at queryGaid, and a trip to ads settings sets gaidCheckPending so
 * onResume can resume the chain. The static helpers let those listener classes call back into this
 * instance.
 */
package com.pritedor.step.money.water.sweat.now.tracker.splash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.splashscreen.SplashScreen;

import com.aegis.sdk_oversea.api.AegisSDK;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.base.WeakActivityHandler;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.common.ActivationManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.IntentUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.user.ChangeBindingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.user.DialogListenerAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.user.GaidDialog;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginHelper;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ImageDialog;

import java.util.Set;

public class SplashActivity extends BaseActivity {
    public Handler handler = new Handler();

    /**
     * Milliseconds before routeToNextPage runs. It stays 2000 when both a uid and a cached account
     * exist; otherwise onCreate raises it to 3000.
     */
    public int splashDelay = 2_000;

    /**
     * Set only after the GAID dialog succeeds in opening ads privacy settings; onResume consumes
     * it once and clears it.
     */
    public boolean gaidCheckPending;
    /**
     * True when a launch source was already recorded before the desktop default was applied; it
     * decides whether a non-root launch opens HomeActivity.
     */
    public boolean isFirstOpen;
    /**
     * Shared AppOpenInfo from AnalyticsHub, reset on each create and filled in by handleIntent.
     */
    public AppOpenInfo appSession;

    /**
     * Non-null while a GAID dialog exists; showGaidLimitDialog checks it so that only one dialog
     * is built.
     */
    public ImageDialog gaidDialog;
    /**
     * Kept so that a second dialog is skipped while one is showing; cleared on retry.
     */
    public ImageDialog networkErrorDialog;

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The androidx splash screen must be installed before super.onCreate. The keep condition
        // returns false, so the splash screen goes away at once and scheduleSplashTimeout does the
        // waiting instead.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        splashScreen.setKeepOnScreenCondition(new SplashScreen.KeepOnScreenCondition() {
            @Override
            public boolean shouldKeepOnScreen() {
                return false;
            }
        });

        applyTransparentStatusBar();

        // 记录一次 APP Session
        appSession = AnalyticsHub.getInstance().getAppOpenInfo();
        // Reset before filling so that source values from an earlier launch do not carry into this
        // session.
        appSession.reset();
        appSession.setFirstActiveToday(!CacheManager2.instance.isActiveToday(this));

        setContentView(R.layout.activity_splash);

        // Must come after the appSession setup, since handleIntent writes the source into it and
        // reads isSourceEmpty.
        handleIntent(getIntent());

        // 初始化 GAID 数据
        // 如果获取的 GAID 是空，则需要去初始化
        String gaid = GaidUtil.getGaid(this);
        if (TextUtils.isEmpty(gaid)) {
            // Only starts GAID setup; queryGaid later reads GaidUtil.getGaid again and handles a
            // value that is still empty.
            GaidUtil.init(this);
        }

        // If this is not the task root, a task already exists. This instance then finishes itself
        // and at most forwards to change-binding or HomeActivity, without scheduling the timeout.
        boolean isTaskRoot = isTaskRoot();
        LogUtil2.log(tag, "isTaskRoot: " + isTaskRoot);

        // 当前 Activity 不是栈底 Activity
        if (!isTaskRoot) {
            Intent intent = getIntent();
            if (intent != null) {
                Set<String> categories = intent.getCategories();
                String action = intent.getAction();
                LogUtil2.log(tag, "Intent category: " + categories + ", action: " + action);
            }
            // 异常情况
            finish();

            // 如果已进入了换绑页面则直接返回
            if (CacheManager2.instance.hasEnteredChangeBindingPage(this)) {
                LogUtil2.log(tag, "Has enter change binding page");
                // A user who has reached change-binding before returns there instead of going to
                // any other page.
                ChangeBindingActivity.start(this, true);
                return;
            }
            // 内部 App 存在的话，直接启动即可
            if (AppContext.getHomeActivity() != null) {
                LogUtil2.log(tag, "has HomeActivity");
                if (isFirstOpen) { // 此时可能是推送消息启动的
                    // Opens HomeActivity only when handleIntent found a source other than the
                    // desktop, such as the notify extra; a plain re-launch just finishes.
                    HomeActivity.start(this);
                }
            }
            return;
        }


        // 获取主动登陆的信息
        PlayWellUserInfo userInfo = (PlayWellUserInfo) getIntent().getSerializableExtra("extra_user_info");
        // An explicit login result skips the timeout entirely, so routeToNextPage never runs on
        // this path; LoginHelper takes over after the info is saved.
        if (userInfo != null) {
            // 进行本地存储
            MetaSDK.getInstance().saveUserInfo(this, userInfo);

            LoginHelper.handleLoginSuccess(this, userInfo);
        } else {
            // 如果本地或 SDK 没有账号信息，则延长等待时间
            String uid = PlayWellUserManager.getInstance().getRichOXUId(this);
            String account = CacheManager2.instance.getUserInfo(this);
            // Both the getRichOXUId value and a cached account are needed to keep the 2000 ms
            // delay. Missing either gives 3000 ms; for example, a cached account with an empty uid
            // still waits 3 s.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(account)) {
                //无须走逻辑
            } else {
                // 默认 2s 后进行跳转操作
                splashDelay = 3_000;
            }

            scheduleSplashTimeout();
            // 发送激活事件
            if (!ActivationManager.getInstance().isActivated()) {
                // Activation is requested only while ActivationManager reports not activated. It
                // runs after the timeout is scheduled, and routing does not wait for it.
                ActivationManager.getInstance().activate(SplashActivity.this);
            }
        }

    }


    @Override public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // 判断是否需要再次执行 GAID 逻辑
        // 当从 GAID 设置页面返回的时候，需要再次判断是否点击了跟踪
        if (gaidCheckPending) {
            // Re-checked on return from ad settings. If tracking is still limited, the GAID dialog
            // is shown again.
            GaidUtil.isLimitAdTrackingEnabled(this,
                new GaidUtil.OnGaidLimitEnableListener() {
                    @Override
                    public void onFinish(boolean isLimited) {
                        LogUtil2.log(tagForResume(SplashActivity.this), "isLimitAdTrackingEnabled: " + isLimited);
                        // 跟踪开启
                        if (!isLimited) {
                            // Both outcomes are posted to the UI thread, since one starts the
                            // query and the other builds a dialog.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 继续查询
                                    startQuerySmId(SplashActivity.this, SplashActivity.this);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showGaidLimitDialog(SplashActivity.this);
                                }
                            });
                        }
                    }
            });
        }
        // Cleared right after the check starts, so later resumes, for example after the dialog
        // closes, do not check again.
        gaidCheckPending = false;
    }


        /**
     * 启动
     * @param context
     */
    public static void start(Context context) {

        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as a service or receiver, start
        // this screen.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * This and the two bridges below only forward to the instance method of the given
     * SplashActivity; the listener classes and anonymous callbacks call them.
     */
    public static void startQuerySmId(SplashActivity splashActivity, BaseActivity activity) {
        splashActivity.querySmId(activity);
    }

    public static void showNetworkErrorDialogFor(SplashActivity splashActivity, BaseActivity activity) {
        splashActivity.showNetworkErrorDialog(activity);
    }

    public static void checkGaidFor(SplashActivity splashActivity, BaseActivity activity) {
        splashActivity.queryGaid(activity);
    }

    /**
     * Every tagFor helper returns the same tag field; they differ only in the call site that uses
     * them.
     */
    public static String tagForRightClick(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForCloseClick(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForFinish(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForGaidCheck(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForQuerySm(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForAccountInfo(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForAccountFail(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForResume(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public static String tagForShowDialog(SplashActivity splashActivity) {
        return splashActivity.tag;
    }

    public final void handleIntent(Intent intent) {
        if (intent != null) {
            // 解析 Intent 数据
            String foregroundServiceName = intent.getStringExtra("from");
            LogUtil2.log(tag, "foregroundServiceName: " + foregroundServiceName);
            if (TextUtils.equals(foregroundServiceName, "notify")) { // 在前台服务通知中跳转
                appSession.setSource("notification").setSubSource("keep_alive");
            }

            // 推送消息的内容
            OneSignalHelper.trackMessageType();

            // Runs before isFirstOpen is computed, so any source recorded here counts as a
            // non-desktop launch.
            AnalyticsHub.getInstance().handleDeepLink(intent.getData());

            // For example, a notification launch has source "notification", which gives true. A
            // plain icon launch has none, which gives false, and then gets "desktop" below.
            isFirstOpen = !appSession.isSourceEmpty();
            // 是否从桌面图标启动
            if (appSession.isSourceEmpty()) {
                appSession.setSource("desktop");
            }
            LogUtil2.log(tag, "AppOpen: " + appSession);
            // Reports app-open only after the desktop fallback, so plain icon launches are
            // reported too.
            if (!appSession.isSourceEmpty()) { // 已经记录了
                // 记录到其他事件里面
                EventTracker.reportAppOpen(this, appSession);
            }

        }
    }

    public final void scheduleSplashTimeout() {
        // A new handler is made on each call; message 1 is the only code its handleMessage routes
        // on.
        SplashHandler handler = new SplashHandler(this);
        handler.sendEmptyMessageDelayed(1, splashDelay);
    }

    /**
     * Either the getAppMetaUId value or the cached account is enough here, whereas onCreate's
     * delay check needs both the getRichOXUId value and the cache.
     */
    public final boolean hasLoginAccount() {
        // 查询一次，已登录过
        String uid = PlayWellUserManager.getInstance().getAppMetaUId(this);
        return !TextUtils.isEmpty(uid) || !TextUtils.isEmpty(CacheManager2.instance.getUserInfo(this));
    }

    /**
     * 进行设备信息查询
     */
    public final void queryGaid(BaseActivity activity) {
        // Reads the GAID again each time, so a value that has arrived since onCreate's
        // GaidUtil.init skips the limit check.
        String gaid = GaidUtil.getGaid(this);
        LogUtil2.log(tag, "gaid: " + gaid);
        if (TextUtils.isEmpty(gaid)) { // GAID 是 null
            // 需要查询是否限制了广告追踪
            GaidUtil.isLimitAdTrackingEnabled(this, new GaidUtil.OnGaidLimitEnableListener() {
                @Override
                public void onFinish(boolean isLimited) {
                    LogUtil2.log(tagForGaidCheck(SplashActivity.this), "isLimitAdTrackingEnabled: " + isLimited);
                    // If limited, the dialog and event are shown and the chain waits on the user.
                    // If not limited, the chain continues with querySmId even though the GAID read
                    // was empty.
                    if (isLimited) { // 限制
                        showGaidLimitDialog(activity);
                        LogUtil2.log(tagForShowDialog(SplashActivity.this), "onShowGAIDLimitDialog");
                        // 平台上单独展示
                        EventTracker.reportLoginOpenGaidShowDialog(activity);
                    } else {
                        // 可以获取到 GAID
                        startQuerySmId(SplashActivity.this, activity);
                    }
                }
            });
        } else {
            // 不是 NULL，直接继续查询
            querySmId(activity);
        }
    }

    /**
     * 进行数盟账号查询
     */
    public final void querySmId(BaseActivity activity) {
        // Starts the shuMengId lookup; its result arrives in QuerySmIdListener.onFinish, which
        // starts the account query.
        LogUtil2.log(tag, "querySMId...");
        EventTracker.reportLoginShuMengStart(activity);
        // 启动 aegis
        AegisHelper.initAegis(activity);
        // AegisHelper.initAegis runs first so the SDK is set up before this call. The listener carries
        // both activities on to the account lookup.
        AegisSDK.getInstance().querySMId(activity, true, new QuerySmIdListener(this, activity));
    }

    /**
     * The dialog is built with this activity as its context, but events are reported against the
     * given activity. The null check keeps repeat calls, such as from onResume, from stacking
     * dialogs.
     */
    public final void showGaidLimitDialog(BaseActivity activity) {
        if (gaidDialog != null) {
            return;
        }
        gaidDialog = new GaidDialog(this)
        .setListener(new DialogListenerAdapter() {
            @Override
            public void onCloseClick() {
                LogUtil2.log(tagForCloseClick(SplashActivity.this), "onCloseGAIDLimitDialog");
                // 平台上单独展示
                EventTracker.reportLoginOpenGaidCloseDialog(activity);
                // 进入下一个错误
                if (gaidDialog != null) {
                    // Dismissed and nulled before the error dialog appears, so a later retry can
                    // build a new GAID dialog.
                    gaidDialog.dismiss();
                    gaidDialog = null;
                }
                showNetworkErrorDialogFor(SplashActivity.this, activity);
            }

            @Override
            public void onRightClick() {
                LogUtil2.log(tagForRightClick(SplashActivity.this), "onClickGAIDLimitDialog");
                // 平台上单独展示
                EventTracker.reportLoginOpenGaidClickDialog(activity);
                // 跳转到设置页面
                boolean isEnterSettings = IntentUtil2.openAdsPrivacySettings(activity).isSuccess();
                // If settings opened, onResume checks again on return. If they did not, the chain
                // continues with querySmId as if tracking were allowed.
                if (isEnterSettings) {
                    gaidCheckPending = true;
                    if (gaidDialog != null) {
                        gaidDialog.dismiss();
                        gaidDialog = null;
                    }
                } else {
                    // 没有进入到设置页面，还原
                    startQuerySmId(SplashActivity.this, activity);
                }

            }
        });
        gaidDialog.show();
    }

    public final void showNetworkErrorDialog(BaseActivity activity) {
        // A dialog that is no longer showing is replaced; only a visible one blocks a new one.
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            LogUtil2.log(tag, "NetworkErrorDialog isShowing");
            return;
        }

        LogUtil2.log(tag, "Show networkErrorDialog");
        // The close button is hidden, so retry is the only action the listener handles.
        networkErrorDialog = new ImageDialog(activity)
            .setImageRes(R.drawable.ic_login_network_error)
            .setImageWidth(176)
            .setImageHeight(127)
            .setCloseVisible(false)
            .setTitleRes(R.string.common_tips)
            .setMessageRes(R.string.common_try_again)
            .setRightTextRes(R.string.common_retry)
            .setListener(new DialogListenerAdapter() {
                @Override
                public void onRightClick() {
                    // 点击重试
                    networkErrorDialog.dismiss();
                    networkErrorDialog = null;
                    // Retry restarts at queryGaid rather than at the failed account lookup, so the
                    // GAID check and the shuMengId query both run again.
                    checkGaidFor(SplashActivity.this, activity);
                }
            });
        networkErrorDialog.show();
    }

    /**
     * Scheduled once from onCreate through SplashHandler. The order matters: the change-binding
     * flag wins over a known account, which wins over the device query.
     */
    public final void routeToNextPage() {
        if (CacheManager2.instance.hasEnteredChangeBindingPage(this)) { // 之前已经进入过
            ChangeBindingActivity.start(this, true);
            // Only this branch calls finish here.
            finish();
            return;
        }
        // 有 PlayWell 账号登录过
        if (hasLoginAccount()) {
            LogUtil2.log(tag, "enter Guide NextPage");
            LoginHelper.routeAfterLogin(this);
        } else {
            LogUtil2.log(tag, "Start query device info");
            queryGaid(this);
        }
    }

    /**
     * Delivers the splash timeout to routeToNextPage through getActivity.
     */
    public static class SplashHandler
        extends WeakActivityHandler<SplashActivity> {

        public SplashHandler(SplashActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = getActivity();
            // Drops a timeout that fires after the screen is gone, so no routing starts from a
            // destroyed activity.
            if (activity == null || activity.isDestroyed()) {
                return;
            }
            switch (msg.what) {
                // 1 matches the code sent by scheduleSplashTimeout; any other code is ignored.
                case 1:
                    activity.routeToNextPage();
                    break;
            }
        }
    }

}
