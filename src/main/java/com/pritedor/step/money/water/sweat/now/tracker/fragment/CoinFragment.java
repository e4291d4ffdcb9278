/*
 * Shows the user's coin balance and the daily check-in guide. onCreateView inflates the layout and
 * looks up the views. It subscribes to the RichOX asset list so the ticker updates on each change,
 * reports a page view, and registers itself with AppContext. It then chooses between a withdraw
 * rate-us prompt and the delayed check-in guide. The hidden flag, kept by onHiddenChanged, decides
 * whether that guide may appear.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.CheckInDailyView;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.app.meta.sdk.ui.base.BaseFragment;
import com.pritedor.step.money.water.sweat.now.tracker.drink.DrinkManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.rateus.RateUsHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.robinhood.ticker.TickerView;
import com.robinhood.ticker.TickerUtils;

import java.util.List;

public class CoinFragment extends BaseFragment {

    public View healthRootView;
    public TickerView coinAmountView;
    public CheckInDailyView checkInDailyView;

    /**
     * Set only from onHiddenChanged, so it stays false until the fragment is first hidden.
     */
    public boolean hidden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coin, container, false);
        initViews(view);
        observeCoinAssets();//观察金额的变化
        EventReporter.showHealthPage(getContext());
        AppContext.getInstance().setCoinFragment(this);
        // AppContext.getInstance() serves as the Activity that the withdraw check and the rate-us
        // prompt use.
        checkWithdrawGuide(AppContext.getInstance());
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        LogUtil2.log(TAG, "on onHiddenChanged" + hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        DrinkManager.getInstance().reload(getContext());
    }

    public final void observeCoinAssets() {
        // Bound to the view lifecycle owner, so updates stop once the view is destroyed.
        RichOXManager.getInstance().getAssetStocks().observe(getViewLifecycleOwner(), new Observer<List<AssetStock>>() {
            @Override
            public void onChanged(List<AssetStock> assetStocks) {
                if (assetStocks == null || assetStocks.size() <= 0) {
                    return;
                }
                for (AssetStock assetStock : assetStocks) {
                    // Only the entry named coin updates the ticker. Its amount is truncated to int
                    // before formatting, so 1234.9 shows as the formatted 1234 followed by a
                    // space.
                    if (assetStock.mAssetName.equals("coin")) {
                        coinAmountView.setText(NumberUtil.formatInt((int) assetStock.mAssetAmount) + " ");
                    }
                }
            }
        });
    }

    public final void initViews(View view) {
        healthRootView = view.findViewById(R.id.health_root_view);
        coinAmountView = view.findViewById(R.id.my_coin_amount);
        // The number character list lets the ticker animate digit changes.
        coinAmountView.setCharacterLists(TickerUtils.provideNumberList());

        checkInDailyView = (CheckInDailyView) view.findViewById(R.id.daily_habit_view);
    }

    public void checkWithdrawGuide(final Activity activity){
        final CacheManager2 cacheManager2 = CacheManager2.instance;
        // The rate-us path runs only when the user has withdrawn and the withdraw rate-us has not
        // been shown yet; otherwise only the check-in guide is scheduled.
        if (!(cacheManager2.hasWithdrawn(activity)&&!cacheManager2.isWithdrawRateUsShown(activity))) {
            showCheckInDailyDelayed();
            return;
        }
        final String guideName = RateUsHelper.getWithdrawType("withdrawnew");
        if (RateUsHelper.canShowRateUs(activity, guideName)) {
            RateUsHelper.showRateUsEnter(activity, guideName);
        } else {
            showCheckInDailyDelayed();
        }
        // Marked as shown whether or not the prompt could be displayed, so later calls skip this
        // branch.
        cacheManager2.setWithdrawRateUsShown(activity, true);
    }

    public void showCheckInDailyDelayed(){
        // Nothing is scheduled while the fragment is hidden. Otherwise the guide appears 700 ms
        // later, posted on the check-in view.
        if (!hidden) {
            checkInDailyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkInDailyView.showGuide(getContext());
                }
            }, 700);
        }
    }

}
