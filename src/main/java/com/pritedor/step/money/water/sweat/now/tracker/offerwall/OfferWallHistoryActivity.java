/*
 * Screen listing the user's offer-wall history. onCreate sets the layout, takes the shared history
 * model, wires the views, then observes the model's offer list. Pull-to-refresh asks the model to
 * reload, and load-more asks it for more history. Each list that arrives ends any running gesture
 * and replaces the adapter's tickets. The back panel closes the screen, and the earn-more button
 * opens the home screen with "offer_wall" before closing.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.common.OfferHistoryModel;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.task.TicketAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.List;

public class OfferWallHistoryActivity extends com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity {
    public OfferHistoryModel viewModel;
    public RecyclerView recyclerView;
    public TicketAdapter adapter;
    public RefreshLayout refreshLayout;
    public View earnMoreButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, OfferWallHistoryActivity.class);
        // NEW_TASK lets callers start this screen from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_activity_history);

        // The layout is set first because initView's findViewById calls need it. initView is
        // separate from the base class's initViews hook, which this class does not override.
        initViewModel();
        initView();
        initData();
    }

    public final void initViewModel() {
        if (viewModel == null) {
            viewModel = OfferHistoryModel.getInstance();
        }
    }

    public final void initData() {
        // This activity is the lifecycle owner. initData must run after initView, because the
        // callback uses refreshLayout and adapter.
        viewModel.observeOffers().observe(this, new Observer<List<MetaOffer>>() {
            @Override
            public void onChanged(List<MetaOffer> offers) {
                // Both checks run on every update, so whichever of refresh or load-more is active
                // ends when a list arrives.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
                adapter.setTickets(offers);
            }
        });
    }

    public final void initView() {
        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        earnMoreButton = findViewById(R.id.history_earn_more);
        earnMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity.start(getApplicationContext(), "offer_wall");
                // Finishing right after the start leaves the home screen on top instead of this
                // history screen.
                finish();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Neither listener ends its own gesture; they rely on the observer above to do so
                // when data comes back.
                viewModel.loadHistory(OfferWallHistoryActivity.this);
            }
        });
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                viewModel.reloadHistory(OfferWallHistoryActivity.this);
            }
        });
        // Fires the refresh listener, so the screen's first reloadHistory call starts here.
        refreshLayout.autoRefresh();

        recyclerView = (RecyclerView) findViewById(R.id.offer_wall_history_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TicketAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
