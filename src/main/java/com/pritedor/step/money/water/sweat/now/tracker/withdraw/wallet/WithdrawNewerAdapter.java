/*
 * Feeds a list of newbie withdraw cards, each showing the channel icon and cash amount and marked
 * activated when the user's gem balance covers the task's asset amount. The holder extends
 * WithdrawCardHolder, so sizing and padding come from applyCardLayout. setData, setDiamondAmount
 * and setSelectedIndex each store their value and rebind every row, and a click passes the bound
 * task to the listener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.wallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.adapter.ChannelWithdrawAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import java.util.ArrayList;
import java.util.List;

public class WithdrawNewerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<WithdrawData> items = new ArrayList<>();
    public Context context;
    public ChannelWithdrawAdapter.OnWithdrawClickListener clickListener;

    public void setClickListener(ChannelWithdrawAdapter.OnWithdrawClickListener listener) {
        this.clickListener = listener;
    }

    public WithdrawNewerAdapter(Context context) {
        this.context = context;
    }

    public int selectedIndex = 0;

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Position 0 is first and size - 1 is last, so a one-item list sets both flags, and
     * applyCardLayout then treats that item as first.
     */
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        WithdrawData item = items.get(position);
        NewerViewHolder newerViewHolder = (NewerViewHolder) holder;
        newerViewHolder.bind(item, position == 0, position == items.size() - 1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_withdraw_task_newer, parent, false);
        return new NewerViewHolder(v);
    }

    /**
     * The user's gem balance; each row is marked activated when the balance covers its asset
     * amount.
     */
    public int diamondAmount;

    /**
     * Rebinding all rows is what updates their activated state. For example, a balance of 1000
     * activates tasks needing 1000 or less and leaves a task needing 1001 inactive.
     */
    public void setDiamondAmount(int diamondAmount) {
        this.diamondAmount = diamondAmount;
        notifyDataSetChanged();
    }

    public void setData(List<WithdrawData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * This is an inner class so bind can read the adapter's diamondAmount and clickListener at
     * bind or click time.
     */
    public class NewerViewHolder extends WithdrawCardHolder {
        public final ImageView iconView;
        public final TextView cashText;

        public NewerViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imageView_channel);
            cashText = itemView.findViewById(R.id.textView_cash);
        }

        /**
         * Called from the WithdrawCardHolder constructor before iconView and cashText are set, so
         * it may use only v.
         */
        @Override
        public View findContentView(View v) {
            return v.findViewById(R.id.layout_content);
        }

        @Override
        public View findCardView(View v) {
            return v.findViewById(R.id.layout_card);
        }

        /**
         * applyCardLayout runs before the content is filled. Here context is the holder's own view
         * context, inherited from WithdrawCardHolder, which hides the adapter's field of the same
         * name.
         */
        public void bind(WithdrawData item, boolean isFirst, boolean isLast) {
            super.applyCardLayout(isFirst, isLast);

            WithdrawConfig.Channel.showIcon(context, iconView, item.channel);
            cashText.setText(context.getString(R.string.common_currency).concat(NumberUtil.formatFloat(item.cashAmount)));
            itemView.setActivated(diamondAmount >= item.assetAmount);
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
