/*
 * Lists the user's ongoing tasks in a pull-to-refresh list backed by OnGoingViewModel. Refresh and
 * load-more call loadData, which asks the ViewModel to load. Its LiveData observer copies the
 * result, passes it through getContentList, updates the adapter and empty view, and shows an error
 * dialog when there is an error code. Offer-finish and reward events received while the fragment
 * is hidden only set needRefresh, which onResume and onHiddenChanged use up later. The non-final
 * methods (createAdapter, the click handlers, getContentList, showFeedbackWhenError,
 * onFeedbackClick) are hooks that subclasses can override.
 */
package com.app.meta.sdk.ui.ongoing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.duration.DurationOfferHelper;
import com.app.meta.sdk.core.meta.event.MetaOfferFinish;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.ActivityRecorder;
import com.app.meta.sdk.ui.MetaOfferWallFragment;
import com.app.meta.sdk.ui.base.BaseFragment;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.dialog.CommonErrorDialogMedium;
import com.app.meta.sdk.ui.discover.DiscoverEmptyView;
import com.app.meta.sdk.ui.finished.FinishedAdvActivity;
import com.app.meta.sdk.ui.ongoing.gotodiscover.GoToDiscoverData;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnGoingFragment extends BaseFragment {
    private static final String TAG = "OnGoingFragment";

    public SmartRefreshLayout refreshLayout;

    public RecyclerView recyclerView;
    public DiscoverEmptyView emptyView;

    public OnGoingViewModel viewModel;
    public OnGoingAdapter adapter;

    public MetaOfferFinish.Listener finishListener;
    public MetaOfferWallManager.OfferWallStatusChangeListener offerWallListener;
    public boolean needRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getLayoutId is overridable, so a subclass layout must still contain every id that
        // initViews looks up.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        initViewModel();
        // Logged on every view creation, not once per fragment.
        MetaLogger.getInstance().getListener().onOnGoingEnter(getContext());
        // Both listeners call refreshNow, which defers loading while hidden. A pair from an earlier
        // view is removed here, and the current pair is removed in onDestroy.
        if (finishListener != null) {
            MetaOfferFinish.getInstance().unRegisterListener(finishListener);
        }
        if (offerWallListener != null) {
            MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(offerWallListener);
        }
        // A new pair is built for each view, so the callbacks always refer to the current views
        // and adapter.
        finishListener = new MetaOfferFinish.Listener() {
            @Override
            public void onFinishReport(OfferEvent event) {
                LogUtil.d(TAG, "onFinishReport: " + event.getOfferId());
                refreshNow();
            }
        };
        MetaOfferFinish.getInstance().registerListener(finishListener);
        offerWallListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
            @Override
            public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
                // Installs and completions are only logged; of these callbacks, only onOfferReward
                // triggers a reload.
                LogUtil.d(TAG, "onAdvertiserInstalled: " + advertiser.getName());
            }

            @Override
            public void onOfferWallStyleChanged(int style) {

            }

            @Override
            public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
                LogUtil.d(TAG, "onOfferComplete: " + offer.getName());
            }

            @Override
            public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
                LogUtil.d(TAG, "onOfferReward: " + offer.getName());
                refreshNow();
            }
        };
        MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(offerWallListener);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pair stays registered until the fragment is destroyed or a new view replaces it.
        MetaOfferFinish.getInstance().unRegisterListener(finishListener);
        MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(offerWallListener);
    }

    public int getLayoutId() {
        return LayoutRes.meta_sdk_fragment_ongoing;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible runs a load deferred while hidden.
        if (!hidden) {
            refreshIfNeeded();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
        // Runs on every resume, so a refresh deferred while paused is done now.
        refreshIfNeeded();
    }

    public final void initViews(View rootView) {
        adapter = createAdapter(getActivity());
        adapter.setListener(new OnGoingAdapter.ClickListener() {
            @Override
            public void onAdvClick(Object obj) {
                // Dispatches on the item's type; objects of any other type do nothing.
                if (obj instanceof MetaAdvertiser) {
                    MetaLogger.getInstance().getListener().onOnGoingAdvertiserClick(getContext(), (MetaAdvertiser) obj);
                    clickAdvertiser(getActivity(), (MetaAdvertiser) obj);
                } else if (obj instanceof GoToDiscoverData) {
                    clickGotoDiscover();
                }
            }

            @Override
            public void onFinishedClick() {
                clickFinishedApps();
            }
        });
        recyclerView = rootView.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        emptyView = rootView.findViewById(ViewIds.emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the refresh animation, whose onRefresh callback loads the first page.
                refreshLayout.autoRefresh();
            }
        });
        emptyView.setFeedbackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedbackClick();
            }
        });
        refreshLayout = rootView.findViewById(ViewIds.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                // Refresh passes false and load-more passes true; paging is handled by the
                // ViewModel.
                loadData(false);
            }

            @Override
            public void onLoadMore(@androidx.annotation.NonNull RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // Starts the first load as soon as the views exist.
        refreshLayout.autoRefresh();
    }

    public boolean showFeedbackWhenError() {
        return false;
    }

    public void onFeedbackClick() {

    }

    public OnGoingAdapter createAdapter(Context context) {
        return new OnGoingAdapter(getActivity());
    }

    public void clickAdvertiser(Activity activity, MetaAdvertiser advertiser) {
        AdvertiserDetailActivity.start(getActivity(), advertiser);
    }

    public void clickFinishedApps() {
        FinishedAdvActivity.start(getContext());
    }

    public void clickGotoDiscover() {
        // The tab switches only when a current MetaOfferWallFragment is recorded; otherwise the
        // click does nothing.
        MetaOfferWallFragment currentFragment = ActivityRecorder.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.selectTab(ViewIds.menu_unaccepted_task);
        }
    }

    /**
     * Receives a fresh copy of the ViewModel's list, so a subclass can add or reorder items
     * without changing the LiveData's data.
     */
    public ArrayList<Object> getContentList(ArrayList<Object> items) {
        return items;
    }

    public boolean firstResume = true;
    public final void refreshIfNeeded() {
        LogUtil.d(TAG, "autoRefreshAfterVisible, needRefresh: " + needRefresh);
        // The flag is cleared before loading, so several events received while hidden lead to a
        // single reload.
        if (needRefresh) {
            needRefresh = false;
            showLoadingDialog(StringRes.meta_sdk_comm_loading, true);
            loadData(false);
        }
    }
    public final void refreshNow() {
        // When visible, shows the loading dialog and reloads at once; otherwise the reload is
        // deferred.
        if (isVisibleForUser()) {
            LogUtil.d(TAG, "autoRefresh Now");
            showLoadingDialog(StringRes.meta_sdk_comm_loading, true);
            loadData(false);
        } else {
            LogUtil.d(TAG, "autoRefresh after Visible");
            needRefresh = true;
        }
    }

    public final void loadData(boolean loadMore) {
        viewModel.loadOffers(getActivity(), loadMore);
    }

    public final void initViewModel() {
        // The ViewModel is scoped to the fragment and outlives view recreation, while the observer
        // is bound to the view's lifecycle and is removed along with the view.
        viewModel = new ViewModelProvider(this).get(OnGoingViewModel.class);
        viewModel.getLiveData().observe(getViewLifecycleOwner(), new Observer<CopyOnWriteArrayList<Object>>() {
            @Override
            public void onChanged(CopyOnWriteArrayList<Object> objects) {
                // The same observer serves refresh and load-more, so it stops whichever indicator
                // is running.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
                // A null result becomes an empty list, and the copy keeps the adapter's list apart
                // from the LiveData's.
                ArrayList<Object> items = objects != null ? new ArrayList<>(objects) : new ArrayList<>();
                adapter.setDataList(getContentList(items));
                adapter.notifyDataSetChanged();
                int errorCode = viewModel.getErrorCode();
                // The title is set even for code 0; it is only seen when the empty view is shown.
                emptyView.setTitle(MetaOfferWallManager.getErrorTip(errorCode));
                emptyView.setFeedbackVisible(showFeedbackWhenError());
                // Visibility depends on the ViewModel's list, not on what getContentList returned.
                emptyView.setVisibility(objects == null || objects.isEmpty() ? View.VISIBLE : View.GONE);
                hideLoadingDialog();
                // Duration offers are rechecked after every update.
                DurationOfferHelper.getInstance().checkDurationOffers(getContext());
                // Any nonzero code opens the dialog on every emission, even when rows were loaded.
                if (errorCode != 0) {
                    ErrorTip errorTip = AppMetaCode.getBlockTip(getContext(), errorCode);
                    ErrorTip.showDialog(getActivity(), errorTip, showFeedbackWhenError(), new CommonErrorDialogMedium.CommonErrorDialogListener() {
                        @Override
                        public void onClickHelpCenter() {
                            // The help-center button uses the same feedback hook as the empty
                            // view.
                            onFeedbackClick();
                        }

                        @Override
                        public void onClose() {

                        }
                    });
                }

            }
        });
    }


}
