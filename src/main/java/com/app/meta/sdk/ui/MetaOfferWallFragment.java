/*
 * Builds the offer wall UI: a tab bar that drives a navigation controller, a network error banner
 * tied to the view model's connectivity state, and a badge that reacts to advertiser installs.
 * onCreateView records the fragment in ActivityRecorder and inflates the layout chosen by
 * useTopTabLayout. It then creates the view model, wires the views and registers a status listener
 * with MetaOfferWallManager. onDestroy clears the record and unregisters that listener.
 */
package com.app.meta.sdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.IntentUtil;

public class MetaOfferWallFragment extends Fragment {

    public OfferWallViewModel viewModel;
    public OfferWallTabLayout tabLayout;
    public NavController navController;
    public View networkErrorView;

    public MetaOfferWallManager.OfferWallStatusChangeListener statusChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityRecorder.setCurrentFragment(this);
        // Subclasses switch layouts by overriding useTopTabLayout, and the chosen layout must
        // contain every view id looked up in initViews.
        int layoutId = useTopTabLayout() ? LayoutRes.meta_sdk_fragment_offerwall_top_tab : LayoutRes.meta_sdk_fragment_offerwall;
        View root = inflater.inflate(layoutId, container, false);
        // Runs before initViews because initNetworkErrorView observes the view model's network
        // state.
        initViewModel();
        initViews(root);
        initStatusListener();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityRecorder.setCurrentFragment(null);
        MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(statusChangeListener);
    }


    @Override
    public void onStop() {
        super.onStop();
        Activity activity = getActivity();
        if (activity != null) {
            if (activity.isFinishing()) {
                // A finishing activity clears the recorded fragment already at stop, ahead of
                // onDestroy, which clears it again.
                ActivityRecorder.setCurrentFragment(null);
            }
        }
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this).get(OfferWallViewModel.class);
        viewModel.init(getContext());
    }


    /**
     * Delegates to the tab bar, so it works only after onCreateView has set tabLayout; the tab bar
     * then reports a destination id that drives navigation.
     */
    public void selectTab(int menuId) {
        tabLayout.selectTab(menuId);
    }

    public final void initTabLayout(View root) {
        navController = Navigation.findNavController(root.findViewById(ViewIds.nav_host_fragment_activity_home));
        tabLayout = root.findViewById(ViewIds.navigation_layout);
        tabLayout.setOnSelectedListener(new OfferWallTabLayout.OnSelectedListener() {
            @Override
            public void onSelected(int menuId) {
                // menuId here is the destination id passed by the tab bar, for example the ongoing
                // or discover tab id, not the id of the clicked view.
                navController.navigate(menuId);
            }
        });
    }

    public final void initStatusListener() {
        // A recreated view calls this again, and unregistering the previous listener keeps only
        // one registered per fragment.
        if (statusChangeListener != null) {
            MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(statusChangeListener);
        }
        statusChangeListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
            @Override
            public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
                // Marks the accepted-task tab with a badge; the other callbacks are left empty.
                tabLayout.showBadge(ViewIds.menu_accepted_task);
            }

            @Override
            public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {

            }

            @Override
            public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {

            }

            @Override
            public void onOfferWallStyleChanged(int style) {

            }
        };
        MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(statusChangeListener);
    }

    public final void initNetworkErrorView(View root) {
        networkErrorView = root.findViewById(ViewIds.layout_network_error);
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.gotoSettings(getContext());
            }
        });
        viewModel.getNetworkConnected().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean networkConnected) {
                // A connected network hides the banner, and a disconnected one shows it; tapping
                // the visible banner calls IntentUtil.gotoSettings.
                networkErrorView.setVisibility(networkConnected ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * The top-tab variant overrides this to return true.
     */
    public boolean useTopTabLayout() {
        return false;
    }

    public final void initViews(View root) {
        initNetworkErrorView(root);
        initTabLayout(root);
    }
}
