/*
 * Screen that lists finished offer-wall advertisers from the shared OfferWallManager2, ordered by
 * a weight taken from AdvertiserHelper. onCreate registers the observer before building the views.
 * onResume starts a refresh whose listener calls loadFinished, while pulling to load more calls
 * retryLoadFinished. Each update from getFinishedLiveData ends any running refresh or load-more
 * spinner, then either re-sorts the list and hands it to the adapter or shows the empty view.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.AdvertiserWrapper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager2;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.task.AdvertiserAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.AdvertiserHelper;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OfferWallFinishActivity extends BaseActivity {

    public OfferWallManager2 viewModel;

    public ImageView backButton;

    public RecyclerView recyclerView;

    public AdvertiserAdapter adapter;

    public RefreshLayout refreshLayout;

    public ImageView emptyView;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such as
     * the application context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OfferWallFinishActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * The observer is tied to this activity's lifecycle. It is registered before initView assigns
     * refreshLayout and emptyView, but LiveData delivers only while the activity is started, and
     * by then onCreate has finished.
     */
    public final void initViewModel() {
        viewModel = OfferWallManager2.getInstance();
        observeViewModel();
    }

    public final void initView() {
        backButton = findViewById(R.id.offer_wall_task_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AdvertiserAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);

        refreshLayout = (RefreshLayout) findViewById(R.id.smart_refresh_layout);
        // Load-more retries the finished list and refresh reloads it. Both results arrive through
        // the observer, which ends the matching spinner.
        refreshLayout.setOnLoadMoreListener(new com.scwang.smart.refresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                viewModel.retryLoadFinished(getApplicationContext());
            }
        });
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                viewModel.loadFinished(getApplicationContext());
            }
        });


        emptyView = findViewById(R.id.empty_view);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_fragment_apps_finished);

        initViewModel();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back to this screen always reloads the finished list
        // through the refresh listener.
        refreshLayout.autoRefresh();
    }


    public final void observeViewModel() {
        viewModel.getFinishedLiveData().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> metaAdvertisers) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }


                // A null or empty result only shows the empty view. The adapter keeps the rows it
                // last had.
                if (metaAdvertisers != null && metaAdvertisers.size() > 0) {
                    emptyView.setVisibility(View.GONE);

                    if (adapter != null) {
                        bindAdvertisers(metaAdvertisers);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Each advertiser with an AdvertiserHelper entry takes that entry's weight as its state, and
     * advertisers without one keep the wrapper's own state. The list is then sorted from high to
     * low. Collections.sort is stable, so equal states keep their incoming order. Example: weights
     * 1, 5, 3 show as 5, 3, 1.
     */
    public final void bindAdvertisers(List<MetaAdvertiser> advertiserList) {
        if (advertiserList != null && advertiserList.size() > 0) {

            List<AdvertiserWrapper> wrapperList = new ArrayList<>();
            for (MetaAdvertiser tmp : advertiserList) {
                AdvertiserWrapper wrapper = new AdvertiserWrapper(tmp);

                HashMap<Long, AdvertiserHelper.Advertiser> cloudAdvertisers = AdvertiserHelper.getInstance().getAdvertisers();
                if (cloudAdvertisers != null) {
                    AdvertiserHelper.Advertiser c = cloudAdvertisers.get(tmp.getId());
                    if (c != null) {
                        wrapper.setState(c.getWeight());
                    }
                }


                wrapperList.add(wrapper);
            }

            Collections.sort(wrapperList, new Comparator<AdvertiserWrapper>() {
                @Override
                public int compare(AdvertiserWrapper o1, AdvertiserWrapper o2) {
                    return o2.getState() - o1.getState();
                }
            });

            List<MetaAdvertiser> tmpList = new ArrayList<>();
            for (AdvertiserWrapper wrapper : wrapperList) {
                tmpList.add(wrapper.getAdvertiser());
            }

            adapter.updateAdvertisers(tmpList);

        }
    }

}
