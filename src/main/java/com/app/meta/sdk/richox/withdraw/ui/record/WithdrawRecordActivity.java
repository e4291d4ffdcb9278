/*
 * Lists the user's withdrawal records, passed in as a serialized ArrayList, newest first in a
 * vertical RecyclerView. onCreate reads the list from the Intent, initView binds the title bar,
 * feedback button, list and empty view, and initData sorts the records and attaches the adapter or
 * shows the empty view. Each row shows the channel icon, a status label colored by status code,
 * the locale-formatted amount and the request time. A row with a gift-card comment offers a redeem
 * link that opens the URL, or tap-to-copy code and PIN rows, and these replace the status label.
 */
package com.app.meta.sdk.richox.withdraw.ui.record;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.core.util.ScreenUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawConfig;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.widget.EmptyContentView;
import com.app.meta.sdk.ui.widget.TitleView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class WithdrawRecordActivity extends BaseActivity {

    /**
     * The same list instance is sorted in place and then handed to the adapter, so the adapter
     * shows the sorted order.
     */
    public ArrayList<WithdrawRecord> records = new ArrayList<>();
    public RecyclerView recordList;
    public WithdrawRecordAdapter adapter;
    public TitleView titleView;
    public ImageView feedbackButton;
    public EmptyContentView emptyView;

    /**
     * An empty or null URL only shows a "preparing" toast. Otherwise the URL opens in an external
     * viewer, and NEW_TASK lets this start from a non-Activity context.
     */
    public static void getGiftCardCode(final Context context, final String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show(context, StringRes.meta_sdk_withdraw_result_title_gift_card_preparing);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception | Error e) {
                e.printStackTrace();
                WebViewActivity.start(context, context.getString(StringRes.meta_sdk_withdraw_result_redeem), url);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.meta_sdk_activity_withdraw_record);
        // Uses the same key that start() writes. If the extra is missing this is null, and
        // sortRecords and initData both handle that case.
        records = (ArrayList<WithdrawRecord>) getIntent().getSerializableExtra("key_record_list");

        // initView has to run first, because initData uses recordList and emptyView.
        initView();
        initData();
    }

    public final void initData() {
        adapter = new WithdrawRecordAdapter(this);
        // Sorting happens before setData, so the first bind already shows the newest record at the
        // top.
        sortRecords();
        recordList.setLayoutManager(new LinearLayoutManager(this));
        // With span 1 and horizontal spacing 0, the decoration only adds a 4dp top gap above every
        // row after the first.
        recordList.addItemDecoration(new SpaceItemDecoration(1, ScreenUtil.dp2px(this, 4), 0));
        recordList.setAdapter(adapter);

        // A null or empty list leaves the adapter without data, so getItemCount returns 0 and only
        // the empty view is shown.
        if (records != null && records.size() != 0) {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
            adapter.setData(records);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public final void initView() {
        titleView = findViewById(ViewIds.titleView);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 反馈按钮点击
        feedbackButton = findViewById(ViewIds.imageView_feedback);
        feedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is handed to the MetaLogger listener together with this activity, and
                // no feedback screen is opened from here.
                MetaLogger.getInstance().getListener().onWithdrawRecordFeedbackClick(WithdrawRecordActivity.this);
            }
        });


        recordList = findViewById(ViewIds.withdraw_record_list);

        emptyView = findViewById(ViewIds.empty_content_view);
    }

    /**
     * Sorts in place by request timestamp, newest first. With timestamps 100 and 200, compare(100,
     * 200) returns 1, so 200 comes first. Equal timestamps return 0, and the stable sort keeps
     * them in their original order.
     */
    public final void sortRecords() {
        if (records == null) {
            return;
        }
        // 按申请时间倒序
        Collections.sort(records, new Comparator<WithdrawRecord>() {
            @Override
            public int compare(WithdrawRecord r1, WithdrawRecord r2) {
                if (r1.mRequestTimeStamp < r2.mRequestTimeStamp) {
                    return 1;
                }
                if (r1.mRequestTimeStamp == r2.mRequestTimeStamp) {
                    return 0;
                }
                return -1;
            }
        });
    }

    /**
     * The list goes in as a Serializable extra under the key that onCreate reads back.
     */
    public static void start(Context context, ArrayList<WithdrawRecord> records) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        intent.putExtra("key_record_list", records);
        context.startActivity(intent);
    }

    /**
     * Finds each row's views once at creation so recycled rows can be rebound without further
     * lookups.
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public final ImageView channelIcon;
        public final TextView statusText;
        public final TextView cashText;
        public final TextView timeText;
        public final TextView codeText;
        public final TextView pinText;
        public final TextView redeemText;
        public final View codeLayout;
        public final View pinLayout;

        public RecordViewHolder(View view) {
            super(view);
            channelIcon = view.findViewById(ViewIds.imageView_channel);
            statusText = view.findViewById(ViewIds.textView_status);
            cashText = view.findViewById(ViewIds.textView_cash);
            timeText = view.findViewById(ViewIds.textView_time);
            codeLayout = view.findViewById(ViewIds.layout_code);
            codeText = view.findViewById(ViewIds.textView_code);
            pinLayout = view.findViewById(ViewIds.layout_pin);
            pinText = view.findViewById(ViewIds.textView_pin);
            redeemText = view.findViewById(ViewIds.textView_redeem);
        }

        /**
         * Fills every view on each bind and resets visibility first, because a recycled holder
         * still carries the previous record's state.
         */
        public final void bindRecord(final WithdrawRecord record) {
            final Context context = itemView.getContext();
            final WithdrawConfig.Channel channel = record.getChannel();
            WithdrawConfig.Channel.showIcon(context, channelIcon, channel);

            int color = ColorRes.meta_sdk_text_withdraw_record_status_paying;
            // The status label is shown again on every bind, because a previous redeem, code or
            // PIN row may have hidden it.
            statusText.setVisibility(View.VISIBLE);
            // Codes 100 (success color), 4, 2, 1 and 3 (default paying color) each get their own
            // label. Any other value, such as 0 or 5, shows "failed" in the fail color. Every
            // branch breaks, so placing default in the middle does not change the result.
            switch (record.mStatus) {
                case 100:
                    statusText.setText(StringRes.meta_sdk_withdraw_record_status_success);
                    color = ColorRes.meta_sdk_text_withdraw_record_status_success;
                    break;
                case 4:
                    statusText.setText(StringRes.meta_sdk_withdraw_record_status_processing);
                    break;
                default:
                    statusText.setText(StringRes.meta_sdk_withdraw_record_status_failed);
                    color = ColorRes.meta_sdk_text_withdraw_record_status_fail;
                    break;
                case 2:
                    statusText.setText(StringRes.meta_sdk_withdraw_record_status_verify_success);
                    break;
                case 1:
                    statusText.setText(StringRes.meta_sdk_withdraw_record_status_waiting_verify);
                    break;
                case 3:
                    statusText.setText(StringRes.meta_sdk_withdraw_record_status_verify_failed);
                    break;
            }
            statusText.setTextColor(context.getColor(color));

            NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());

            // Formatted with the device locale, for example 1234.5 shows as "1,234.5" in a US
            // locale.
            cashText.setText(numberFormat.format(record.mCashAmount));
            timeText.setText(TimeUtil.getFormatTime(record.mRequestTimeStamp, "yyyy-MM-dd HH:mm"));

            // All optional gift-card rows start hidden, and only the branches below show them
            // again.
            codeLayout.setVisibility(View.GONE);
            pinLayout.setVisibility(View.GONE);
            redeemText.setVisibility(View.GONE);

            final String code = record.getComment().getCode();
            final String pin = record.getComment().getPin();
            // For URL-type comments the code field holds the redeem URL, which is passed to
            // getGiftCardCode, and the status label is replaced by the redeem link.
            if (record.getComment().isUrlType()) {
                redeemText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getGiftCardCode(context, code);
                    }
                });
                redeemText.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.GONE);
            } else {
                // Code and PIN are checked separately, so a record can show either row, both, or
                // neither. The status label stays visible only when both are empty.
                if (!TextUtils.isEmpty(code)) {
                    codeText.setText(context.getString(StringRes.meta_sdk_withdraw_record_code, code));
                    codeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                            // The clip label is empty, so only the code text is placed on the
                            // clipboard, followed by a confirmation toast.
                            ClipData clipboardData = ClipData.newPlainText("", code);
                            clipboard.setPrimaryClip(clipboardData);
                            ToastUtil.show(context, StringRes.meta_sdk_withdraw_record_code_copied);
                        }
                    });
                    codeLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(pin)) {
                    pinText.setText(context.getString(StringRes.meta_sdk_withdraw_record_pin, pin));
                    pinLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                            ClipData clipboardData = ClipData.newPlainText("", pin);
                            clipboard.setPrimaryClip(clipboardData);
                            ToastUtil.show(context, StringRes.meta_sdk_withdraw_record_pin_copied);
                        }
                    });
                    pinLayout.setVisibility(View.VISIBLE);
                    statusText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Static entry point the adapter uses, delegating to bindRecord.
         */
        public static void bindViewHolder(RecordViewHolder holder, WithdrawRecord record) {
            holder.bindRecord(record);
        }
    }

    /**
     * Holds only a reference to the list given to setData, so the caller must call
     * notifyDataSetChanged afterwards, as initData does.
     */
    public static class WithdrawRecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        public List<WithdrawRecord> records;
        public final Context context;

        public WithdrawRecordAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            // Reports 0 items until setData has been called with a non-null list.
            return records != null ? records.size() : 0;
        }

        @Override
        public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, as RecyclerView requires, because the view is
            // attached by the RecyclerView itself.
            View itemView = LayoutInflater.from(context).inflate(LayoutRes.meta_sdk_viewholder_withdraw_record, parent, false);
            return new RecordViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecordViewHolder holder, int position) {
            RecordViewHolder.bindViewHolder(holder, records.get(position));
        }

        /**
         * Stores the list by reference without copying, so later changes to it show up only after
         * a notify call.
         */
        public void setData(List<WithdrawRecord> records) {
            this.records = records;
        }

    }
}
