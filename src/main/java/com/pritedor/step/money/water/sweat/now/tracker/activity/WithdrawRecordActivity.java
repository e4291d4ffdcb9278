/*
 * Shows the user's withdrawal history as a list, or an empty panel when there are no records.
 * onCreate sets up the views, asks RichOXManager to refresh assets, then observes its
 * withdraw-record stream. Each update either shows the empty panel or hands the list to
 * RecordAdapter and redraws it. RecordAdapter draws one row per record plus a trailing footer row.
 * For non-PayPal channels a row may show code and PIN panels that copy their values to the
 * clipboard when tapped. initView must run before initData, because the observer writes to the
 * panels and adapter that initView assigns.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;
import com.bririlin.meta.helpcenter.HelpCenter;

import java.util.List;

public class WithdrawRecordActivity extends BaseActivity {

    /**
     * Assigned in initView and null before it; emptyPanel and recordPanel are never both visible
     * after an update.
     */
    public RecyclerView recyclerView;
    public RecordAdapter adapter;
    public View emptyPanel;
    public View recordPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        // Runs first because the observer registered in initData uses adapter, emptyPanel and
        // recordPanel, which are only assigned here.
        initView();
        // The refresh starts before the observer is attached; the observer then takes updates for
        // as long as this activity's lifecycle allows.
        requestWithdrawRecords();
        initData();
    }

    public final void requestWithdrawRecords() {
        RichOXManager.getInstance().refreshAssets();
    }

    public final void initData() {
        // Passing this activity as lifecycle owner ties delivery of updates to its lifecycle, so
        // no explicit unregister is done.
        RichOXManager.getInstance().getWithdrawRecords().observe(this, new Observer<List<WithdrawRecord>>() {
            @Override
            public void onChanged(List<WithdrawRecord> withdrawRecords) {
                // A null list and an empty list are handled the same way: show the empty panel and
                // leave the adapter untouched.
                if (withdrawRecords == null || withdrawRecords.size() == 0) {
                    emptyPanel.setVisibility(View.VISIBLE);
                    recordPanel.setVisibility(View.GONE);
                    return;
                }
                emptyPanel.setVisibility(View.GONE);
                recordPanel.setVisibility(View.VISIBLE);
                // The adapter keeps this exact list reference rather than a copy, and
                // notifyDataSetChanged redraws every row, including the footer.
                adapter.setRecords(withdrawRecords);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.withdraw_record_list);
        adapter = new RecordAdapter(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // Tapping anywhere on the title panel closes the screen; it acts as the back control.
        findViewById(R.id.title_view_panel).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        // Opens the help center with this activity as its context.
        findViewById(R.id.imageView_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpCenter.getInstance().openHelpCenter(WithdrawRecordActivity.this);
            }
        });
        emptyPanel = findViewById(R.id.withdraw_empty_panel);
        recordPanel = findViewById(R.id.withdraw_record_panel);
    }

    /**
     * Uses two row kinds: one row per withdrawal record, and a single footer row after the last
     * record.
     */
    public static class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Only viewTypeRecord is checked in onCreateViewHolder, so any other type value gets a
         * footer holder.
         */
        public int viewTypeRecord = 1;
        public int viewTypeFooter = 2;
        /**
         * Null until setRecords is first called; getItemCount reports zero rows while it is null
         * or empty.
         */
        public List<WithdrawRecord> records;

        public final Context context;

        public RecordAdapter(Context context) {
            this.context = context;
        }

        public void setRecords(List<WithdrawRecord> records) {
            this.records = records;
        }

        @Override
        public int getItemCount() {
            // Worked example: three records give 3 + 1 = 4 rows, at positions 0 to 2 for records
            // and position 3 for the footer. An empty list gives 0, so no footer appears either.
            int count = 0;
            if (records != null && records.size() > 0) {
                count = records.size();
                // one extra row for the "no more" footer
                count += 1;
            }
            return count;
        }

        @Override
        public int getItemViewType(int position) {
            // Given getItemCount, only the last position is at or past records.size(), so exactly
            // one footer is produced.
            if (position < records.size()) {
                return viewTypeRecord;
            }
            return viewTypeFooter;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder0, int position) {
            // The footer row has nothing to bind, so positions past the records are skipped.
            if (position < records.size()) {
                RecordViewHolder holder = (RecordViewHolder) holder0;
                WithdrawRecord record = records.get(position);
                holder.time.setText(record.mRequestDay);
                // The cash amount is narrowed to float, formatted by NumberUtil, then placed into
                // the cash-amount string resource.
                String amount = NumberUtil.formatFloat((float) record.mCashAmount);
                String amountText = context.getResources().getString(R.string.withdraw_record_cash_amount, amount);
                holder.amount.setText(amountText);
                // Channel names are compared exactly. Both panels are hidden explicitly because
                // holders are recycled, and a holder may still show panels from a gift-card row
                // bound earlier.
                if (record.mWithdrawChannel.equals("PAYPAL")) {
                    holder.icon.setImageResource(R.drawable.ic_withdraw_paypal_small);
                    holder.pinPanel.setVisibility(View.GONE);
                    holder.codePanel.setVisibility(View.GONE);
                } else {
                    // A channel not listed here clears the icon on this holder.
                    if (record.mWithdrawChannel.equals("AMAZON")) {
                        holder.icon.setImageResource(R.drawable.ic_withdraw_amazon_small);
                    } else if (record.mWithdrawChannel.equals("US_VISA")) {
                        holder.icon.setImageResource(R.drawable.ic_withdraw_visa_small);
                    } else if (record.mWithdrawChannel.equals("US_TARGET")) {
                        holder.icon.setImageResource(R.drawable.ic_withdraw_target_small);
                    } else if (record.mWithdrawChannel.equals("GOOGLE_PLAY")) {
                        holder.icon.setImageResource(R.drawable.ic_withdraw_google_small);
                    } else if (record.mWithdrawChannel.equals("US_WALMART")) {
                        holder.icon.setImageResource(R.drawable.ic_withdraw_walmart_small);
                    } else {
                        holder.icon.setImageDrawable(null);
                    }
                    // The comment's type picks which panels appear. code and pin are final so the
                    // click listeners below can capture this row's values.
                    WithdrawRecord.Comment comment = record.getComment();
                    int type = comment.getType();
                    final String code = comment.getCode();
                    final String pin = comment.getPin();
                    // When both code and pin are empty, both panels are hidden whatever the type
                    // is.
                    if (TextUtils.isEmpty(code) && TextUtils.isEmpty(pin)) {
                        holder.pinPanel.setVisibility(View.GONE);
                        holder.codePanel.setVisibility(View.GONE);
                    } else {
                        try {
                            // Type 1 and type 3 show only the code panel; type 1 uses the code
                            // format string and type 3 uses the URL format string. Type 2 and type
                            // 4 show both code and PIN. Any other type hides both panels.
                            switch (type) {
                                case 1:
                                case 3: {
                                    holder.pinPanel.setVisibility(View.GONE);
                                    holder.codePanel.setVisibility(View.VISIBLE);
                                    String text = type == 1 ? holder.code.getResources().getString(R.string.withdraw_record_code_value) : holder.code.getResources().getString(R.string.withdraw_record_url_value);
                                    holder.code.setText(String.format(text, code));
                                    // A new listener is set on every bind, so a recycled holder
                                    // copies the current row's code. The code goes to the
                                    // clipboard as plain text labelled "Label", followed by a
                                    // toast.
                                    holder.codePanel.setOnClickListener(new DebouncedClickListener() {
                                        @Override
                                        public void onSafeClick(View v) {
                                            ClipboardManager clipboardManager = (ClipboardManager) holder.codeCopy.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", code));
                                            ToastHelper.getInstance().show(Toast.makeText(holder.codeCopy.getContext(), R.string.withdraw_record_copy_code, Toast.LENGTH_SHORT));
                                        }
                                    });
                                }
                                break;
                                case 2:
                                case 4: {
                                    // Unlike cases 1 and 3, both panels are made visible here,
                                    // each with its own copy listener.
                                    holder.codePanel.setVisibility(View.VISIBLE);
                                    String text = holder.code.getResources().getString(R.string.withdraw_record_code_value);
                                    holder.code.setText(String.format(text, code));
                                    holder.codePanel.setOnClickListener(new DebouncedClickListener() {
                                        @Override
                                        public void onSafeClick(View v) {
                                            ClipboardManager clipboardManager = (ClipboardManager) holder.codeCopy.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", code));
                                            ToastHelper.getInstance().show(Toast.makeText(holder.codeCopy.getContext(), R.string.withdraw_record_copy_code, Toast.LENGTH_SHORT));
                                        }
                                    });
                                    holder.pinPanel.setVisibility(View.VISIBLE);
                                    String pinText = holder.pin.getResources().getString(R.string.withdraw_record_pin_value);
                                    holder.pin.setText(String.format(pinText, pin));
                                    // Copies the PIN rather than the code, and shows the
                                    // PIN-specific toast.
                                    holder.pinPanel.setOnClickListener(new DebouncedClickListener() {
                                        @Override
                                        public void onSafeClick(View v) {
                                            ClipboardManager clipboardManager = (ClipboardManager) holder.pinCopy.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                                            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", pin));
                                            ToastHelper.getInstance().show(Toast.makeText(holder.pinCopy.getContext(), R.string.withdraw_record_copy_pin, Toast.LENGTH_SHORT));
                                        }
                                    });
                                }
                                break;
                                // Unknown types still hide both panels, so no stale panel survives
                                // from a recycled row.
                                default: {
                                    holder.pinPanel.setVisibility(View.GONE);
                                    holder.codePanel.setVisibility(View.GONE);
                                }
                                break;
                            }
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                            holder.pinPanel.setVisibility(View.GONE);
                            holder.codePanel.setVisibility(View.GONE);
                        }
                    }
                }
                // Status values 1, 2 and 4 all show as paying and 100 as success; every other
                // value, including 0, shows as failed. Text and colour are set on every bind so
                // recycled rows never keep an old status.
                switch (record.mStatus) {
                    case 1:
                    case 2:
                    case 4:
                        holder.status.setText(R.string.withdraw_record_result_paying);
                        holder.status.setTextColor(context.getResources().getColor(R.color.withdraw_status_paying));
                        break;
                    case 100:
                        holder.status.setText(R.string.withdraw_record_result_success);
                        holder.status.setTextColor(context.getResources().getColor(R.color.withdraw_status_success));
                        break;
                    default:
                        holder.status.setText(R.string.withdraw_record_result_failed);
                        holder.status.setTextColor(context.getResources().getColor(R.color.withdraw_status_failed));
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == viewTypeRecord) {
                // The parent is passed for layout parameters, but attachToRoot is false because
                // RecyclerView attaches the row itself.
                RecordViewHolder holder = new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.viewholder_withdraw_record, parent, false));
                return holder;
            } else {
                NoMoreViewHolder holder = new NoMoreViewHolder(LayoutInflater.from(context).inflate(R.layout.viewholder_withdraw_no_more, parent, false));
                return holder;
            }
        }
    }

    /**
     * Looks up every child view once when the holder is created, so binding only sets content.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView time;
        public TextView amount;
        public TextView status;
        public View codePanel;
        public TextView code;
        public ImageView codeCopy;
        public View pinPanel;
        public TextView pin;
        public ImageView pinCopy;

        public RecordViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View itemView) {
            icon = (ImageView) itemView.findViewById(R.id.withdraw_record_icon);
            time = (TextView) itemView.findViewById(R.id.withdraw_record_time);
            amount = (TextView) itemView.findViewById(R.id.withdraw_record_amount);
            status = (TextView) itemView.findViewById(R.id.withdraw_record_status);
            codePanel = itemView.findViewById(R.id.gift_card_code_panel);
            code = (TextView) itemView.findViewById(R.id.gift_card_code);
            codeCopy = (ImageView) itemView.findViewById(R.id.gift_card_code_copy);
            pinPanel = itemView.findViewById(R.id.gift_card_pin_panel);
            pin = (TextView) itemView.findViewById(R.id.gift_card_pin);
            pinCopy = (ImageView) itemView.findViewById(R.id.gift_card_pin_copy);
        }
    }

    /**
     * Holds no fields because the footer layout is static.
     */
    public static class NoMoreViewHolder extends RecyclerView.ViewHolder {

        public NoMoreViewHolder(View itemView) {
            super(itemView);
        }
    }
}
