/*
 * Hosts the home screen: a bottom navigation bar that drives a NavController, an install Lottie
 * badge, and the glue between offer-wall SDK callbacks and the app's reports, caches and
 * refreshes. onCreate builds the views first, because handleFragmentExtra selects tabs through
 * them. It then registers two MetaOfferFinish listeners, the LiveData observers, the help center
 * and the SDK logger listener; onDestroy unregisters both finish listeners. onResume reports the
 * open, refreshes the offer wall unless an activity result flagged a return, and routes
 * notification or deep-link opens. Back presses go through ActivityExitRunnable and
 * ExitGuideRunnable to an exit guide dialog whose listener sends the task to the back.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.airbnb.lottie.LottieAnimationView;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.logger.SimpleLoggerListener;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.meta.duration.DurationOffer;
import com.app.meta.sdk.core.meta.event.MetaOfferFinish;
import com.app.meta.sdk.core.meta.install.InstallingOffer;
import com.app.meta.sdk.core.util.NetworkUtil;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.app.meta.sdk.ui.invite.SharePopupWindow;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.floatview.FloatWindowController;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideDialog;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.keepplaying.KeepPlayingViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.InstallActiveManager;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyOfferTask;
import com.pritedor.step.money.water.sweat.now.tracker.common.ActivationManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.HomeNavigation;
import com.pritedor.step.money.water.sweat.now.tracker.common.TaskExecutor;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.CoinFragment;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager2;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.common.OfferHistoryModel;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.event.OfferEventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.StartAdvertiserHelper;
import com.pritedor.step.money.water.sweat.now.tracker.setting.SettingActivity;
import com.pritedor.step.money.water.sweat.now.tracker.splash.AnalyticsHub;
import com.pritedor.step.money.water.sweat.now.tracker.splash.AppOpenInfo;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.AppTerminologyHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.OfferHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.UserTagHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.manualcheat.CheatManualReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DailyReportUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.FirebaseUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ServiceUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.email.FeedbackInfoBuilder;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.vip.UserPrivilegeManager;
import com.pritedor.step.money.water.sweat.now.tracker.vip.VipUtil;
import com.onesignal.OSNotification;
import com.callevex.base.sdk.login.third.GoogleLoginHelper;
import com.bririlin.meta.helpcenter.EventCallback;
import com.bririlin.meta.helpcenter.HelpCenter;
import com.bririlin.meta.helpcenter.HelpCenterBuilder;
import com.bririlin.meta.helpcenter.bean.Feedback;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class HomeActivity extends BaseActivity {

    /**
     * Bound in setupNavigation. selectMenuItem, handleFragmentExtra and openProfileSettings
     * dereference it, so they work only after initView has run.
     */
    public HomeNavigation homeNavigation;
    public NavController navController;
    /**
     * Assigned only through setCoinFragment, so it stays null until some caller sets it.
     */
    public CoinFragment coinFragment;
    /**
     * Bound by bindInstallLottie, which initView calls right after setupNavigation registers the
     * selection listener that shows, hides, pauses and resumes it.
     */
    public LottieAnimationView installLottieView;
    /**
     * Set when onActivityResult sees request code 884411, and consumed by fetchOfferWallIfNeeded,
     * which skips exactly one offer-wall refresh and then clears it.
     */
    public boolean offerWallReturned = false;
    /**
     * True until the first onResume has run, so TaskManager.updateTasks is skipped on that first
     * resume and runs on every later one.
     */
    public boolean firstResume = true;
    /**
     * Assigned in onCreate and read by ExitGuideRunnable through getGuideExitListener. It is null
     * before onCreate reaches that assignment.
     */
    public TaskGuideDialog.TaskGuideDialogExitListener guideExitListener;

    /**
     * Install-event listener registered in onCreate and unregistered in onDestroy.
     */
    private MetaOfferFinish.Listener installFinishListener;

    public HomeActivity() {
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that hold a non-Activity context, such as the
     * application, start this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same launch with a "fragment" extra that handleFragmentExtra maps to a tab: "offer_wall"
     * selects the ticket item and "withdrawal" selects the gems item.
     */
    public static void start(Context context, String fragment) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("fragment", fragment);
        context.startActivity(intent);
    }

    /**
     * Static accessor for ExitGuideRunnable, which has only a HomeActivity reference; it returns
     * whatever listener onCreate stored, possibly null.
     */
    public static TaskGuideDialog.TaskGuideDialogExitListener getGuideExitListener(HomeActivity activity) {
        return activity.guideExitListener;
    }

    public final void handleFragmentExtra(Intent intent) {
        String fragment = intent.getStringExtra("fragment");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. In those
        // cases, as with any unrecognised value, the current tab is left unchanged.
        if (!TextUtils.isEmpty(fragment)) {
            if (fragment.equals("offer_wall")) {
                selectMenuItem(R.id.menu_ticket);
            } else if (fragment.equals("withdrawal")) {
                selectMenuItem(R.id.menu_gems);
            }
        }
    }

    public final void bindInstallLottie() {
        installLottieView = findViewById(R.id.install_lottie);
    }

    /**
     * The bar reports navigation_* ids that go straight into navController.navigate, so every id
     * the bar can emit must resolve to a destination or action in the nav graph.
     */
    public final void setupNavigation() {
        navController = Navigation.findNavController(this, R.id.nav_host_fragment_activity_home);

        homeNavigation = findViewById(R.id.navigation_layout);
        homeNavigation.setOnSelectedListener(new HomeNavigation.SelectedListener() {
            @Override
            public void onSelected(int id) {
                navController.navigate(id);

                // The profile and gems tabs always pause and hide the install animation.
                if (id == R.id.navigation_profile || id == R.id.navigation_gems) {
                    installLottieView.pauseAnimation();
                    installLottieView.setVisibility(View.GONE);
                } else {
                    // Other tabs restore it only while InstallActiveManager reports the prompt as
                    // showing and the view is currently hidden, so an already visible animation is
                    // not resumed again.
                    if (InstallActiveManager.getInstance().isShowing() && installLottieView.getVisibility() == View.GONE) {
                        installLottieView.resumeAnimation();
                        installLottieView.setVisibility(View.VISIBLE);
                    }
                }

                // Requests guide ads for the point tied to the chosen tab: withdraw_less_coin for
                // gems, offer_get_reward for ticket and coin, and none for profile.
                if (id == R.id.navigation_gems) {
                    TaskGuideManager.instance.requestAdsForPoint(HomeActivity.this, "withdraw_less_coin");
                } else if (id == R.id.navigation_ticket || id == R.id.navigation_coin) {
                    TaskGuideManager.instance.requestAdsForPoint(HomeActivity.this, "offer_get_reward");
                }
            }
        });
    }

    /**
     * While the cache flag is unset, it reads the remote offer, applies style 0 when the config is
     * absent or the remote style otherwise, and saves a non-empty remote wall id. Once the flag is
     * set, it only restores the saved id. Either way, the style MetaOfferWallManager now holds is
     * copied into the app-log profile.
     */
    public final void setupOfferStyle() {
        CacheManager2 cache = CacheManager2.instance;
        if (!cache.isSettingStyleShownStatus(this)) {
            OfferHelper.Offer offer = OfferHelper.getInstance().getOffer();
            if (offer == null) {
                LogUtil2.log("offer_style", "the style config is null");
                MetaOfferWallManager.getInstance().setOfferWallStyle(this, 0);
            } else {
                LogUtil2.log("offer_style", "the style is : " + offer.offerStyle);
                MetaOfferWallManager.getInstance().setOfferWallStyle(this, offer.offerStyle);
                // An empty offerId keeps the current wall id and saves nothing, so later launches
                // have nothing to restore either.
                if (!TextUtils.isEmpty(offer.offerId)) {
                    LogUtil2.log("offer_style", "the style offer id  : " + offer.offerId);
                    MetaHelper.setOfferWallId3(offer.offerId);
                    cache.setRemoteOfferWallId(this, offer.offerId);
                }
            }
            // The flag is set even when the config was null, so a remote style that becomes
            // available on a later launch is not applied by this method.
            cache.setSettingStyleShownStatus(this, true);
        } else {
            String id = cache.getRemoteOfferWallId(this);
            if (!TextUtils.isEmpty(id)) {
                MetaHelper.setOfferWallId3(id);
            }
        }

        RangersAppLogHelper.setProfileListStyle(MetaOfferWallManager.getInstance().getOfferWallStyle(this));
    }

    /**
     * Registers the field listener; onDestroy removes the same instance, so the SDK singleton does
     * not keep calling into a destroyed activity.
     */
    public final void registerOfferFinishListener() {
        MetaOfferFinish.getInstance().registerListener(offerFinishListener);
    }

    /**
     * Handles finished duration and event offers. It returns early for the "install" category,
     * which installFinishListener (registered in onCreate) handles instead.
     */
    public MetaOfferFinish.Listener offerFinishListener = new MetaOfferFinish.Listener() {
        @Override
        public void onFinishReport(MetaOfferFinish.Listener.OfferEvent event) {
            LogUtil2.log("EventReport", "Advertiser onFinishReport");
            if (event.getCategory().equals("install")) {
                return;
            }
            // Duration & Event
            FloatWindowController floatController = FloatWindowController.getInstance();
            // Passes the wall, advertiser and offer ids to the float window, then refreshes the
            // offer list, the ongoing list (only for a logged-in user) and the RichOX assets.
            floatController.requestAdvertiser2(
                    HomeActivity.this, event.getOfferWallId(), event.getAdvertiserId(), event.getOfferId());
            getOfferWallManager().refreshOffers(getApplicationContext());
            if (KeepPlayingViewModel.getInstance().isLoggedIn()) {
                KeepPlayingViewModel.getInstance().loadOngoingOfferWall(HomeActivity.this);
            }
            RichOXManager.getInstance().refreshAssets();
        }
    };

    /**
     * Reports a tagged-offer finish only when the offer's tag exactly equals one entry of the
     * remote JSON array. A null offer, an empty tag, an empty array or no match report nothing.
     * For example, config ["vip","purchase"] with tag "purchase" reports once and stops at that
     * first match.
     */
    public final void rewardTaggedOffer(MetaOffer offer) {
        if (offer == null) {
            return;
        }

        String tag = offer.getTag();
        if (TextUtils.isEmpty(tag)) {
            return;
        }

        // Got the remote config
        String tagName = RemoteConfigHelper.getInstance().getOfferTagConfig();
        // Malformed JSON, or any Error thrown while parsing, is caught and printed, so a bad
        // remote config only skips the report.
        try {
            JSONArray tagArray = new JSONArray(tagName);
            if (tagArray.length() > 0) {
                int count = tagArray.length();
                for (int i = 0; i < count; ++i) {
                    String tagStr = tagArray.getString(i);
                    // The comparison is case-sensitive, and empty entries in the array are
                    // skipped.
                    if (!TextUtils.isEmpty(tagStr) && tagStr.equals(tag)) {
                        EventReporter.reportTagOfferFinished(getApplicationContext());
                        return;
                    }
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public void setCoinFragment(CoinFragment fragment) {
        coinFragment = fragment;
    }

    public LottieAnimationView getInstallLottieView() {
        return installLottieView;
    }

    /**
     * Always returns the process-wide OfferWallManager2 singleton, so every refresh in this class
     * acts on shared state.
     */
    public OfferWallManager2 getOfferWallManager() {
        return OfferWallManager2.getInstance();
    }

    public void selectMenuItem(int menuId) {
        homeNavigation.selectItem(menuId);
    }

    /**
     * Removes every fragment in one transaction, committed synchronously with commitNow before the
     * real recreate, so the state saved during recreate holds no fragments to restore. If the
     * removal throws, the error is printed and recreate still proceeds.
     */
    @Override
    public void recreate() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commitNow();
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.recreate();
    }

    /**
     * Loads offer history on the TaskExecutor pool instead of the UI thread. It is called from
     * onCreate and after each reward callback that has an advertiser.
     */
    public final void refreshOfferWallInBackground() {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                OfferHistoryModel.getInstance().loadHistory(getApplicationContext());
            }
        });
    }

    public final void initData() {
        // Both observers are bound to this activity's lifecycle with observe(this, ...), so
        // LiveData stops delivering to them once the activity is destroyed.
        getOfferWallManager().getAdvertisers().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> list) {
                // Null or empty advertiser lists are ignored, so such an emission neither clears
                // the selection nor triggers the daily offer check.
                if (list != null && list.size() > 0) {
                    getOfferWallManager().selectAdvertisers(getApplicationContext(), list);
                    DailyOfferTask.getInstance().checkOffers(HomeActivity.this, list);
                }
            }
        });

        RichOXManager.getInstance().getAssetStocks().observe(this, new Observer<List<AssetStock>>() {
            @Override
            public void onChanged(List<AssetStock> list) {
                // Only the asset named "star" matters. Its amount is cast to int, dropping any
                // fraction, and compared with the cached value, so privileges are re-requested
                // only when the whole count changes. For example, cached 12 and new 12.0 does
                // nothing, while new 15.0 stores 15 and calls requestPrivilege2.
                for (AssetStock stock : list) {
                    if (stock.mAssetName.equals("star")) {
                        int amount = (int) stock.mAssetAmount;
                        int previous = CacheManager2.instance.getStarAmountLastTime(HomeActivity.this);
                        if (amount != previous) {
                            // Star amount changed
                            CacheManager2.instance.setStarAmountLastTime(HomeActivity.this, amount);
                            // Refresh user privileges
                            UserPrivilegeManager.getInstance().requestPrivilege2();
                        }
                    }
                }
            }
        });
    }

    /**
     * Both steps must complete before handleFragmentExtra and selectMenuItem run, because those
     * touch homeNavigation and the selection listener touches installLottieView.
     */
    public final void initView() {
        setupNavigation();
        bindInstallLottie();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 884411 marks a return so that the next onResume skips one offer-wall
        // refresh.
        if (requestCode == 884411) {
            offerWallReturned = true;
        }

        // Every result, whatever its request code, is also forwarded to GoogleLoginHelper.
        GoogleLoginHelper.handleSignInResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity directly. The executor hop
        // reaches ExitGuideRunnable on the UI thread, and its dialog's exit listener moves the
        // task to the back.
        TaskExecutor.getExecutor().execute(new ActivityExitRunnable(this, this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EventReporter.showHomePage(getApplicationContext());
        // Records the current time in milliseconds as the home start time.
        CheatManualReporter.reportEvent(this, "trigger_home_start_time", System.currentTimeMillis());
        AppContext.setCurrentActivity(this);

        setContentView(R.layout.activity_home);
        initView();

        // Initialises ActivationManager with the application context only if nothing earlier
        // already did.
        if (!ActivationManager.getInstance().isInitialized()) {
            ActivationManager.getInstance().init(getApplicationContext());
        }

        registerOfferFinishListener();

        CacheManager2 cache = CacheManager2.instance;
        initData();
        refreshOfferWallInBackground();

        // The stored time is overwritten only when it falls on a different day from now, so it
        // holds the first home-page visit of the current day and later same-day launches keep it.
        if (!DateUtil.isSameDay(System.currentTimeMillis(),
                cache.getHomePageInvokeToday(getApplicationContext()))) {
            cache.setHomePageInvokeToday(getApplicationContext(), System.currentTimeMillis());
        }

        // AEGIS
        AegisHelper.refreshSmId(this);

        // Rangers App Log
        RangersAppLogHelper.setProfileMediaSource(cache.getAfMediaSource(this));
        UserTagHelper.getInstance().applyUserTag(this);

        // Init help center
        if (FirebaseUtil.isUserLoggedIn()) {
            HelpCenterBuilder builder = new HelpCenterBuilder.Builder()
                    .setEmail("support@helpdesk.example")
                    .setHelpData(RemoteConfigHelper.getInstance().getHelpCenterConfig())
                    .setSubject("-DailyGift-US")
                    .setEmailFooter(FeedbackInfoBuilder.buildFeedbackInfo(this))
                    .setTerminologyList(AppTerminologyHelper.getInstance().getTerminologyItems())
                    .build(); // 构建HelpCenter所需变量
            HelpCenter.getInstance().init(builder);
            HelpCenter.getInstance().registerEventCallback(new EventCallback() {
                @Override
                public void onEvent(Context context, String event) {
                    RangersAppLogHelper.reportEvent(context, event);
                }

                @Override
                public void onEvent(Context context, String event, Map<String, Object> paramMap) {
                    RangersAppLogHelper.reportEventWithMap(context, event, paramMap);
                }
                // 注册 HelpCenter 所需的 EventCallback, 可实现不同 SDK 的上报
            });
        }

        // FloatWindow
        FloatWindowController.getInstance().registerListener();
        // The SDK logger routes offer-wall events to loggerListener below for the rest of the
        // process.
        MetaLogger.getInstance().setListener(loggerListener);

        // Counterpart of offerFinishListener: it reacts only to "install" events, refreshing
        // offers and, for a logged-in user, the ongoing list. It is kept in a field so onDestroy
        // can unregister the same instance.
        installFinishListener = new MetaOfferFinish.Listener() {
            @Override
            public void onFinishReport(MetaOfferFinish.Listener.OfferEvent event) {
                if (event.getCategory().equals("install")) {
                    getOfferWallManager().refreshOffers(getApplicationContext());
                    if (KeepPlayingViewModel.getInstance().isLoggedIn()) {
                        KeepPlayingViewModel.getInstance().loadOngoingOfferWall(HomeActivity.this);
                    }
                }
            }
        };
        MetaOfferFinish.getInstance().registerListener(installFinishListener);

        // Loads the ongoing list once at start for a logged-in user, independent of any finish
        // event.
        if (KeepPlayingViewModel.getInstance().isLoggedIn()) {
            KeepPlayingViewModel.getInstance().loadOngoingOfferWall(HomeActivity.this);
        }

        TaskManager.getInstance().refresh(this);

        LoginViewModel.autoLoginIfNeeded(this);
        UserPrivilegeManager.getInstance().init(this);

        setupOfferStyle();

        // 新手任务
        InstallActiveManager.getInstance().init(this);

        // Task Guide
        guideExitListener = new TaskGuideDialog.TaskGuideDialogExitListener() {
            @Override
            public void onExit() {
                LogUtil2.log(tag, "onExit");
                moveTaskToBack(false);
            }
        };

        // Requests ads for the exit and reward guide points up front, so the back-press and reward
        // dialogs can use them.
        TaskGuideManager.instance.requestAdsForPoint(this, "exit_app");
        TaskGuideManager.instance.requestAdsForPoint(this, "offer_get_reward");

        // The extra is applied only on a fresh create, not when the activity is rebuilt from saved
        // state, so the same launch intent does not re-select a tab.
        if (savedInstanceState == null) {
            handleFragmentExtra(getIntent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        MetaOfferFinish.getInstance().unRegisterListener(offerFinishListener);
        MetaOfferFinish.getInstance().unRegisterListener(installFinishListener);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Applies the "fragment" extra of an intent delivered to this running instance.
        handleFragmentExtra(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Both page reports run on every resume, before the permission early return below.
        EventReporter.reportOpenApp(getApplicationContext(), "normal");
        EventReporter.showHomePage(getApplicationContext());

        // A return from the permission screen consumes the flag and skips the rest of this resume
        // once. That includes the offer refresh, task updates and open-info handling, and
        // AnalyticsHub is not reset in that case.
        if (StartAdvertiserHelper.isGoToPermission()) {
            StartAdvertiserHelper.setGoToPermission(false);
            return;
        }

        fetchOfferWallIfNeeded();
        FirebaseHelper.reportLifetime(this);

        // The daily report runs in the background 5000 ms (5 seconds) after each resume.
        HandlerUtil.runInBackgroundDelayed(new Runnable() {
            @Override
            public void run() {
                DailyReportUtil.reportDailyEvent(HomeActivity.this, "normal");
            }
        }, 5000L);

        String today = DateUtil.formatCompactDate(System.currentTimeMillis());
        CacheManager2 cache = CacheManager2.instance;
        String eventDate = cache.getMedalEventOpenAppDate(this);
        // The open_app medal event fires at most once per formatted day. A resume on the same day
        // as the stored string, compared ignoring case, does nothing.
        if (!today.equalsIgnoreCase(eventDate)) {
            MedalsManager.getInstance().reportEvent(this, "open_app");
            cache.setMedalEventOpenAppDate(this, today);
        }

        // 注册Aegis
        AegisHelper.registerIfNeed(this);

        // The bonus task refreshes on every resume, while the full task update is skipped on the
        // first resume.
        TaskManager.getInstance().refreshBonusTask(this);
        if (!firstResume) {
            TaskManager.getInstance().updateTasks(this);
        } else {
            firstResume = false;
        }

        VipUtil.showPrivilegeGuideIfNeeded(this);

        // Deep Link
        AppOpenInfo info = AnalyticsHub.getInstance().getAppOpenInfo();
        LogUtil2.log(tag, "appOpen: " + info);
        // A notification open with action keep_alive goes to profile and settings, and other
        // notification opens pass any stored OneSignal notification to its handler. A deep link
        // goes to settings only when AnalyticsHub recognises it as a settings link. An empty or
        // other opened way does nothing.
        String openedWay = info.getOpenedWay();
        if (!TextUtils.isEmpty(openedWay)) {
            switch (openedWay) {
                case "notification":
                    String actionName = info.getActionName();
                    if ("keep_alive".equals(actionName)) {
                        openProfileSettings();
                    } else {
                        // OneSignal Deep Link
                        OSNotification notification = OneSignalHelper.getNotification();
                        if (notification != null) {
                            OneSignalHelper.handleOpenedNotification(this, notification);
                        }
                    }
                    break;

                case "deep_link":
                    boolean valid = AnalyticsHub.getInstance().isSettingDeepLink(AnalyticsHub.getInstance().getDeepLink());
                    if (valid) {
                        openProfileSettings();
                    }
                    break;
            }
        }
        // Reset after each resume that gets this far, so the same open info is not acted on again
        // at the next resume.
        AnalyticsHub.getInstance().reset();
    }

    public final void openProfileSettings() {
        // The profile tab is selected first, so it is the visible tab behind SettingActivity.
        selectMenuItem(R.id.menu_profile);
        SettingActivity.start(this);
    }

    @Override
    public void onStop() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        super.onStop();

        // The current-activity reference is cleared only when this activity is finishing, not when
        // another screen merely covers it.
        if (isFinishing()) {
            AppContext.setCurrentActivity(null);
        }
    }

    /**
     * Refreshes with arguments 3 and false unless a flagged return is pending. In that case the
     * refresh is skipped once and the flag is cleared, so the following resume refreshes again.
     */
    public final void fetchOfferWallIfNeeded() {
        if (!offerWallReturned) {
            OfferWallManager2.getInstance().refresh(getApplicationContext(), 3, false);
        } else {
            offerWallReturned = false;
        }
    }

    public CoinFragment getCoinFragment() {
        return coinFragment;
    }

    /**
     * Installed through MetaLogger.setListener in onCreate. It turns SDK offer-wall events into
     * reports, one-time cache flags and data refreshes.
     */
    public SimpleLoggerListener loggerListener = new SimpleLoggerListener() {
        @Override
        public void onAdvertiserInstalled(Context context, InstallingOffer offer, String offerWallId, boolean newInstall) {
            // With an offer, a new install gets the first-install report and every install gets
            // the total report. Two different CacheManager2 classes are used: the offerwall.util
            // one holds offer-progress flags, and the other holds report and date state.
            if (offer != null) {
                if (newInstall) {
                    // 第一次上报安装
                    OfferEventReporter.reportOfferInstall2(getApplicationContext(), offer.mPackageName, offer.mAdvertiseId, offer.mPackageName);
                }
                OfferEventReporter.reportOfferInstallTotal2(getApplicationContext(), offer.mPackageName, offerWallId, offer.mAdvertiseId, offer.mPackageName, newInstall);
                com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2.instance.setApkHasInstalled(getApplicationContext(), true);
                // The check-then-set only ever turns the finished flag on; nothing in this
                // listener turns it off.
                if (!com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2.instance.hasOfferFinished(getApplicationContext())) {
                    com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2.instance.setOfferHasFinish(getApplicationContext(), true);
                }

                CacheManager2 cache = CacheManager2.instance;
                // hasReportedFb and markFbReported keyed by "o_first_install" make the
                // first-install report one-time.
                if (!cache.hasReportedFb(getApplicationContext(), "o_first_install")) {
                    EventReporter.reportFBFirstInstall(getApplicationContext());
                    cache.markFbReported(getApplicationContext(), "o_first_install");
                }

                getOfferWallManager().checkApkInstallReport(getApplicationContext());
            }
            // The medal event, last-install time, install report and guide-point requests run even
            // when offer is null.
            MedalsManager.getInstance().reportEvent(HomeActivity.this, "adv_install");

            CacheManager2 cache = CacheManager2.instance;
            cache.setLastInstallOfferTimeNow(HomeActivity.this);

            EventReporter.reportBiNewerInstall(HomeActivity.this);

            // After an install, every guide ad point is re-requested with the application context.
            TaskGuideManager.instance.requestAllPoints(HabitGiftApp.getAppContext());
        }

        @Override
        public void onAdvertiserOfferFinish(Context context, DurationOffer offer) {
            if (offer != null) {
                OfferEventReporter.reportOfferFinishClient2(getApplicationContext(), offer.getPackageName(), offer.getAdvertiserId(), offer.getOfferId());
                if (!com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2.instance.hasOfferSelfCheck(getApplicationContext())) {
                    com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2.instance.setOfferHasSelfCheck(getApplicationContext(), true);
                }
            }
            // The non-install report fires on every finish callback, including one with a null
            // offer.
            OfferEventReporter.reportNonInstallOffer2(getApplicationContext());
        }

        @Override
        public void onAdvertiserOfferReward(Context context, MetaAdvertiser advertiser, MetaOffer offer, MetaResult res) {
            // Every reward callback is tracked first, success or failure, with its code, messages
            // and network state; a failed result stops right after.
            EventTracker.reportOfferGetReward(context, advertiser, offer, res.isSuccess(), res.getCode(), res.getMessage(), res.getSubMessage(), 0L, NetworkUtil.isNetworkConnected(context));

            if (!res.isSuccess()) {
                return;
            }

            // The server-side finish report needs both advertiser and offer. The tag check, the
            // rewarded flag and the history reload need only a non-null advertiser.
            if (advertiser != null) {
                if (offer != null) {
                    OfferEventReporter.reportOfferFinishServer2(HomeActivity.this.getApplicationContext(),
                            advertiser.getName(), advertiser.getId(), offer.getId(), offer.getCategory());
                }
                rewardTaggedOffer(offer);
                if (!com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2.instance.hasOfferRewarded(getApplicationContext())) {
                    com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.CacheManager2.instance.setOfferHasRewarded(getApplicationContext(), true);
                }
                refreshOfferWallInBackground();
            }

            if (offer != null) {
                // Time-type categories get the one-time first-duration report, and all other
                // categories are reported as non-install offers.
                if (!MetaHelper.isUseTimeType(offer.getCategory())) {
                    OfferEventReporter.reportNonInstallOffer2(getApplicationContext());
                } else {
                    CacheManager2 cache = CacheManager2.instance;
                    if (!cache.hasReportedFb(getApplicationContext(), "o_first_duration")) {
                        EventReporter.reportFBFirstDuration(getApplicationContext());
                        cache.markFbReported(getApplicationContext(), "o_first_duration");
                    }
                }
                // A "purchase" tag, in any letter case, marks the app-log profile as a purchase
                // user.
                if ("purchase".equalsIgnoreCase(offer.getTag())) {
                    RangersAppLogHelper.setProfileAppMetaPurchaseUser();
                }
            }

            // Refresh RichOX assets
            RichOXManager.getInstance().refreshAssets();
            getOfferWallManager().refreshOffers(getApplicationContext());
            if (KeepPlayingViewModel.getInstance().isLoggedIn()) {
                KeepPlayingViewModel.getInstance().loadOngoingOfferWall(HomeActivity.this);
            }

            if (res.isSuccess()) {
                Activity activity = AppContext.getCurrentActivity();
                // The reward guide is shown on whichever activity is current, with the offer's
                // asset amount, only if that activity exists, is not finishing, and offer is
                // non-null.
                if (activity != null && !activity.isFinishing() && offer != null) {
                    TaskGuideManager.instance.showDialogWithListener(activity, "offer_get_reward", 0, offer.getAssetAmount(), null);
                }
            }
        }

        @Override
        public void onAdvertiserActiveResult(Context context, MetaAdvertiser advertiser, boolean activeResult) {
            RangersAppLogHelper.setProfileFirstAdvActiveResult(activeResult);
        }

        @Override
        public void onAdvertiserRedirectFinish(Context context, MetaAdvertiser appInfo, MetaOfferWallManager.StartAdvertiserListener.Result result) {
            EventTracker.reportAdvertiserRedirectMarketEnd(context, appInfo, result);
        }

        @Override
        public void onShareClick(Context context, String postion) {
            EventReporter.reportCommonInviteEntranceClick(context, postion);
        }

        @Override
        public void onShareAppClick(Context context, String position, String url, String channel) {
            EventReporter.reportCommonInviteShare(context, position, channel);
            // The channel is appended as a query parameter before sharing; for example, url U and
            // channel sms share U?c=sms.
            SharePopupWindow.shareMethodImpl(context, channel, url + "?c=" + channel);
        }

        @Override
        public void onPermissionGuideShow(Context context) {
            EventReporter.reportBiPermissionShow(context);
        }

        @Override
        public void onDiscoverAdvertiserClick(Context context, MetaAdvertiser advertiser) {
            if (advertiser != null) {
                EventReporter.reportAdListClick(context, "offerlist", advertiser.getId());
            }
        }

        @Override
        public void onDiscoverAdvertiserShow(Context context, MetaAdvertiser advertiser) {
            if (advertiser != null) {
                CacheManager2 cache = CacheManager2.instance;
                // The ad list show event goes out at most once per day and only for a non-null
                // advertiser, with -1 passed as its count.
                if (!cache.isAdListShownToday(context)) {
                    EventReporter.reportAdListShow(context, "offerlist", -1L);
                    cache.setAdListShowDailyNow(context);
                }
            }
        }

        @Override
        public void onPrivilegePageEnter(Context context, MetaUserPrivilege userPrivilege, String position) {
            EventReporter.reportPrivilegeDetailShow(context, userPrivilege);
        }

        @Override
        public void onPrivilegeGameListEnter(Context context, String position) {
            EventReporter.reportPrivilegeEarnPageShow(context, position);
        }

        @Override
        public void onPrivilegeGameListClick(Context context, MetaAdvertiser adv) {
            EventReporter.reportPrivilegeEarnAdClick(context, adv);
        }

        @Override
        public void onAdvertiserDetailEnter(Context context, MetaAdvertiser adv) {
            OfferEventReporter.reportOfferShow2(context, adv);
            MedalsManager.getInstance().reportEvent(HomeActivity.this, "adv_detail_browser");
        }

        @Override
        public void onAdvertiserDetailClickStart(Context context, MetaAdvertiser adv) {
            // The Aegis id is refreshed before the click is reported. The permission-success
            // report fires only while adv is in its init status, and the notification service is
            // started on every click.
            AegisHelper.refreshSmId(context);
            if (adv.isInitStatus()) {
                EventReporter.reportBiPermissionSuccess(context);
            }
            ServiceUtil.startNotificationService(getApplicationContext());
            OfferEventReporter.reportOfferClick2(context, adv, null);
        }

        @Override
        public void onAdvertiserDetailClickFeedback(Context context, MetaAdvertiser adv, String issueId) {
            String advStr = "";
            // The feedback body lists game name, id and package between blank lines. A null
            // advertiser opens the help center with the Game category and an empty body.
            if (adv != null) {
                advStr = "\n\n" + "GameName: " + adv.getName() + "\n"
                        + "GameID: " + adv.getId() + "\n"
                        + "GamePackage: " + adv.getPackageName() + "\n\n";
            }
            HelpCenter.getInstance().openHelpCenter(context, new Feedback("Game", advStr));
        }

        @Override
        public void onAdvertiserDetailClickTotalPlaytimeInfo(Context context, MetaAdvertiser adv) {
            // Opens the terminology page from this activity rather than from the context the SDK
            // passed in.
            HelpCenter.getInstance().openTerminologyCenter(HomeActivity.this);
        }

        @Override
        public void onPwTokenInvalid(Context context) {
            Activity activity = AppContext.getCurrentActivity();
            // The current activity must exist and be neither finishing nor destroyed before the
            // token-invalid dialog is posted to the main thread.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        MetaHelper.showTokenInvalidDialog(activity);
                    }
                });
            }
        }
    };
}
