/*
 * Feeds a horizontal RecyclerView with one card per withdraw task, showing the channel icon, the
 * cash amount plus any speedup bonus, the asset amount and an optional discount label. setData
 * replaces the list and rebinds everything. Each bind sizes and pads the card by its position and
 * attaches a click handler that passes the task to the listener. Every row uses the same layout,
 * whatever the view type.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.wallet;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.vip.VipUtil;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.adapter.ChannelWithdrawAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import java.util.ArrayList;
import java.util.List;

public class WithdrawCoinAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<WithdrawData> items = new ArrayList<>();
    public Context context;
    public LifecycleOwner lifecycleOwner;

    public ChannelWithdrawAdapter.OnWithdrawClickListener clickListener;

    public void setClickListener(ChannelWithdrawAdapter.OnWithdrawClickListener listener) {
        this.clickListener = listener;
    }
    public int viewTypeFirst = 1;
    public int viewTypeLast = 2;

    /**
     * The context must implement LifecycleOwner, as an AppCompatActivity does, or the cast throws
     * ClassCastException.
     */
    public WithdrawCoinAdapter(Context context) {
        this.context = context;
        lifecycleOwner = (LifecycleOwner) context;
    }

    /**
     * A null list, for example after setData(null), counts as empty instead of throwing.
     */
    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Position 0 is flagged first and position size - 1 is flagged last, so with one item both
     * flags are true.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WithdrawData item = items.get(position);
        CoinViewHolder coinViewHolder = (CoinViewHolder) holder;
        coinViewHolder.bind(item, position == 0, position == items.size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_withdraw_task_coin, parent, false);
        return new CoinViewHolder(v);
    }

    /**
     * The list is kept by reference, not copied, and notifyDataSetChanged rebinds all rows, so
     * later changes to the list show only after another notify.
     */
    public void setData(List<WithdrawData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * This is an inner class so bind can read the adapter's context and clickListener. The
     * listener is looked up at click time, so setting it after binding still takes effect.
     */
    public class CoinViewHolder extends RecyclerView.ViewHolder {
        public final View contentLayout;
        public final View cardLayout;
        public final ImageView channelIcon;
        public final TextView cashText;
        public final TextView coinText;
        public final TextView discountText;

        public CoinViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.layout_content);
            cardLayout = itemView.findViewById(R.id.layout_card);
            channelIcon = itemView.findViewById(R.id.imageView_channel);
            cashText = itemView.findViewById(R.id.textView_cash);
            coinText = itemView.findViewById(R.id.textView_coin);
            discountText = itemView.findViewById(R.id.textView_discount);
        }

        public void bind(WithdrawData item, boolean isFirst, boolean isLast) {
            Resources res = context.getResources();
            // card width follows the screen width minus the horizontal margins
            float width = ((ScreenUtil.getScreenWidth(context) - context.getResources().getDimension(R.dimen.common_horizontal_margin) - context.getResources().getDimension(R.dimen.withdraw_card_margin) * 1.6f) / 1.91f);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardLayout.getLayoutParams();
            layoutParams.width = (int) width;
            cardLayout.setLayoutParams(layoutParams);

            int margin = (int) res.getDimension(R.dimen.common_horizontal_margin);
            int cardSpace = (int) res.getDimension(R.dimen.withdraw_card_margin);
            // This follows the same padding rule as WithdrawCardHolder: the first card gets the
            // leading margin and card space, the last card gets only the trailing margin, and the
            // others get card space. isFirst is checked first.
            if (isFirst) {
                contentLayout.setPadding(margin, 0, cardSpace, 0);
            } else if (isLast) {
                contentLayout.setPadding(0, 0, margin, 0);
            } else {
                contentLayout.setPadding(0, 0, cardSpace, 0);
            }
            WithdrawConfig.Channel.showIcon(context, channelIcon, item.channel);

            // Example: a cashAmount of 10 with a bonus percent of 20 for the level gives an extra
            // of 10 * 20 / 100 = 2. The card shows the base and the extra, each after the currency
            // sign, joined by " + ".
            if (item.extraReward > 0) {
                // extra cash granted by the speedup level, as a percentage of the cash amount
                float extra = item.cashAmount * 1.0f * VipUtil.getBonusPercent(item.extraReward) / 100.0f;
                cashText.setText(context.getString(R.string.common_currency).concat(NumberUtil.formatFloatSmart(item.cashAmount)).concat(" + ").concat(context.getString(R.string.common_currency)).concat(NumberUtil.formatFloatSmart(extra)));
            } else {
                cashText.setText(context.getString(R.string.common_currency).concat(NumberUtil.formatFloatSmart(item.cashAmount)));
            }
            coinText.setText(NumberUtil.formatInt(item.assetAmount));

            // Using INVISIBLE rather than GONE keeps the label's space, so cards with and without
            // a discount have the same layout.
            if (item.discount > 0) {
                discountText.setText(context.getString(R.string.withdraw_discount, item.discount));
                discountText.setVisibility(View.VISIBLE);
            } else {
                discountText.setVisibility(View.INVISIBLE);
            }

            // A new listener is set on every bind, so a recycled view always reports the task it
            // currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onWithdrawClick(item);
                    }
                }
            });
        }
    }
}
