/*
 * Shows withdrawal records from the SDK model as rows, each with a request day and a cash amount.
 * setRecords keeps the caller's list and refreshes every row. Each bind inserts both values into
 * string resource templates.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class WithdrawRecordAdapter extends RecyclerView.Adapter<WithdrawRecordAdapter.RecordViewHolder> {

    public List<WithdrawRecord> records = new ArrayList<>();

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_invite_earn_item, parent, false);
        return new RecordViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {

        Context context = holder.rewardTimeView.getContext();
        WithdrawRecord record = records.get(position);
        String timeStr = record.mRequestDay;
        // The currency string is placed in front of the formatted amount, and the result is passed
        // to the reward template through String.format. For example, a currency string "$" and an
        // amount that formats as "1.50" put "$1.50" into the template's placeholder.
        String amount = context.getString(R.string.common_currency) + NumberUtil.formatDouble(record.mCashAmount);
        holder.rewardTimeView.setText(String.format(context.getString(R.string.invite_share_reward_time), timeStr));
        holder.rewardAmountView.setText(String.format(context.getString(R.string.invite_share_reward), amount));
    }

    public void setRecords(List<WithdrawRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so after setRecords(null) no row is bound and
        // records.get is never reached.
        return records == null || records.size() == 0 ? 0 : records.size();
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {

        public TextView rewardTimeView;
        public TextView rewardAmountView;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);

            rewardTimeView = itemView.findViewById(R.id.reward_time);
            rewardAmountView = itemView.findViewById(R.id.reward_amount);
        }
    }
}
