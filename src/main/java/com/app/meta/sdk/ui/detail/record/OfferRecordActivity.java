/*
 * Lists an advertiser's offer records with pull-to-refresh and load-more paging. onCreate requires
 * the advertiser extra, builds the views, attaches the adapter, subscribes to the
 * OfferRecordViewModel LiveData and then starts the first refresh. Refresh and load-more both call
 * requestOfferRecord3 with the advertiser's offer-wall id and id. Every list the LiveData emits
 * replaces the adapter's rows and settles the loading indicators and the empty view.
 */
package com.app.meta.sdk.ui.detail.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.widget.EmptyContentView;
import com.app.meta.sdk.ui.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

public class OfferRecordActivity extends BaseActivity {

    public TitleView titleView;
    public SmartRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public OfferRecordAdapter adapter;
    public EmptyContentView emptyView;

    public OfferRecordViewModel viewModel;
    public MetaAdvertiser advertiser;

    public static void start(Context context, MetaAdvertiser advertiser) {
        Intent intent = new Intent(context, OfferRecordActivity.class);
        intent.putExtra("advertiser", advertiser);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_offer_record);
        // Without an advertiser the screen closes before any view or the view model is set up.
        advertiser = (MetaAdvertiser) getIntent().getSerializableExtra("advertiser");
        if (advertiser == null) {
            LogUtil.d(TAG, "Advertiser is null");
            finish();
            return;
        }
        // Order matters here. initData needs the recyclerView from initView, the refresh listeners
        // use the viewModel that observeOffers creates, and autoRefresh runs last so its request
        // finds both in place.
        initView();
        initData();
        observeOffers();
        refreshLayout.autoRefresh();
    }

    public final void initView() {
        titleView = findViewById(ViewIds.titleView);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout = findViewById(ViewIds.smartRefreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // true marks a pull-to-refresh request and false a load-more request, and both go
                // to the same view-model method.
                viewModel.requestOfferRecord3(OfferRecordActivity.this, advertiser.getOfferWallId(),
                        advertiser.getId(), true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                viewModel.requestOfferRecord3(OfferRecordActivity.this, advertiser.getOfferWallId(),
                        advertiser.getId(), false);
            }
        });

        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        emptyView = findViewById(ViewIds.emptyContentView);
        // Tapping the empty view retries by starting a new refresh.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLayout.autoRefresh();
            }
        });
    }

    public final void observeOffers() {
        // Scoped to this activity, so the view model and its LiveData are kept across
        // configuration changes.
        viewModel = new ViewModelProvider(this).get(OfferRecordViewModel.class);
        viewModel.getOfferLiveData().observe(this, new Observer<ArrayList<MetaOffer>>() {
            @Override
            public void onChanged(ArrayList<MetaOffer> returnedOffers) {
                // Both indicators are checked on every emission, whether the data came from a
                // refresh or a load-more.
                if (refreshLayout.isRefreshing()) { // refresh
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) { // load more
                    refreshLayout.finishLoadMore();
                }
                // A null list keeps the rows already shown. A non-null list is copied by the
                // adapter and every row is redrawn, so each emission must hold the full list to
                // display.
                if (returnedOffers != null) {
                    adapter.setOffers(returnedOffers);
                    adapter.notifyDataSetChanged();
                }
                // The empty view follows the adapter count, so it also shows when the first
                // request delivers null.
                emptyView.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
            }
        });
    }

    public final void initData() {
        adapter = new OfferRecordAdapter(this);
        adapter.setAdvertiser(advertiser);
        recyclerView.setAdapter(adapter);
    }
}
