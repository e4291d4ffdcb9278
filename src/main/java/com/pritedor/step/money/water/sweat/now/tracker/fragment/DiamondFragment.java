/*
 * Builds the gems wallet screen: a ticker with the diamond balance and its cash value, a
 * horizontal gems exchange list, a newbie withdraw section, wallet channel rows, a VIP banner and
 * a recommendation view. onCreateView inflates the layout, initViews finds gemsRootView and runs
 * the setup steps, and observeData then subscribes to withdraw records, activation state and asset
 * stocks. Withdraw records and activation both feed handleWithdrawRecords, which rebuilds
 * withdrawDataList and calls setupNewbieBonus to show or hide that section. The asset observer
 * keeps diamondAmount current, and withdrawClickListener, which the channel and newbie adapters
 * share, checks diamondAmount before a withdraw starts. When the fragment is shown again after
 * being hidden, the exchange list, newbie section and wallet channels are refreshed.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.record.WithdrawRecordActivity;
import com.app.meta.sdk.ui.recommend.RecommendConfig;
import com.app.meta.sdk.ui.recommend.RecommendView;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewbieRewardHelper;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewerWithdrawManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend.RecommendTracker;
import com.pritedor.step.money.water.sweat.now.tracker.cache.AppChannel;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.app.meta.sdk.ui.base.BaseFragment;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.common.ActivationManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RecommendConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager2;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.GemsExchangeConfig;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.WithdrawTaskHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.vip.UserPrivilegeManager;
import com.pritedor.step.money.water.sweat.now.tracker.vip.VipBannerView;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawManager;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.adapter.ChannelWithdrawAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.adapter.GemsExchangeAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.ChannelWithdrawInfo;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.GemsExchange;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.wallet.WithdrawNewerAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.widget.ExchangeLimitDialog;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DiamondFragment extends BaseFragment {


    public TickerView myGemsAmountView;
    public TextView gemsCashView;
    public RecyclerView exchangeListView;
    public RecommendView recommendView;
    public VipBannerView vipBannerView;

    public RecyclerView walletChannelListView;

    public ChannelWithdrawAdapter walletChannelAdapter;

    public RecyclerView newbieWithdrawListView;
    public WithdrawNewerAdapter newbieWithdrawAdapter;

    public View gemsRootView;
    public View newbieBonusView;
    public View gemsExchangeView;
    public GemsExchangeAdapter exchangeAdapter;
    /**
     * Newbie withdraw entries for the newbie section; handleWithdrawRecords clears and refills it
     * on each call, and setupNewbieBonus hands it to a new adapter.
     */
    public List<WithdrawData> withdrawDataList = new ArrayList<>();
    /**
     * Set on the first enabled privilege so the banner show event fires at most once per fragment
     * instance, even if the banner is hidden and shown again.
     */
    public boolean vipBannerShown;
    /**
     * Last list delivered by the records observer, kept so the activation observer can rerun
     * handleWithdrawRecords with it; null until the first delivery.
     */
    public List<WithdrawRecord> withdrawRecords;
    /**
     * Latest diamond balance from the asset observer; it stays 0 until a non-empty stock list with
     * a "diamond" entry arrives.
     */
    public int diamondAmount;

    public DiamondFragment() {
        // Required empty public constructor
    }

   /**
    * Reads the exchange list from GemsExchangeConfig on every call, so a call from onHiddenChanged
    * picks up a changed config. A null or empty list hides the whole section; otherwise a new
    * adapter replaces any earlier one.
    */
   public final void setupExchangeList() {
       gemsExchangeView = gemsRootView.findViewById(R.id.gems_exchange);
       exchangeListView = gemsRootView.findViewById(R.id.exchange_list);
       List<GemsExchange> exchangeList = GemsExchangeConfig.getInstance().getExchangeList();
       if (exchangeList == null || exchangeList.size() == 0) {
           gemsExchangeView.setVisibility(View.GONE);
       } else {
           gemsExchangeView.setVisibility(View.VISIBLE);
           exchangeAdapter = new GemsExchangeAdapter();
           LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContext.getActivityContext(), LinearLayoutManager.HORIZONTAL, false);
           exchangeListView.setLayoutManager(linearLayoutManager);
           exchangeListView.setAdapter(exchangeAdapter);
           exchangeAdapter.setItems(exchangeList);
       }
   }

    /**
     * Shows the section only when withdrawDataList has entries, and each call builds a fresh
     * WithdrawNewerAdapter with the shared click listener. An empty list, as handleWithdrawRecords
     * leaves it when no newbie offer can show, hides the section.
     */
    public final void setupNewbieBonus() {
        newbieBonusView = gemsRootView.findViewById(R.id.newbie_bonus);
        newbieWithdrawListView = gemsRootView.findViewById(R.id.withdraw_list_newbie);

        if (withdrawDataList == null || withdrawDataList.size() == 0) {
            newbieBonusView.setVisibility(View.GONE);
        }else {
            newbieBonusView.setVisibility(View.VISIBLE);
            newbieWithdrawAdapter = new WithdrawNewerAdapter(getContext());
            newbieWithdrawAdapter.setData(withdrawDataList);
            newbieWithdrawAdapter.setClickListener(withdrawClickListener);
            newbieWithdrawListView.setLayoutManager(new LinearLayoutManager(AppContext.getActivityContext(), LinearLayoutManager.HORIZONTAL, false));
            newbieWithdrawListView.setAdapter(newbieWithdrawAdapter);
        }


    }


    /**
     * Uses the recommendation config for the "withdraw" placement; when none is found, the view
     * gets no config and no listener.
     */
    public final void setupRecommend() {
        View emptyView = gemsRootView.findViewById(R.id.empty_view);
        recommendView = gemsRootView.findViewById(R.id.recommend_view);
        RecommendConfig recommendConfig = RecommendConfigHelper.getInstance().getRecommendConfig("withdraw");
        if (recommendConfig != null) {
            recommendView.setConfig(recommendConfig);
            recommendView.setListener(new RecommendView.Listener() {
                @Override
                public void onShow(MetaAdvertiser advertiser) {
                    RecommendTracker.reportAdvertiserShown(getContext(), advertiser, "withdraw");
                    // HandlerUtil posts the change so the empty view is updated on the main
                    // thread, whatever thread onShow is called on.
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (emptyView.getVisibility() != View.VISIBLE) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }

                @Override
                public void onClick(MetaAdvertiser advertiser) {
                    RecommendTracker.openAdvertiserDetail(getContext(), advertiser, "withdraw");
                }

                @Override
                public void onNoFill() {
                    RecommendTracker.reportEntry(getContext());
                }
            });
        }
    }

    /**
     * gemsRootView must be found first because each setup method looks up its views inside it. The
     * record button reads WithdrawManager's records at click time, so the record screen shows them
     * as they are at the click.
     */
    public void initViews(View rootView) {
        gemsRootView = rootView.findViewById(R.id.gems_root_view);
        View recordView = rootView.findViewById(R.id.withdraw_record);
        recordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawRecordActivity.start(getContext(), WithdrawManager.getInstance().getWithdrawRecords());
            }
        });
        myGemsAmountView = rootView.findViewById(R.id.my_gems_amount);
        // A digits-only character list lets the ticker animate balance changes digit by digit.
        myGemsAmountView.setCharacterLists(com.robinhood.ticker.TickerUtils.provideNumberList());
        gemsCashView = rootView.findViewById(R.id.gems_cash);
        setupExchangeList();
        setupVipBanner();
        setupWalletChannels();
        setupRecommend();
    }

    /**
     * The banner follows the privilege LiveData for the view's lifetime. A null or disabled
     * privilege hides it, and an enabled one shows it and binds it again on each change.
     */
    public final void setupVipBanner() {
        vipBannerView = gemsRootView.findViewById(R.id.vip_banner_view);
        UserPrivilegeManager.getInstance().getPrivilegeData().observe(getViewLifecycleOwner(), new Observer<MetaUserPrivilege>() {
            @Override
            public void onChanged(MetaUserPrivilege privilege) {
                if (privilege != null) {
                    if (privilege.isEnableStatus()) {
                        vipBannerView.setVisibility(View.VISIBLE);
                        if (!vipBannerShown) {
                            EventReporter.reportPrivilegeBannerShow(getContext(), privilege, "banner");
                            vipBannerShown = true;
                        }
                        vipBannerView.bindPrivilege(privilege);
                    } else {
                        vipBannerView.setVisibility(View.GONE);
                    }
                } else {
                    vipBannerView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The adapter is created once here with the shared click listener; later refreshes only
     * replace its data.
     */
    public final void setupWalletChannels() {
        walletChannelListView = gemsRootView.findViewById(R.id.recyclerView_wallet_channel);

        walletChannelAdapter = new ChannelWithdrawAdapter(AppContext.getActivityContext());
        walletChannelAdapter.setClickListener(withdrawClickListener);
        walletChannelListView.setLayoutManager(new LinearLayoutManager(AppContext.getActivityContext()));
        walletChannelListView.setAdapter(walletChannelAdapter);

        refreshWalletChannels();
    }

    /**
     * Rebuilds the section only when a "new" or "free" offer can show; otherwise the section keeps
     * the state handleWithdrawRecords last left it in.
     */
    public final void refreshNewbieBonus() {
        Context context = getContext();
        if (NewbieRewardHelper.canShowOffer(context, "new")
                || NewbieRewardHelper.canShowOffer(context, "free")) {
            setupNewbieBonus();
        }
    }

    /**
     * Only a null channel list hides the rows; an empty list leaves the list visible with no rows.
     */
    public final void refreshWalletChannels() {
        List<ChannelWithdrawInfo> channelWithdrawInfos = RemoteConfigManager2.getInstance().getChannelList(AppContext.getActivityContext());
        if (channelWithdrawInfos != null) {
            walletChannelListView.setVisibility(View.VISIBLE);
            walletChannelAdapter.setData(channelWithdrawInfos);
            walletChannelAdapter.notifyDataSetChanged();
        } else {
            walletChannelListView.setVisibility(View.GONE);
        }

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews has to run before observeData because the observers write to the ticker, the
        // cash text and the newbie adapter that initViews and its setup steps prepare.
        View rootView = inflater.inflate(R.layout.fragment_diamond, container, false);
        initViews(rootView);
        observeData();
        EventReporter.showDiamondCashPage(getContext());
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The refresh runs only when the fragment becomes visible; hiding it changes nothing.
        if (!hidden) {
            setupExchangeList();

            refreshNewbieBonus();

            refreshWalletChannels();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Clears withdrawDataList on every call and always ends in setupNewbieBonus, so the section
     * matches the new list. Example: if the records hold one pending (not failed) newbie withdraw,
     * completedCount is 1, nothing is added, and the section hides.
     */
    public final void handleWithdrawRecords(List<WithdrawRecord> withdrawRecords) {
        withdrawDataList.clear();
        CacheManager2 cache = CacheManager2.instance;
        String channelId = AppChannel.INSTANCE.getCountryCode(getContext());
        String newUserId;
        int completedCount = 0;
        boolean canShowNewbieReward = NewbieRewardHelper.canShowOffer(getContext(), "new")
                || NewbieRewardHelper.canShowOffer(getContext(), "free");
        // When no newbie offer can show, the list stays empty. If no new-user id is cached yet,
        // "one" is stored, so later calls find a non-empty id and skip the write.
        if (!canShowNewbieReward) {
            newUserId = cache.getNewUserId(getContext());
            boolean gotReward = !TextUtils.isEmpty(newUserId);
            if (!gotReward) {
                cache.setNewUserId(getContext(), "one");
            }
        } else {
            // A null records list is treated as empty; the activation observer can pass null
            // before any records arrive.
            for (WithdrawRecord record : withdrawRecords != null ? withdrawRecords : new ArrayList<WithdrawRecord>()) {
                if (WithdrawUrlMatcher.isNewbieWithdraw(record.mMissionId)
                        && record.mStatus != WithdrawRecord.WITHDRAW_FAILED) {
                    completedCount++;
                }
            }
            JSONObject configJson = RemoteConfigManager.getInstance().getConfig();
            try {
                JSONObject jsonObject = configJson.optJSONObject("new");
                // The entry under "new" is looked up by the lower-cased country code, with the
                // "default" entry used when no country entry exists.
                String channel = channelId.toLowerCase();
                JSONObject itemObject = jsonObject.optJSONObject(channel);
                if (itemObject == null) {
                    itemObject = jsonObject.optJSONObject("default");
                }
                WithdrawData currentData = null;
                // An empty JSON object gives no entry rather than a WithdrawData with all default
                // fields.
                if (itemObject.length() > 0) {
                    Gson gson = new Gson();
                    currentData = gson.fromJson(itemObject.toString(), WithdrawData.class);
                }
                // The entry is added only for an activated user with no non-failed newbie
                // withdraw.
                if (ActivationManager.getInstance().isActivated(getContext()) && completedCount == 0) {
                    if (currentData != null) {
                        withdrawDataList.add(0, currentData);
                    }
                }
                if (withdrawDataList.size() > 0) {
                    newbieWithdrawAdapter.setData(withdrawDataList);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        setupNewbieBonus();
    }

    public void observeData() {
        // All three observers are bound to the view lifecycle owner, so they stop with the view.
        RichOXManager.getInstance().getWithdrawRecords().observe(getViewLifecycleOwner(), new Observer<List<WithdrawRecord>>() {
            @Override
            public void onChanged(List<WithdrawRecord> withdrawRecords) {
                DiamondFragment.this.withdrawRecords = withdrawRecords;
                handleWithdrawRecords(withdrawRecords);
            }
        });



        ActivationManager.getInstance().getActivationLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Only a true activation value triggers a rebuild, using the records cached by the
                // observer above.
                if (aBoolean) {
                    handleWithdrawRecords(withdrawRecords);
                }
            }
        });

        RichOXManager.getInstance().getAssetStocks().observe(getViewLifecycleOwner(), new Observer<List<AssetStock>>() {
            @Override
            public void onChanged(List<AssetStock> assetStocks) {
                // A null or empty stock list changes nothing, so the last shown balance stays.
                if (assetStocks != null && assetStocks.size() > 0) {
                    for (AssetStock com : assetStocks) {
                        if (com.mAssetName.equals("diamond")) {
                            // The int cast drops any fraction. If several "diamond" entries exist,
                            // the last one sets the shown balance.
                            diamondAmount = (int) com.mAssetAmount;
                            myGemsAmountView.setText(NumberUtil.formatInt(diamondAmount) + " ");
                            // Cash is diamonds times 1.01 divided by 1000: 5000 diamonds give 5000
                            // * 1.01 / 1000 = 5.05.
                            float cash = diamondAmount *1.01f / 1000;
                            gemsCashView.setText(String.format(getString(R.string.cash_amount), NumberUtil.formatFloat(cash)));
                        }
                    }
                    // The newbie adapter exists only after setupNewbieBonus has shown that section
                    // at least once, which is why it is checked for null.
                    if (newbieWithdrawAdapter != null) {
                        newbieWithdrawAdapter.setDiamondAmount(diamondAmount);
                    }
                }
            }
        });
    }

    /**
     * The wallet channel adapter and the newbie adapter share this listener. The checks run in
     * order, and the first one that stops the click ends it: diamond balance, newbie task,
     * remaining count, then daily limit. Example: with a daily limit of 3 and 3 records already
     * today, the "day" limit dialog shows instead of a withdraw.
     */
    public ChannelWithdrawAdapter.OnWithdrawClickListener withdrawClickListener = new ChannelWithdrawAdapter.OnWithdrawClickListener() {
        @Override
        public void onWithdrawClick(WithdrawData data) {
            EventReporter.clickWithdrawGear(AppContext.getAppContext(), ""+data.cashAmount, data.taskId);
            // Only diamond-priced entries are checked against the balance. Until the asset
            // observer runs, diamondAmount is 0, so any diamond entry with a positive price shows
            // the guide dialog.
            if (data.assetName.equals("diamond") && diamondAmount < data.assetAmount) {
                TaskGuideManager.instance.showDialog(getActivity(),"withdraw_less_coin");
                return;
            }
            // Newbie entries are claimed through NewerWithdrawManager and skip the count and daily
            // limit checks below.
            if (WithdrawUrlMatcher.isNewbieWithdraw(data.taskId)) {
                EventReporter.clickNewBie01Entrance(DiamondFragment.this.mContext);
                NewerWithdrawManager.getInstance().claimNewbieWithdraw(AppContext.getAppContext(), "new");
                return;
            }
            List<WithdrawRecord> records = RichOXManager.getInstance().getWithdrawRecords().getValue();
            // The helper gets the latest records before counting, so getAvailableCount and
            // countTodayRecords both work from the same list.
            WithdrawTaskHelper.getInstance().setRecords(records);
            int availableCount = WithdrawTaskHelper.getInstance().getAvailableCount(data);
            if (availableCount <= 0) {
                new ExchangeLimitDialog(AppContext.getAppContext(), "amount").show();
            } else {
                int dailyLimit = RemoteConfigManager2.getInstance().getDailyLimit();
                int counts = WithdrawTaskHelper.getInstance().countTodayRecords();
                if (counts >= dailyLimit) {
                    ExchangeLimitDialog dialog = new ExchangeLimitDialog(AppContext.getAppContext(), "day");
                    dialog.show();
                } else {
                    WithdrawManager.getInstance().startWithdraw(AppContext.getAppContext(), data, new RichoxCallback() {
                        @Override
                        public void onSuccess(Object bean) {

                        }

                        @Override
                        public void onFailed(int code, String error) {

                        }
                    });
                }
            }

        }
    };
}
