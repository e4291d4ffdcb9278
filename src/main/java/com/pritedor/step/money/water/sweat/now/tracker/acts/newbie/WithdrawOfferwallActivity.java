/*
 * Offer wall screen for the newbie install-active task. It finishes at once when the entrance is
 * not valid; otherwise it binds views, shows a discover fragment of advertisers under the reward
 * header, and refreshes the header's task state on each resume. Tapping the task button branches
 * on InstallActiveManager's status to a toast or to claimReward. claimReward claims the configured
 * mission one request at a time and records the result in CacheManager2. It closes the screen on
 * success or on an auth error. The advertiser list is resized to fill the space below the title
 * whenever window focus changes.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.app.meta.sdk.ui.discover.DiscoverFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.NormalDiscoverFragment;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;

public class WithdrawOfferwallActivity extends BaseActivity {

    /**
     * Updated from the "tab" extra when the activity receives a new intent.
     */
    public String tabName;


    @BindView(R.id.offer_wall_reward_view)
    OfferWallRewardView mOfferWallRewardView;

    @BindView(R.id.scroll_root)
    AppBarLayout mAppBarLayout;

    @BindView(R.id.title_view_panel)
    View mTitleView;

    @BindView(R.id.advertiser_list_layout)
    View mAdvertiserList;

    @BindView(R.id.withdraw_offerwall_root_view)
    View mRootView;

    public DiscoverFragment offerwallFragment;

    /**
     * Set to true when a result for request code 884411 comes back.
     */
    public boolean needRefresh = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawOfferwallActivity.class);
        // NEW_TASK lets callers start the activity from a non-activity context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_offerwall);
        // Finishing inside onCreate means onResume never runs, so the header view, which is left
        // unbound here, is never touched.
        if (!NewbieRewardHelper.isInstallActiveValid(this)) {
            finish();
            return;
        }
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        tabName = intent.getStringExtra("tab");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status is read again on each resume, so a change made while the screen was in the
        // background shows when it returns.
        InstallActiveManager.InstallActiveStatus status = InstallActiveManager.getInstance().getEntranceStatus(this);
        mOfferWallRewardView.updateTaskState(this, status);
        EventTracker.trackOfferwallPageShow(this, status);
    }

    public final void initView() {
        ButterKnife.bind(this);
        findViewById(R.id.withdraw_offerwall_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOfferWallRewardView.setNewbieDate(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleReward();
            }
        });
        showOfferwallFragment();
    }

    public final void handleReward() {
        InstallActiveManager.InstallActiveStatus status = InstallActiveManager.getInstance().getEntranceStatus(this);
        // The status is read fresh at the moment of the tap, not taken from the last onResume.
        switch (status) {
            case Init:
                ToastHelper.getInstance().show(Toast.makeText(getApplicationContext(), R.string.do_task_toast, Toast.LENGTH_SHORT));
                break;
            case Receivable:
                claimReward(this);
                break;
            case Finish:
                ToastHelper.getInstance().show(Toast.makeText(getApplicationContext(), R.string.task_common_already_rewarded, Toast.LENGTH_SHORT));
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on each focus change, by which time the root and title views have been measured; a
        // root of 1800px and a title of 200px give the list 1600px.
        resizeAdvertiserList();
    }

    public final void resizeAdvertiserList() {
        int height = mRootView.getHeight() - mTitleView.getHeight();
        ViewGroup.LayoutParams layoutParams = mAdvertiserList.getLayoutParams();
        layoutParams.height = height;
        mAdvertiserList.setLayoutParams(layoutParams);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to GoogleLoginHelper, whatever its request code.
        if (requestCode == 884411) {
            needRefresh = true;
        }
        GoogleLoginHelper.handleSignInResult(requestCode, resultCode, data);
    }

    /**
     * Stops overlapping claim requests; both result callbacks clear it, and the config check
     * returns before setting it.
     */
    public boolean rewarding;

    public void claimReward(Context context) {
        InstallActive installActive = RemoteConfigHelper.getInstance().getInstallActive();
        // Without a configured task id there is nothing to claim, so the tap is only logged.
        if (installActive == null || TextUtils.isEmpty(installActive.getTaskId())) {
            LogUtil2.debug(tag, "Config error, reward fail");
            return;
        }
        if (rewarding) {
            LogUtil2.debug(tag, "Is Rewarding...");
            return;
        }
        LogUtil2.debug(tag, "Start get reward...");
        rewarding = true;
        AegisHelper.refreshSmId(this);
        MissionRewardHandler handler = new MissionRewardHandler();
        handler.claimMissionWithLoading(installActive.getTaskId(), new RichoxCallback() {
            @Override
            public void onSuccess(Object o) {
                CacheManager2 cacheManager = CacheManager2.instance;
                cacheManager.setNewbieAssetTaskFinish(WithdrawOfferwallActivity.this, true);
                // This must run before markRewardShown sets the withdraw flag, so the success
                // event fires at most once while that flag is cached.
                if (!cacheManager.isFinishNewbieWithdraw10(WithdrawOfferwallActivity.this)) {
                    EventReporter.reportNewbieWithdrawSuccess(WithdrawOfferwallActivity.this, installActive.getRewardAmount());
                }
                NewbieRewardHelper.markRewardShown(getApplicationContext(), System.currentTimeMillis());
                rewarding = false;
                // The server time is saved as the last reward time, both in the cache and in
                // ToolKits user data, and the entrance show time is reset to 0 before
                // updateEntrance is called with the config.
                long serverTime = InstallActiveManager.getInstance().getServerTime2();
                cacheManager.setLastGetInstallActiveRewardTime(context, serverTime);
                cacheManager.setInstallActiveEntranceShowTime(context, 0L);
                ToolKits.getInstance().saveUserData(context, "last_install_active_reward_time", String.valueOf(serverTime));
                InstallActiveManager.getInstance().updateEntrance(context, installActive);
                EventTracker.reportInstallActiveRewardResult(context, true, 0, "Success");
                finish();
            }

            @Override
            public void onFailed(int error, String msg) {
                rewarding = false;
                ToastUtil2.showToast(context, R.string.common_try_again);
                EventTracker.reportInstallActiveRewardResult(context, false, error, msg);
                // An auth error code is treated as final: the task is marked finished and the
                // screen closes, without the reward-time bookkeeping done on success. Other errors
                // leave the screen open so the user can retry.
                if (RichOXManager.getInstance().isAuthErrorCode(error)) {
                    CacheManager2.instance.setNewbieAssetTaskFinish(WithdrawOfferwallActivity.this, true);
                    NewbieRewardHelper.markRewardShown(getApplicationContext(), System.currentTimeMillis());
                    finish();
                }
            }
        });
    }

    public final void showOfferwallFragment() {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first call creates and adds the fragment; later calls only show the existing one.
        // commit schedules the transaction rather than running it at once.
        if (offerwallFragment == null) {
            offerwallFragment = NormalDiscoverFragment.newInstance();
            transaction.add(R.id.advertiser_list_layout, offerwallFragment);
        } else {
            transaction.show(offerwallFragment);
        }
        transaction.commit();
    }
}
