/*
 * Shows the offer-wall discover screen: a pull-to-refresh advertiser list fed by
 * DiscoverViewModel, with an empty view and an error dialog. onCreateView sends an open event,
 * initViewModel subscribes onDataLoaded to the view model's LiveData, and initViews builds the
 * adapter and starts the first refresh. Refresh and load-more requests go to the view model, and
 * each list it emits ends the spinners, replaces the adapter's data and updates the empty state.
 * The adapter calls back on shows and clicks, which send analytics events and open the detail
 * screen. Public hooks such as createAdapter, getContentList, showFeedbackWhenError and refreshEnd
 * let a subclass change this behaviour.
 */
package com.app.meta.sdk.ui.discover;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.event.MetaOfferWallTracker;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.ActivityRecorder;
import com.app.meta.sdk.ui.MetaOfferWallFragment;
import com.app.meta.sdk.ui.base.BaseFragment;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.dialog.CommonErrorDialogMedium;
import com.app.meta.sdk.ui.keepplaying.KeepPlayingManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiscoverFragment extends BaseFragment implements DiscoverAdapter.AdapterListener {

    public DiscoverViewModel viewModel;
    public RecyclerView recyclerView;
    public DiscoverAdapter adapter;
    public DiscoverEmptyView emptyView;
    public SmartRefreshLayout refreshLayout;
    public boolean firstResume = true;
    /**
     * Guards the one-time offerwall_show event. Nothing resets it, so each fragment instance sends
     * that event at most once.
     */
    public boolean offerwallShowSent = false;

    public DiscoverFragment() {

    }

    public DiscoverAdapter createAdapter(Context context) {
        return new DiscoverAdapter(context);
    }

    public int getLayoutId() {
        return LayoutRes.meta_sdk_fragment_discover;
    }

    public boolean showKeepPlaying() {
        return true;
    }

    public boolean showFeedbackWhenError() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JSONObject properties = new JSONObject();
        // JSONObject.put declares JSONException. Any Exception or Error is caught and printed, so
        // the open event is still sent, with whatever properties were added before the failure.
        try {
            properties.put("call_get_offerwall_status", MetaSDK.getInstance().hasCallGetOfferWallStatus());
            properties.put("call_show_offerwall_enter", MetaSDK.getInstance().hasCallShowOfferWallEnter());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        MetaEventManager.sendEvent(getContext(), "offerwall_open", properties);
        MetaLogger.getInstance().getListener().onDiscoverEnter(getContext());

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(getLayoutId(), container, false);
        KeepPlayingManager.getInstance().init(getContext());
        initViewModel();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JSONObject properties = new JSONObject();
        try {
            // Success means the adapter holds at least one item when the fragment is destroyed,
            // which reflects the last list that was applied.
            properties.put("success", adapter.getItemCount() > 0);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        MetaEventManager.sendEvent(getContext(), "offerwall_close", properties);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        }
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this).get(DiscoverViewModel.class);
        // The keep-playing flag reaches the view model before observing starts and before
        // initViews triggers the first refresh.
        viewModel.setKeepPlayingEnabled(showKeepPlaying());
        // onDataLoaded uses adapter, refreshLayout and emptyView, which are assigned in initViews.
        viewModel.getListLiveData().observe(getViewLifecycleOwner(), this::onDataLoaded);
    }

    public final void initViews(View rootView) {
        adapter = createAdapter(getContext());
        adapter.setListener(this);
        recyclerView = rootView.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        emptyView = rootView.findViewById(ViewIds.emptyView);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the empty view goes through the same autoRefresh path as a pull, which
                // ends in onRefresh and viewModel.refresh.
                refreshLayout.autoRefresh();
            }
        });
        emptyView.setFeedbackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFeedbackClick();
            }
        });
        //pull to refresh
        refreshLayout = rootView.findViewById(ViewIds.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                viewModel.refresh(getActivity());
            }

            @Override
            public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                viewModel.loadMore(getActivity());
            }
        });
        // Starts the first load. autoRefresh shows the refresh header and fires onRefresh, and the
        // result arrives through onDataLoaded.
        refreshLayout.autoRefresh();
    }

    public void onFeedbackClick() {
    }

    /**
     * Lets a subclass reshape the list before it reaches the adapter. The default returns the
     * given copy unchanged.
     */
    public ArrayList<Object> getContentList(ArrayList<Object> list) {
        return list;
    }

    private void onDataLoaded(List list) {
        // Both spinners are finished whichever request produced the list, so neither a refresh nor
        // a load-more is left spinning.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
        // The adapter gets a fresh copy, so a null list becomes an empty one and the view model's
        // own list object never goes to the adapter.
        ArrayList<Object> list2 = new ArrayList<>();
        if (list != null) {
            list2.addAll(list);
        }
        adapter.setDataList(getContentList(list2));
        adapter.notifyDataSetChanged();
        // The title comes from the error code even when content is shown, but it is only visible
        // when the empty view is. A code of 0 skips the dialog below, and any other code opens it.
        int code = viewModel.getErrorCode();
        emptyView.setTitle(MetaOfferWallManager.getErrorTip(code));
        emptyView.setFeedbackVisible(showFeedbackWhenError());
        // Emptiness is judged on the list from the view model, not on what getContentList
        // returned. If the view model's list is empty, the empty view shows even when a subclass
        // added items.
        emptyView.setVisibility(list == null || list.isEmpty() ? View.VISIBLE : View.GONE);
        refreshEnd();
        if (code != 0) {
            ErrorTip errorTip = AppMetaCode.getBlockTip(getContext(), code);
            // showFeedbackWhenError decides whether the dialog offers help-center feedback. That
            // callback goes to the same onFeedbackClick hook as the empty view's feedback area.
            ErrorTip.showDialog(getActivity(), errorTip, showFeedbackWhenError(),
                    new CommonErrorDialogMedium.CommonErrorDialogListener() {
                        @Override
                        public void onClose() {
                            // do nothing
                        }

                        @Override
                        public void onClickHelpCenter() {
                            onFeedbackClick();
                        }
                    });
        }
    }

    /**
     * Runs after each list is applied and before any error dialog. It does nothing by default.
     */
    public void refreshEnd() {
    }

    /**
     * Sends the click event tagged with the advertiser's request tracking id, records the click
     * with the tracker and the logger listener, then opens the detail screen. The event is still
     * sent if adding the id or name to the properties fails.
     */
    @Override
    public void onAdvertiserClick(MetaAdvertiser advertiser, int position) {
        LogUtil.d("UnAcceptedTaskFragment", "onAdvertiserClick: " + advertiser.getName());
        JSONObject properties = new JSONObject();
        try {
            properties.put(
                    "adv_id", advertiser.getId());
            properties.put(
                    "adv_name", advertiser.getName());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        MetaEventManager.sendEvent(
                getContext(),
                "offerwall_click",
                null,
                properties,
                advertiser.getRequestTrackingId()
        );
        MetaOfferWallTracker.trackAdvertiserListClick(getContext(), advertiser);
        MetaLogger.getInstance().getListener().onDiscoverAdvertiserClick(getContext(), advertiser);
        AdvertiserDetailActivity.start(getContext(), advertiser);
    }

    @Override
    public void onAdvertiserShow(MetaAdvertiser advertiser, int position, View view) {
        // The first advertiser shown supplies the tracking id for the single offerwall_show event.
        if (!offerwallShowSent) {
            offerwallShowSent = true;
            MetaEventManager.sendEvent(
                    getContext(),
                    "offerwall_show",
                    null,
                    null,
                    advertiser.getRequestTrackingId()
            );
        }
        // The impression report and logger callback happen only while the offer-wall manager says
        // this advertiser has not been reported. An advertiser scrolled into view again after
        // reportAdvertiserShow has recorded it is skipped.
        if (!MetaOfferWallManager.getInstance().hasReportAdvertiserShow(advertiser)) {
            MetaOfferWallManager.getInstance().reportAdvertiserShow(getContext(), advertiser);
            MetaLogger.getInstance().getListener().onDiscoverAdvertiserShow(getContext(), advertiser);
        }
    }

    @Override
    public void onKeepPlayingMoreClick() {
        // Switches the enclosing offer-wall fragment to the accepted-task tab when one is recorded
        // as current. With none recorded, the tap does nothing.
        MetaOfferWallFragment fragment = ActivityRecorder.getCurrentFragment();
        if (fragment != null) {
            fragment.selectTab(ViewIds.menu_accepted_task);
        }
    }

    @Override
    public void onKeepPlayingClick(MetaAdvertiser advertiser, int position) {
        // A keep-playing tap is handled exactly like a list click, including the click event, the
        // tracking and the detail screen.
        onAdvertiserClick(advertiser, position);
    }
}
