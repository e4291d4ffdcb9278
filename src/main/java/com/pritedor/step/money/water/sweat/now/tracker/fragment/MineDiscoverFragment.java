/*
 * Extends the SDK discover screen with extra rows placed above the base content: a ticket row, a
 * check-in survey row, a VIP privilege banner, a keep-playing advertiser list and a title. Three
 * LiveData observers keep the section fields in step with advertisers, privilege state and the
 * task list, and each change rebuilds the rows through rebuildRows. getContentList adds only the
 * sections that are set. onCreateView creates the OfferListAdapter before building the base view,
 * so createAdapter can return it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.ui.discover.DiscoverAdapter;
import com.app.meta.sdk.ui.discover.DiscoverFragment;
import com.pritedor.step.money.water.sweat.now.tracker.acts.keepplaying.KeepPlayingViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.BonusEvent;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.CheckinEvent;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.SurveyItem;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.AdvertiserList;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.DiscoverTitleItem;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.OfferListAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.TicketItem;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.adapter.VipPrivilegeItem;
import com.pritedor.step.money.water.sweat.now.tracker.vip.UserPrivilegeManager;

import java.util.ArrayList;
import java.util.List;

public class MineDiscoverFragment extends DiscoverFragment {


    @Override
    public boolean showKeepPlaying() {
        return false;
    }

    public MineDiscoverFragment() {
    }

    /**
     * Each section field is null while its row should be absent; getContentList adds only the
     * non-null ones.
     */
    public AdvertiserList advertiserSection;
    public VipPrivilegeItem bannerSection;
    public SurveyItem checkinSection;
    public DiscoverAdapter discoverAdapter;


    public static MineDiscoverFragment newInstance() {
        return new MineDiscoverFragment();
    }

    public final void observeData() {
        KeepPlayingViewModel.getInstance().getAdvertisers().observe(getViewLifecycleOwner(), new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> advertisers) {
                // A null or empty advertiser list leaves any existing section, with its old
                // advertisers, in place.
                if (advertisers != null && advertisers.size() > 0) {
                    if (advertiserSection == null) {
                        advertiserSection = new AdvertiserList();
                    }
                    advertiserSection.setAdvertisers(advertisers);
                    // Before the adapter exists there is nothing to rebuild; the section is still
                    // used by later getContentList calls.
                    if (discoverAdapter != null) {
                        rebuildRows();
                    }
                }
            }
        });
        UserPrivilegeManager.getInstance().getPrivilegeData().observe(getViewLifecycleOwner(), new Observer<MetaUserPrivilege>() {
            @Override
            public void onChanged(MetaUserPrivilege privilege) {
                if (privilege != null && privilege.isEnableStatus()) {
                    // The show event is reported only when the section is created: on the first
                    // enabled privilege, and again when one returns after the section was cleared,
                    // but not on every update.
                    if (bannerSection == null) {
                        bannerSection = new VipPrivilegeItem();
                        EventReporter.reportPrivilegeBannerShow(getContext(), privilege, "banner");
                    }
                    bannerSection.privilege = privilege;
                    if (discoverAdapter != null) {
                        rebuildRows();
                    }
                } else {
                    // Cleared and the adapter is notified so the banner is removed.
                    bannerSection = null;
                    if (discoverAdapter != null) {
                        rebuildRows();
                    }
                }
            }
        });
        TaskManager.getInstance().getTaskLiveData().observe(getViewLifecycleOwner(), new Observer<List<BonusEvent>>() {

            @Override
            public void onChanged(List<BonusEvent> BonusEvents) {
                boolean find = false;
                // Only the first CheckinEvent is used, and its task id becomes the survey id.
                for (BonusEvent BonusEvent : BonusEvents) {
                    if (BonusEvent instanceof CheckinEvent) {
                        if (checkinSection == null) {
                            checkinSection = new SurveyItem();
                        }
                        checkinSection.surveyId = ((CheckinEvent) BonusEvent).getTaskId();
                        find = true;
                        if (discoverAdapter != null) {
                            rebuildRows();
                        }
                        break;
                    }
                }
                // The adapter is also notified when an existing check-in section is removed.
                if (!find && checkinSection != null) {
                    checkinSection = null;
                    if (discoverAdapter != null) {
                        rebuildRows();
                    }
                }
            }
        });
    }

    /**
     * Rows are built from the sections only in getContentList, so a changed section is put in by
     * building the rows again from the list already loaded.
     */
    private void rebuildRows() {
        List<Object> loaded = viewModel.getListLiveData().getValue();
        if (loaded != null) {
            // A copy is passed so that whatever getContentList does to its argument leaves the
            // list held in the LiveData untouched.
            discoverAdapter.setDataList(getContentList(new ArrayList<>(loaded)));
        }
        // The adapter is notified even when nothing has loaded yet.
        discoverAdapter.notifyDataSetChanged();
    }

    @Override
    public DiscoverAdapter createAdapter(Context context) {
        return discoverAdapter;
    }

    @Override
    public ArrayList<Object> getContentList(ArrayList<Object> dataList) {
        ArrayList<Object> advertisers = super.getContentList(dataList);
        advertisers.add(0, new DiscoverTitleItem());
        if (advertiserSection != null) {
            advertisers.add(0, advertiserSection);
        }
        if (bannerSection != null) {
            advertisers.add(0, bannerSection);
        }
        if (checkinSection != null) {
            advertisers.add(0, checkinSection);
        }
        advertisers.add(0, new TicketItem());
        return advertisers;
    }

    @Override
    public void onAdvertiserShow(MetaAdvertiser advertiser, int position, View advertiserView) {
        super.onAdvertiserShow(advertiser, position, advertiserView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created before super.onCreateView, so if the base class calls
        // createAdapter while building the view, it gets this adapter rather than null.
        discoverAdapter = new OfferListAdapter(getContext());
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The observers bind to the view lifecycle, so they are started again for each new view.
        observeData();
        return view;
    }
}
