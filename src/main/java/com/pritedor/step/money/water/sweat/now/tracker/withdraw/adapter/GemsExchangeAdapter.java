/*
 * Lists gem exchange offers. Each row shows the source asset's icon, how much of it is spent and
 * how many gems it gives. Tapping a row compares the user's current balance from RichOXManager
 * with the cost, then opens GemsExchangeDialog or shows a not-enough toast for that asset. Rows
 * get first and last card styling through WithdrawCardHolder.applyCardLayout.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.GemsExchangeDialog;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.GemsExchange;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.wallet.WithdrawCardHolder;

import java.util.ArrayList;
import java.util.List;

public class GemsExchangeAdapter extends RecyclerView.Adapter<GemsExchangeAdapter.GemsExchangeViewHolder> {

    public List<GemsExchange> items = new ArrayList<>();

    /**
     * Replaces the list reference without notifying the adapter. A null list is allowed and counts
     * as zero rows.
     */
    public void setItems(List<GemsExchange> records) {
        this.items = records;
    }

    @Override
    public GemsExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GemsExchangeViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.gems_exchange_item, parent, false));
    }

    @Override
    public void onBindViewHolder(GemsExchangeViewHolder holder, int position) {
        GemsExchange gemsExchange = items.get(position);
        // Marks the first and last rows. With 3 items, position 0 gets (true, false) and position
        // 2 gets (false, true). A single item gets (true, true).
        holder.applyCardLayout(position == 0, position == items.size() - 1);

        // 1: 金币, 2: 奖券, 其他: 星星
        if (gemsExchange.originType == 1) {
            holder.assetIcon.setImageResource(R.drawable.ic_f_coins);
        } else if (gemsExchange.originType == 2) {
            holder.assetIcon.setImageResource(R.drawable.ic_f_ticket);
        } else {
            holder.assetIcon.setImageResource(R.drawable.meta_sdk_ic_offerwall_gem);
        }
        holder.consumeText.setText(NumberUtil.formatInt(gemsExchange.originAmount));
        // The gem count is followed by a space.
        holder.exchangeText.setText(NumberUtil.formatInt(gemsExchange.exchangeAmount) + " ");

        // The listener holds the gemsExchange of this bind, and rebinding the holder replaces it.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance is cast to int. Types other than 1, 2 and 3 keep 0, so any positive
                // cost falls to the stars toast.
                int assetAmount = 0;
                switch (gemsExchange.originType) {
                    case 1:
                        assetAmount = (int) RichOXManager.getInstance().getCoinAmount();
                        break;
                    case 3:
                        assetAmount = (int) RichOXManager.getInstance().getStarAmount();
                        break;
                    case 2:
                        assetAmount = (int) RichOXManager.getInstance().getTicketAmountValue();
                        break;
                }
                // The check is inclusive: a balance equal to originAmount is enough. Example: 500
                // coins against a cost of 500 opens the dialog, and 499 shows the coins toast.
                if (assetAmount >= gemsExchange.originAmount) {
                    GemsExchangeDialog dialog = new GemsExchangeDialog(AppContext.getCurrentActivity(), gemsExchange);
                    dialog.showDialog();
                } else {
                    // The toast follows the icon rule: any type other than 1 or 2 gets the stars
                    // message.
                    if (gemsExchange.originType == 1) {
                        ToastUtil2.showToast(AppContext.getCurrentActivity(), R.string.not_enough_coins_desc);
                    } else if (gemsExchange.originType == 2) {
                        ToastUtil2.showToast(AppContext.getCurrentActivity(), R.string.not_enough_ticket_desc);
                    } else {
                        ToastUtil2.showToast(AppContext.getCurrentActivity(), R.string.not_enough_stars_desc);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Holder for one exchange row. It looks up its views once, in the constructor.
     */
    public static class GemsExchangeViewHolder extends WithdrawCardHolder {

        public View rootView;
        public TextView exchangeText;
        public TextView consumeText;
        public ImageView assetIcon;
        public ContentLoadingProgressBar progressBar;
        public View panelView;

        public GemsExchangeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.gems_exchange_root);
            exchangeText = itemView.findViewById(R.id.gems_exchange);
            consumeText = itemView.findViewById(R.id.exchange_asset_consume);
            assetIcon = itemView.findViewById(R.id.exchange_asset_type);
            progressBar = itemView.findViewById(R.id.progress_start);
            panelView = itemView.findViewById(R.id.gems_exchange_panel);
        }

        /**
         * findCardView and findContentView both return gems_content_view, so that one view serves
         * as both the card and the content for WithdrawCardHolder.
         */
        @Override
        public View findCardView(View itemView) {
            return itemView.findViewById(R.id.gems_content_view);
        }

        @Override
        public View findContentView(View itemView) {
            return itemView.findViewById(R.id.gems_content_view);
        }
    }
}
