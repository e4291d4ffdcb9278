/*
 * RecyclerView adapter that shows one WithdrawGroupView for each ChannelWithdrawInfo in the list.
 * Rows are inflated through the activity, and every group gets the same click listener, which
 * receives the WithdrawData the user picks.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.ChannelWithdrawInfo;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.wallet.WithdrawGroupView;

import java.util.List;

public class ChannelWithdrawAdapter extends RecyclerView.Adapter<ChannelWithdrawAdapter.ChannelViewHolder> {

    public final Activity activity;
    public List<ChannelWithdrawInfo> channels;
    /**
     * Read when a row binds, so rows bound before setClickListener keep whatever listener was set
     * at that time.
     */
    public OnWithdrawClickListener clickListener;

    public interface OnWithdrawClickListener {
        void onWithdrawClick(WithdrawData withdrawData);
    }

    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        public final WithdrawGroupView groupView;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            groupView = itemView.findViewById(R.id.withdrawGroupView);
        }

        public void bind(ChannelWithdrawInfo data) {
            // Gives the whole channel group to the view, which fills itself from it and uses the
            // listener for its own items.
            groupView.setData(data);
            groupView.setClickListener(clickListener);
        }
    }

    public ChannelWithdrawAdapter(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.viewholder_withdraw_group, parent, false);
        return new ChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        // channels is non-null here because getItemCount returns 0 for a null list.
        ChannelWithdrawInfo channelGroup = channels.get(position);
        holder.bind(channelGroup);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return channels != null ? channels.size() : 0;
    }

    /**
     * Only stores the list reference and does not notify the adapter. A refresh has to be asked
     * for separately before the rows change.
     */
    public void setData(List<ChannelWithdrawInfo> channels) {
        this.channels = channels;
    }

    public void setClickListener(OnWithdrawClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
