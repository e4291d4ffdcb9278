/*
 * Banner that shows the user's ticket balance in a TickerView with animated digits. It observes
 * the RichOX asset-stock LiveData with the app-wide lifecycle owner. It subscribes in initView and
 * on every attach, and unsubscribes on detach, so updates stop while the view is off screen.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;

import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.robinhood.ticker.TickerView;
import com.robinhood.ticker.TickerUtils;

import java.util.List;

public class TicketInfoView extends ConstraintLayout {
    /**
     * Set up with the number character list, so only digit changes are animated.
     */
    public TickerView amountView;
    private Observer<List<AssetStock>> assetObserver;

    public TicketInfoView(Context context) {
        super(context);
        initView(context);
    }

    public TicketInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TicketInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public TicketInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public final void initView(Context context) {
        View.inflate(context, R.layout.layout_my_ticket_banner, this);
        TickerView tickerView = (TickerView) findViewById(R.id.my_ticket_amount);
        this.amountView = tickerView;
        tickerView.setCharacterLists(TickerUtils.provideNumberList());
        // The observer is tied to the app-wide lifecycle owner rather than to this view, so it
        // is removed when this view is detached and added again when it is attached.
        assetObserver = new Observer<List<AssetStock>>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(List<AssetStock> assets) {
                // Null or empty lists are ignored. Each asset named "ticket" sets the text, so if
                // there are several, the last one wins. The amount is cast to int, formatted and
                // given a trailing space.
                if (assets != null && assets.size() > 0) {
                    for (AssetStock assetStock : assets) {
                        if (assetStock.mAssetName.equals("ticket")) {
                            TicketInfoView.getAmountView(TicketInfoView.this).setText(NumberUtil.formatInt((int) assetStock.mAssetAmount) + " ");
                        }
                    }
                }
            }
        };
        // LiveData ignores a repeat observe of the same observer with the same owner, so this call
        // and the one on attach make only one subscription.
        RichOXManager.getInstance().getAssetStocks().observe(AppContext.getLifecycleOwner(), assetObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-subscribes after a detach; an active observer also receives the latest stored value.
        RichOXManager.getInstance().getAssetStocks().observe(AppContext.getLifecycleOwner(), assetObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before super so that no update reaches a detached view.
        RichOXManager.getInstance().getAssetStocks().removeObserver(assetObserver);
        super.onDetachedFromWindow();
    }

    /**
     * Accessor the anonymous observer uses to reach amountView.
     */
    public static TickerView getAmountView(TicketInfoView x0) {
        return x0.amountView;
    }
}
