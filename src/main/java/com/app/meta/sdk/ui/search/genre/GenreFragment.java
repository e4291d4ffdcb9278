/*
 * Shows a pull-to-refresh, load-more list of advertisers for one genre of one offer wall.
 * newInstance stores both ids as arguments, and onCreate reads them back. onCreateView sets up the
 * GenreViewModel and then the views. The refresh layout's callbacks call the view model, which
 * posts a list; showAdvertisers copies that list into the adapter, stops any refresh or load-more
 * indicator and toggles the empty view. The first load runs once, on the first onResume, and a
 * tapped row reports the click and opens the advertiser's detail screen.
 */
package com.app.meta.sdk.ui.search.genre;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseFragment;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.widget.EmptyContentView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class GenreFragment extends BaseFragment {

    /**
     * This key and the next are the Bundle keys that newInstance writes and onCreate reads.
     */
    public static String ARG_GENRE = "genre";
    public static String ARG_OFFER_WALL_ID = "offer_wall_id";
    
    public RecyclerView recyclerView;
    public GenreAdapter adapter;
    public EmptyContentView emptyView;
    public SmartRefreshLayout refreshLayout;

    // 根据分类id获取相应数据
    public String genre;
    public String offerWallId;

    public GenreViewModel viewModel;
    /**
     * The flag is true until the first onResume starts the initial load; after that it stays false
     * for this fragment instance.
     */
    public boolean pendingLoad = true;

    /**
     * The ids go into the arguments Bundle rather than a constructor, so the system can restore
     * them when it recreates the fragment.
     */
    public static GenreFragment newInstance(String offerWallId, String genre) {
        GenreFragment fragment = new GenreFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_OFFER_WALL_ID, offerWallId);
        bundle.putString(ARG_GENRE, genre);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments, genre and offerWallId stay null and are handed to the view model as
        // null.
        if (args != null) {
            genre = args.getString(ARG_GENRE);
            offerWallId = args.getString(ARG_OFFER_WALL_ID);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.d(TAG, "onCreateView");
        View view = inflater.inflate(LayoutRes.meta_sdk_fragment_genre, container, false);
        // The observer registered here calls showAdvertisers, which uses the adapter and views
        // that initViews creates. LiveData delivers only once the view lifecycle is started, which
        // comes after this method returns.
        initViewModel();
        initViews(view);
        return view;
    }

    public final void initViews(View view) {
        adapter = new GenreAdapter(getContext());
        adapter.setListener(new GenreAdapter.OnAdvertiserClickListener() {
            @Override
            public void onAdvertiserClick(MetaAdvertiser advertiser) {
                // The click is reported with mContext from BaseFragment before the detail screen
                // opens.
                MetaOfferWallManager.getInstance().reportListAdvClick(mContext, advertiser);
                AdvertiserDetailActivity.start(getContext(), advertiser);
            }
        });

        recyclerView = view.findViewById(ViewIds.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        emptyView = view.findViewById(ViewIds.emptyContentView);
        // Tapping the empty view starts a refresh. refreshLayout is assigned below, which works
        // because it is read only when the click happens.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshLayout.autoRefresh();
            }
        });

        refreshLayout = view.findViewById(ViewIds.smartRefreshLayout);
        // Pulling down calls refresh, which resets the offset, and pulling up calls loadMore,
        // which appends. The view model ignores either call while a request is in flight.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                viewModel.refresh(getContext());
            }

            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                viewModel.loadMore(getContext());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so the load runs once. autoRefresh shows the refresh header,
        // and the direct call starts the request; if the refresh listener also fires, the view
        // model's loading check drops the second request.
        if (pendingLoad) {
            pendingLoad = false;
            refreshLayout.autoRefresh();
            viewModel.refresh(getContext());
        }
    }

    public final void initViewModel() {
        // ViewModelProvider(this) scopes the view model to the fragment, so its list and offset
        // survive when the view is recreated. genre and offerWallId must be set before any
        // request, since requestPage reads them.
        viewModel = new ViewModelProvider(this).get(GenreViewModel.class);
        viewModel.setGenre(genre);
        viewModel.setOfferWallId(offerWallId);
        // 有数据更新的时候 就刷新
        viewModel.getAdvertisers().observe(getViewLifecycleOwner(), list -> {
            showAdvertisers(list);
        });
    }

    private void showAdvertisers(ArrayList<MetaAdvertiser> advertisers) {
        // Whichever indicator is running gets stopped. On failure the view model reposts the
        // current list, so this still runs and the indicator ends.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }

        // The data is copied into a new list so the adapter never shares the list that loadMore
        // appends to in place. A null list becomes empty and shows the empty view.
        List<MetaAdvertiser> advs = new ArrayList<>();
        if (advertisers != null) {
            advs.addAll(advertisers);
        }
        adapter.setAdvertisers(advs);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
