/*
 * Shows the detail screen for one advertiser: its media, icon and header, plus a list of its
 * offers that is kept current through a fragment-scoped ViewModel. Refreshes start on resume,
 * after a reward is claimed, after an offer action and when an offer finish report arrives. Each
 * trigger adds to waitRefreshCount before refreshOfferStatus consumes it. The ViewModel's
 * advertiser observer hides the loading indicators only when that count is zero and the ViewModel
 * has no pending requests. Listeners with the offer-finish, no-offer and activity-lifecycle
 * sources are registered in onViewCreated and released in onDestroy.
 */
package com.app.meta.sdk.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DimenRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferRecord;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.event.MetaOfferFinish;
import com.app.meta.sdk.core.meta.event.MetaOfferWallTracker;
import com.app.meta.sdk.core.meta.installprogress.InstallProgressChecker;
import com.app.meta.sdk.core.meta.offerwall.NoOfferManager;
import com.app.meta.sdk.core.meta.permission.checker.PermissionStateChecker;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;
import com.app.meta.sdk.ui.base.ActivityLifecycleListener;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.base.BaseFragment;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity.StartParam;
import com.app.meta.sdk.ui.detail.adapter.AdvertiserDetailAdapter;
import com.app.meta.sdk.ui.detail.info.AdvertiserInfoActivity;
import com.app.meta.sdk.ui.detail.info.TotalDurationInfoActivity;
import com.app.meta.sdk.ui.detail.record.OfferRecordActivity;
import com.app.meta.sdk.ui.dialog.ConfirmDialog;
import com.app.meta.sdk.ui.dialog.listener.SimpleDialogListener;
import com.app.meta.sdk.ui.invite.InviteConfig;
import com.app.meta.sdk.ui.invite.SharePopupWindow;
import com.app.meta.sdk.ui.privilege.PrivilegeActivity;
import com.app.meta.sdk.ui.widget.AlphaBehavior;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class AdvertiserDetailFragment extends BaseFragment {


    /**
     * Comes from StartParam or, when that is absent, from the "auto_start" extra. When true, the
     * advertiser is started right after the view is created, and onResume leaves the install
     * progress check running.
     */
    private boolean autoStart;
    private ImageView mediaImage;
    private ImageView alphaMediaIcon;
    private ImageView alphaMediaIcon2;
    private ImageView closeButton;
    private ImageView shareButton;
    private ImageView helpButton;
    private AdvertiserDetailView advertiserView;
    private RecyclerView recyclerView;
    private AdvertiserDetailAdapter offerAdapter;
    private ContentLoadingProgressBar recordProgressBar;
    private TextView actionButton;
    private TextView recordTimeTip;
    private View rootView;
    private ActivityLifecycleListener activityLifecycleCallback;
    private String currentActivityName;
    /**
     * Full class names of screens that do not trigger a refresh when the user comes back from
     * them. It is compared against currentActivityName in isCurrentActivityTracked and filled at
     * the end of onViewCreated.
     */
    private List<String> ignoredActivities = new ArrayList<>();
    /**
     * May be null for callers that pass the advertiser and auto-start flag as separate intent
     * extras instead.
     */
    private StartParam startParam;
    private long advertiserId;
    private String offerWallId;
    private AdvertiserDetailViewModel viewModel;
    //只在第一次进入时丢弃ViewModel的数据变化
    private boolean initialDataPending = true;
    //优先使用ViewModel中的广告对象，可能会被刷新
    private MetaAdvertiser advertiser;
    private ConfirmDialog helpDialog;
    private ConfirmDialog removePlayerDialog;
    private MetaOfferFinish.Listener offerFinishListener;
    /**
     * The first tracked resume refreshes at once and reloads the record list. Later resumes use
     * the delayed refresh without a record reload.
     */
    private boolean firstResume = true;

    /**
     * Counts refreshes that have been requested but not yet started by refreshOfferStatus, which
     * decrements it but never below zero. Example: a successful reward claim raises it to 1,
     * refreshOfferStatus drops it to 0, and the next advertiser emission can then hide the
     * loaders.
     */
    private AtomicInteger waitRefreshCount = new AtomicInteger();
    /**
     * Set by OfferRefreshTask when a duration report has to go out first. The next offer finish
     * report passes it as refreshRecord and then clears it.
     */
    private boolean pendingRefresh = false;
    private NoOfferManager.NoOfferListener noOfferListener;
    private net.steamcrafted.loadtoast.LoadToast loadToast;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.meta_sdk_fragment_adv_detail, container, false);
    }

    /**
     * The deprecation suppression covers the single-argument getSerializableExtra calls on the
     * intent.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        startParam = (StartParam) intent.getSerializableExtra("start_param");
        LogUtil.d("AdvertiserDetailFragment", "StartParam: " + startParam);
        if (startParam == null) {
            LogUtil.d("AdvertiserDetailFragment", "Invalid StartParam, check Advertiser");
            advertiser = (MetaAdvertiser) intent.getSerializableExtra("advertiser");
            autoStart = intent.getBooleanExtra("auto_start", false);
        } else {
            advertiser = startParam.getAdvertiser();
            autoStart = startParam.isAutoStart();
        }
        // Without an advertiser nothing can be shown, so the host is finished and the method
        // returns before any views, ViewModel or listeners are set up.
        if (advertiser == null) {
            LogUtil.e("AdvertiserDetailFragment", "Invalid Advertiser");
            activity.finish();
            return;
        }
        advertiserId = advertiser.getId();
        offerWallId = advertiser.getOfferWallId();
        LogUtil.d("AdvertiserDetailFragment", "AdId: " + advertiserId + ", offerWallId: " + offerWallId);
        MetaOfferWallTracker.trackAdvertiserDetailImpression(getContext(), advertiser);
        MetaLogger.getInstance().getListener().onAdvertiserDetailEnter(getContext(), advertiser);
        // A positive notice content type is reported as a notice click, with the fixed argument 2
        // and that type.
        if (startParam != null && startParam.getNoticeContentType() > 0) {
            MetaLogger.getInstance().getListener().onAdvertiserNoticeClick(getContext(), advertiser, 2,
                    startParam.getNoticeContentType());
        }
        initLoadToast();
        // Loading is shown immediately in two cases: when the caller asks for it, or when the
        // advertiser is still in its init status but its app is already installed.
        if (startParam != null && startParam.isShowLoading()) {
            LogUtil.d("AdvertiserDetailFragment", "showLoadToast from StartParam");
            showLoadToast();
        } else if (advertiser.isInitStatus() && advertiser.hasInstalled(activity)) {
            LogUtil.d("AdvertiserDetailFragment", "showLoadToast when init but installed");
            showLoadToast();
        }
        // Views must exist before bindViewModel, because the observers write to advertiserView,
        // offerAdapter and recordProgressBar.
        initViews(view);
        bindViewModel();
        // Each finish report adds one to the wait count. The refresh is then posted to the action
        // button's UI-thread queue, where refreshOfferStatus consumes that count.
        offerFinishListener = new MetaOfferFinish.Listener() {
            @Override
            public void onFinishReport(MetaOfferFinish.Listener.OfferEvent event) {
                LogUtil.d("AdvertiserDetailFragment", "onFinishReport: " + event.getOfferId());
                if (getActivity() != null && !getActivity().isFinishing() && actionButton != null) {
                    LogUtil.d("AdvertiserDetailFragment", "waitRefresh count: " + waitRefreshCount.incrementAndGet());
                    actionButton.post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses pendingRefresh as refreshRecord, so a finish that follows a
                            // deferred duration report also reloads the record list.
                            refreshOfferStatus(pendingRefresh);
                            pendingRefresh = false;
                        }
                    });
                }
            }
        };
        MetaOfferFinish.getInstance().registerListener(offerFinishListener);
        noOfferListener = new NoOfferManager.NoOfferListener() {
            @Override
            public void onNoOffer(long requestAdvertiserId) {
                // Reports for other advertisers are ignored. Closing the no-offer dialog finishes
                // the host activity.
                if (advertiserId == requestAdvertiserId) {
                    NoOfferManager.getInstance().showNoOfferDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            activity.finish();
                        }
                    });
                }
            }
        };
        NoOfferManager.getInstance().registerListener(noOfferListener);
        // Auto-start applies only to an advertiser in init status or one whose app is installed.
        if (autoStart && (advertiser.isInitStatus() || advertiser.hasInstalled(activity))) {
            AdvertiserDetailViewModel.startAdvertiserWithStartOffer(getActivity(), advertiser);
        }
        showRemovePlayerDialog();
        // The callback records every paused activity in the app. Example: the host pauses,
        // AdvertiserInfoActivity opens, then it pauses on the way back. currentActivityName then
        // holds that activity's name, so the host's onResume skips the refresh.
        activityLifecycleCallback = new ActivityLifecycleListener() {
            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                currentActivityName = activity.getClass().getName();
                LogUtil.d("AdvertiserDetailFragment", "onActivityPaused: " + currentActivityName);
            }
        };
        LogUtil.d("AdvertiserDetailFragment", "registerActivityLifecycleCallbacks");
        activity.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallback);
        // Entries are matched by full class name. One entry is a literal name rather than a class
        // reference.
        ignoredActivities.add(AdvertiserInfoActivity.class.getName());
        ignoredActivities.add(TotalDurationInfoActivity.class.getName());
        ignoredActivities.add("com.bririlin.meta.helpcenter.TerminologyActivity");
        ignoredActivities.add(PrivilegeActivity.class.getName());
        ignoredActivities.add(OfferRecordActivity.class.getName());
    }

    /**
     * Builds the loading toast once per view. Its text, colors, 2 dp border and vertical offset
     * all come from SDK resources. It must exist before showLoadToast is first called.
     */
    private void initLoadToast() {
        loadToast = new net.steamcrafted.loadtoast.LoadToast(getContext());
        loadToast
                .setText(getContext().getString(StringRes.meta_sdk_comm_loading))
                .setTextColor(getContext().getColor(ColorRes.meta_sdk_text_adv_detail_load_toast_title))
                .setBackgroundColor(getContext().getColor(ColorRes.meta_sdk_adv_detail_load_toast_bg))
                .setBorderColor(getContext().getColor(ColorRes.meta_sdk_adv_detail_load_toast_border))
                .setBorderWidthDp(2)
                .setProgressColor(getContext().getColor(ColorRes.meta_sdk_adv_detail_load_toast_progress))
                .setTranslationY((int) getResources().getDimension(DimenRes.meta_sdk_adv_detail_load_toast_translation_y));
    }

    private void bindViewModel() {
        viewModel = new ViewModelProvider(this).get(AdvertiserDetailViewModel.class);
        // The LiveData is seeded with the advertiser from the intent before observing. Its first
        // delivery therefore repeats that same value, which is why initialDataPending skips the
        // refresh-end handling once.
        viewModel.getAdvertiserData().setValue(advertiser);
        viewModel.getAdvertiserData().observe(getViewLifecycleOwner(), new Observer<MetaAdvertiser>() {
            @Override
            public void onChanged(MetaAdvertiser metaAdvertiser) {
                LogUtil.d("AdvertiserDetailFragment", "ViewModel observe onChanged");
                // A null emission leaves the views unchanged but still goes through the
                // refresh-end check below.
                if (metaAdvertiser != null) {
                    advertiser = metaAdvertiser;
                    advertiserView.setData(advertiser);
                    offerAdapter.setData(advertiser, viewModel.getOfferRecordData().getValue());
                    offerAdapter.notifyDataSetChanged();
                }
                if (initialDataPending) {
                    initialDataPending = false;
                } else if (!viewModel.hasPendingRequests()) {
                    if (waitRefreshCount.get() == 0) {
                        hideLoadingDialog();
                        hideLoadToast();
                        viewModel.requestOfferProgress2(getActivity(), advertiser);
                        MetaLogger.getInstance().getListener().onAdvertiserDetailRefreshEnd(getContext(), advertiser);
                    }
                }
            }
        });
        viewModel.getOfferRecordData().observe(this.getViewLifecycleOwner(), new Observer<MetaOfferRecord>() {
            @Override
            public void onChanged(MetaOfferRecord metaOfferRecord) {
                // The record spinner is hidden on any record emission, including null. The list is
                // rebuilt only when both an advertiser and a record exist.
                recordProgressBar.setVisibility(View.GONE);
                if (advertiser != null && metaOfferRecord != null) {
                    offerAdapter.setData(advertiser, metaOfferRecord);
                    offerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initViews(View view) {
        mediaImage = view.findViewById(ViewIds.imageView_media);
        int imageViewMediaRadius = (int) getResources().getDimension(DimenRes.meta_sdk_adv_detail_view_media_radius);
        // The arguments run top-left, top-right, bottom-right, bottom-left. Only the bottom
        // corners are rounded, and CenterCrop is applied before the rounding.
        GranularRoundedCorners roundedCorners = new GranularRoundedCorners(0.0F, 0.0F, imageViewMediaRadius, imageViewMediaRadius);
        MultiTransformation<Bitmap> glideRoundTransform
                = new MultiTransformation<>(new CenterCrop(), roundedCorners);
        Glide.with(mContext)
                .load(advertiser.getMaterial().getImageUrl())
                .apply(RequestOptions.bitmapTransform(glideRoundTransform))
                .placeholder(DrawableIds.meta_sdk_adv_default_media)
                .into(mediaImage);
        alphaMediaIcon = view.findViewById(ViewIds.alpha_adv_media_icon);
        alphaMediaIcon2 = view.findViewById(ViewIds.alpha_adv_media_icon2);
        int imageViewIconRadius = (int) getResources().getDimension(DimenRes.meta_sdk_adv_detail_view_icon_radius);
        RoundedCorners roundedCorners2 = new RoundedCorners(imageViewIconRadius);
        MultiTransformation<Bitmap> glideRoundTransform2
                = new MultiTransformation<>(new CenterCrop(), roundedCorners2);
        Glide.with(mContext)
                .load(advertiser.getIconUrl())
                .apply(RequestOptions.bitmapTransform(glideRoundTransform2))
                .placeholder(DrawableIds.meta_sdk_adv_default_icon)
                .into(alphaMediaIcon2);
        // Assumes alphaMediaIcon sits directly in a CoordinatorLayout. Its AlphaBehavior reports
        // alpha changes, and the second icon, the only one given the image here, mirrors that
        // alpha.
        AlphaBehavior alphaBehavior = (AlphaBehavior) ((CoordinatorLayout.LayoutParams) alphaMediaIcon.getLayoutParams()).getBehavior();
        if (alphaBehavior != null) {
            alphaBehavior.setAlphaListener(new AlphaBehavior.OnAlphaChangedListener() {
                @Override
                public void onAlphaChanged(float currentAlpha) {
                    alphaMediaIcon2.setAlpha(currentAlpha);
                }
            });
        }
        rootView = view.findViewById(ViewIds.layout_adv_detail_root);
        closeButton = view.findViewById(ViewIds.imageView_close);
        // The close, share and help buttons each get a top margin equal to the status bar height,
        // so they sit below it.
        RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.topMargin = (int) ScreenUtil.getStatusBarHeight(getContext());
        closeButton.setLayoutParams(closeParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        String inviteUrl = MetaSDK.getInstance().getInitConfig().getInviteConfig().getShareUrl();
        shareButton = view.findViewById(ViewIds.imageView_share);
        RelativeLayout.LayoutParams shareParams = (RelativeLayout.LayoutParams) shareButton.getLayoutParams();
        shareParams.topMargin = (int) ScreenUtil.getStatusBarHeight(getContext());
        shareButton.setLayoutParams(shareParams);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MetaLogger.getInstance().getListener().onShareClick(v.getContext(), "AdvertiserDetail");
                // The share text is the formatted description, a space, and the share URL read
                // from the config at click time.
                String shareCopy = mContext.getString(StringRes.meta_sdk_share_popup_window_adv_detail_desc, AppUtil.getAppName(mContext));
                InviteConfig inviteConfig = MetaSDK.getInstance().getInitConfig().getInviteConfig();
                shareCopy = shareCopy + " " + inviteConfig.getShareUrl();
                SharePopupWindow.showSharePopupWindow(getActivity(), rootView, shareCopy, "AdvertiserDetail");
            }
        });
        // The share button is hidden when the configured share URL is empty.
        shareButton.setVisibility(TextUtils.isEmpty(inviteUrl) ? View.GONE : View.VISIBLE);
        helpButton = view.findViewById(ViewIds.imageView_help);
        RelativeLayout.LayoutParams helpParams = (RelativeLayout.LayoutParams) helpButton.getLayoutParams();
        helpParams.topMargin = (int) ScreenUtil.getStatusBarHeight(getContext());
        helpButton.setLayoutParams(helpParams);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpDialog();
            }
        });
        advertiserView = view.findViewById(ViewIds.adv_detail_advertiser_view);
        advertiserView.setData(advertiser);
        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        offerAdapter = new AdvertiserDetailAdapter(getContext());
        offerAdapter.setListener(new AdvertiserDetailAdapter.AdapterListener() {
            @Override
            public void onRewardClaimed(MetaOffer offer) {
                // The reward claim goes through the ViewModel and needs the host to be a
                // BaseActivity.
                viewModel.getReward((BaseActivity) getActivity(), advertiser, offer, new AdvertiserDetailViewModel.OnFinishListener() {
                    @Override
                    public void onFinish(boolean success) {
                        // Only a successful reward triggers the loading dialog and a refresh with
                        // record reload. A failed reward changes nothing here.
                        if (success) {
                            LogUtil.d("AdvertiserDetailFragment", "waitRefresh count: " + waitRefreshCount.incrementAndGet());
                            showLoadingDialog(StringRes.meta_sdk_comm_loading, true);
                            refreshOfferStatus(true);
                        }
                    }
                });
            }

            @Override
            public void onOfferAction(MetaOffer offer) {
                // Counts the refresh before hopping to the UI thread. The refresh runs without a
                // record reload.
                LogUtil.d("AdvertiserDetailFragment", "waitRefresh count: " + waitRefreshCount.incrementAndGet());
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadToast();
                        refreshOfferStatus(false);
                    }
                });
            }

        });
        recyclerView.setAdapter(offerAdapter);
        recordProgressBar = view.findViewById(ViewIds.progressBar_record);
        // The record spinner is shown only for advertisers past their init status. The record
        // observer hides it.
        if (!advertiser.isInitStatus()) {
            recordProgressBar.setVisibility(View.VISIBLE);
        }
        actionButton = view.findViewById(ViewIds.textView_action);
        actionButton.setSelected(true);
        // Starting from the button hides the record-time tip and starts the advertiser with its
        // start offer.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordTimeTip.setVisibility(View.GONE);
                AdvertiserDetailViewModel.startAdvertiserWithStartOffer(getActivity(), advertiser);
            }
        });
        recordTimeTip = view.findViewById(ViewIds.textView_record_time_tip);
        recordTimeTip.setText(getString(StringRes.meta_sdk_adv_detail_record_time_tip, AppUtil.getAppName(getContext())));
        // The tip appears only when StartParam asks for it. It is hidden again once the action
        // button is clicked.
        if (startParam != null && startParam.isShowRecordTimeTip()) {
            recordTimeTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to request code 100 with RESULT_OK and an "extra_start" flag set to true. It
        // reuses the action button's click handler.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("extra_start", false)) {
                actionButton.callOnClick(); // 直接尝试开始试玩
            }
        }
    }

    /**
     * Stops while the host is missing or finishing. Otherwise it consumes one waiting refresh, if
     * any, and asks the ViewModel to reload the advertiser. Records are reloaded as well when
     * refreshRecord is true. The resulting emission reaches the advertiser observer.
     */
    private void refreshOfferStatus(boolean refreshRecord) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            LogUtil.d("AdvertiserDetailFragment", "refreshOfferStatus isFinishing...");
            return;
        }
        LogUtil.d("AdvertiserDetailFragment", "refreshOfferStatus");
        if (waitRefreshCount.get() > 0) {
            LogUtil.d("AdvertiserDetailFragment", "waitRefresh count: " + waitRefreshCount.decrementAndGet());
        }
        viewModel.refreshAdvertiser(activity, advertiser, refreshRecord);
    }

    private void refreshAdvertiser(boolean delay, boolean refreshRecord) {
        // startTime is taken before any server request. Time spent on that request therefore
        // counts toward the two-second minimum.
        long startTime = System.currentTimeMillis(); // 至少显示2秒弹窗
        Runnable refreshTask = new OfferRefreshTask(this, delay, startTime, refreshRecord);
        long serverTime = MetaSDK.getInstance().getServerTime();
        // When local time is more than 4 minutes (240,000 ms) past the SDK's server time, the
        // advertiser is requested first and the refresh waits for its result. If that request
        // fails, the refresh task still runs.
        if (System.currentTimeMillis() - serverTime > 4 * 60 * 1000) { // ServerTime超过4分钟校时
            LogUtil.d("AdvertiserDetailFragment", "request ServerTime");
            MetaOfferWallManager.getInstance().requestAdvertiser(getContext(), offerWallId, advertiserId, new MetaOfferWallManager.RequestAdvertiserListener() {
                @Override
                public void onFail(int code, String message) {
                    LogUtil.d("AdvertiserDetailFragment", "request ServerTime failed");
                    refreshTask.run();
                }

                @Override
                public void onSuccess(MetaAdvertiser adv) {
                    LogUtil.d("AdvertiserDetailFragment", "request ServerTime success");
                    refreshTask.run();
                }
            });
        } else {
            refreshTask.run();
        }
    }

    /**
     * Runs the refresh on a pool thread. It first waits out the rest of two seconds when delay is
     * set. It then checks duration offers and either defers the refresh to the next finish report
     * or counts it and refreshes right away.
     */
    private static class OfferRefreshTask implements Runnable {

        private final AdvertiserDetailFragment fragment;
        private final boolean refreshRecord;
        private final boolean delay;
        private final long startTime;

        public OfferRefreshTask(AdvertiserDetailFragment fragment, boolean delay, long startTime, boolean refreshRecord) {
            this.fragment = fragment;
            this.delay = delay;
            this.startTime = startTime;
            this.refreshRecord = refreshRecord;
        }

        @Override
        public void run() {
            ThreadPoolFactory.getThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (delay) {
                            // Example: started at startTime plus 300 ms, it sleeps 1700 ms. If
                            // more than 2000 ms have already passed, the negative argument makes
                            // sleep throw. The catch prints it and the task continues at once.
                            Thread.sleep(2000 - (System.currentTimeMillis() - startTime));
                        }
                    } catch (Exception | Error e) {
                        e.printStackTrace();
                    }
                    // 先上报时长回调，再刷新广告
                    DurationOfferHelper.getInstance().checkDurationOffersStatus(fragment.getContext(), new DurationOfferHelper.OnFinishCallback() {
                        @Override
                        public void onFinish(boolean needReport) {
                            if (needReport) {
                                LogUtil.d("AdvertiserDetailFragment", "need Report Duration, refresh after onFinishReport");
                                // The count is not raised here, because the finish listener raises
                                // it when the report arrives.
                                fragment.pendingRefresh = true;
                            } else {
                                LogUtil.d("AdvertiserDetailFragment", "waitRefresh count: " + fragment.waitRefreshCount.incrementAndGet());
                                fragment.refreshOfferStatus(refreshRecord);
                            }
                        }
                    });
                }
            });
        }
    }

    private void showHelpDialog() {
        // A dialog that is already showing blocks a second one.
        if (helpDialog != null && helpDialog.isShowing()) {
            return;
        }
        boolean enableFeedback = MetaSDK.getInstance().getInitConfig().isEnableAdvertiserDetailFeedback();
        LogUtil.d("AdvertiserDetailFragment", "showHelp, enableFeedback: " + enableFeedback);
        String desc = getString(StringRes.meta_sdk_adv_detail_help, AppUtil.getAppName(getContext()));
        // Both buttons dismiss the dialog and clear the field, so the next click builds a fresh
        // dialog.
        helpDialog = new ConfirmDialog(getActivity())
                .setTitleRes(StringRes.meta_sdk_comm_tip)
                .setDesc(desc)
                .setDescSpanDp(20)
                .setRightRes(StringRes.meta_sdk_comm_sure)
                .setListener(new SimpleDialogListener() {
                    private void dismissDialog() {
                        helpDialog.dismiss();
                        helpDialog = null;
                    }

                    @Override
                    public void onLeftClick() {
                        dismissDialog();
                        // Feedback is logged with an empty string as its last argument.
                        MetaLogger.getInstance().getListener().onAdvertiserDetailClickFeedback(getContext(), advertiser, "");
                    }

                    @Override
                    public void onRightClick() {
                        dismissDialog();
                    }
                });
        // The left feedback button is added only when the init config enables advertiser-detail
        // feedback.
        if (enableFeedback) {
            helpDialog.setLeftRes(StringRes.meta_sdk_comm_feedback);
        }
        helpDialog.show();
    }

    private void showLoadToast() {
        loadToast.show();
    }

    private void hideLoadToast() {
        LogUtil.d("AdvertiserDetailFragment", "hideLoadToast");
        // The toast is closed through its success state, in every case where loading ends.
        loadToast.success();
    }

    /**
     * Releases the finish, no-offer and lifecycle listeners registered in onViewCreated. The
     * lifecycle callback is released only while the fragment is still attached to an activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        MetaOfferFinish.getInstance().unRegisterListener(offerFinishListener);
        NoOfferManager.getInstance().unRegisterListener(noOfferListener);
        Activity activity = getActivity();
        if (activity != null) {
            LogUtil.d("AdvertiserDetailFragment", "unregisterActivityLifecycleCallbacks");
            activity.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes caused by returning from an ignored screen do nothing.
        if (isCurrentActivityTracked()) {
            PermissionStateChecker.check();
            // Without auto-start, any running install progress check is cancelled on each tracked
            // resume.
            if (!autoStart) {
                InstallProgressChecker.getInstance().cancelCheck();
            }
            if (firstResume) {
                firstResume = false;
                // On the first resume, the toast is shown only for advertisers past init status.
                // Later resumes always show it and use the delayed refresh.
                if (advertiser != null && !advertiser.isInitStatus()) {
                    showLoadToast();
                }
                refreshAdvertiser(false, true);
            } else {
                showLoadToast();
                refreshAdvertiser(true, false);
            }
            // Sends the usage request end with the current usage permission state on every tracked
            // resume.
            AdvertiserDetailViewModel.sendUsageRequestEnd(getContext(), MetaPermissionManager.getInstance().hasUsagePermission(getContext()));
        }
    }

    private boolean isCurrentActivityTracked() {
        // An empty name means no activity has paused since registration, and that counts as
        // tracked.
        if (!TextUtils.isEmpty(currentActivityName)) {
            return !ignoredActivities.contains(currentActivityName);
        }
        return true;
    }

    private void showRemovePlayerDialog() {
        boolean show = MetaSDK.getInstance().getInitConfig().isShowRemovePlayerDialog();
        // Shown only when enabled in the init config and not yet recorded in the cache.
        if (show && !CacheManager.INSTANCE.hasShowRemovePlayerDialog(getContext())) {
            removePlayerDialog = new ConfirmDialog(getActivity())
                    .setTitleRes(StringRes.meta_sdk_adv_remove_player_dialog_title)
                    .setDescRes(StringRes.meta_sdk_adv_remove_player_dialog_desc)
                    .setRightRes(StringRes.meta_sdk_comm_ok)
                    .setListener(new SimpleDialogListener() {
                        @Override
                        public void onRightClick() {
                            removePlayerDialog.dismiss();
                            // The shown flag is written only in this right-button handler.
                            CacheManager.INSTANCE.markRemovePlayerDialogShown(getContext());
                        }
                    });
            removePlayerDialog.show();
        }
    }
}
