/*
 * Screen that lists ongoing offer-wall advertisers from the shared OfferWallManager2, ordered by
 * AdvertiserHelper weight, with a button that opens the history screen. The observer on
 * getOngoingLiveData is registered in onCreate, so on first display it gets whatever ongoing list
 * the manager already holds, if any. The first onResume does not reload, and each later resume
 * asks the manager for a type 3 refresh. Updates with items are re-sorted and passed to the
 * adapter.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.AdvertiserWrapper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallHistoryActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager2;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.task.AdvertiserAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.AdvertiserHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OfferWallOngoingActivity extends BaseActivity {

    public OfferWallManager2 viewModel;

    public RecyclerView recyclerView;

    public TextView historyButton;

    public AdvertiserAdapter adapter;

    public ImageView emptyView;

    /**
     * False until the first onResume. After that, every resume reloads the ongoing list.
     */
    public boolean resumed;


    /**
     * The new-task flag lets this start from a non-Activity context, such as the application
     * context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OfferWallOngoingActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    public final void initViewModel() {
        viewModel = OfferWallManager2.getInstance();
        observeViewModel();
    }

    public final void initView() {
        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        historyButton = findViewById(R.id.offer_wall_history);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferWallHistoryActivity.start(getApplicationContext());
            }
        });
        // The empty view is looked up before the adapter is set, and the observer reads both once
        // updates begin.
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new AdvertiserAdapter(this);
        adapter.setShowFinishCard(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_fragment_apps_ongoing);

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
        // The first resume comes right after onCreate, whose observer already shows the manager's
        // current list. Only a return to the screen calls refresh with type 3 and no retry, which
        // refreshOfType turns into loadOngoing.
        if (!resumed) {
            resumed = true;
        } else {
            if (resumed) {
                OfferWallManager2.getInstance().refresh(getApplicationContext(), 3, false);
            }
        }

    }


    public final void observeViewModel() {
        viewModel.getOngoingLiveData().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> metaAdvertisers) {
                // Items hide the empty view if it was showing, and the list is then rebuilt.
                if (metaAdvertisers != null && metaAdvertisers.size() > 0) {
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }

                    if (adapter != null) {
                        bindAdvertisers(metaAdvertisers);
                    }
                } else {
                    // An empty result shows the empty view only while the adapter has no rows, so
                    // a list already on screen stays instead of being replaced.
                    if (recyclerView.getAdapter().getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Same ordering as the finished screen. The weight from AdvertiserHelper becomes the wrapper
     * state where an entry exists, the list is sorted from high to low, and ties keep their
     * incoming order because Collections.sort is stable.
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
