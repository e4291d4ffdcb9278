/*
 * Builds a share card that sums a user's withdrawal records. initViews inflates the layout and
 * attaches a WithdrawRecordAdapter to a vertical list, and showEarnData fills the card later.
 * showEarnData draws a QR code for the invite code, writes a title that contains the total cash
 * with the amount coloured, and hands the records to the adapter padded to at least three rows.
 * Every constructor runs initViews, so the view fields are set before any caller reaches
 * showEarnData.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter.WithdrawRecordAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.QrCodeEncoder;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import java.util.List;

public class EarnShareView extends ConstraintLayout {

    public TextView titleView;
    public ImageView qrImageView;
    public RecyclerView rewardRecycler;
    public WithdrawRecordAdapter earnAdapter;

    public EarnShareView(Context context) {
        super(context);
        initViews(context);
    }

    public EarnShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public EarnShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public EarnShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Marked final, so subclasses cannot override a method the constructors call. The layout must
     * be inflated before the findViewById lookups, or they would find nothing.
     */
    public final void initViews(Context context) {
        inflate(context, R.layout.layout_share_earn_view, this);
        titleView = findViewById(R.id.share_earn_title);
        qrImageView = findViewById(R.id.share_zx);
        rewardRecycler = findViewById(R.id.share_earn_recycler);
        earnAdapter = new WithdrawRecordAdapter();
        rewardRecycler.setLayoutManager(new LinearLayoutManager(context));
        rewardRecycler.setAdapter(earnAdapter);
    }

    public void showEarnData(Context context, String inviteCode, List<WithdrawRecord> records) {
        if (!TextUtils.isEmpty(inviteCode)) {
            // Width and height come from the same dimension, so the code is square. With an empty
            // code or a null bitmap, the image view keeps whatever it showed before.
            Bitmap bitmap = QrCodeEncoder.createQrCode(inviteCode,
                    context.getResources().getDimensionPixelSize(R.dimen.invite_qr_size),
                    context.getResources().getDimensionPixelSize(R.dimen.invite_qr_size));
            if (bitmap != null) {
                qrImageView.setImageBitmap(bitmap);
            }
        }

        // A null or empty list leaves both the title and the list untouched.
        if (records != null && records.size() > 0) {
            double total = 0.0d;
            WithdrawRecord max = null;
            double maxAmount = 0.0d;
            // One pass gives both the sum and the largest record. For amounts 1.5 and 3.0 the
            // total is 4.5 and max is the 3.0 record. On a tie the first record is kept, because
            // the test is strictly greater.
            for (WithdrawRecord record : records) {
                double amount = record.mCashAmount;
                total += amount;
                if (amount > maxAmount) {
                    max = record;
                    maxAmount = amount;
                }
            }

            String currency = getResources().getString(R.string.common_currency);
            String money = currency + NumberUtil.formatDouble(total);
            String text = String.format(getContext().getString(R.string.invite_share_earn_title), money);

            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(text);
            // indexOf returns -1 when the formatted amount is not in the text, so the colour span
            // is set only for a positive start index. ei marks the character just after the
            // amount.
            int sti = text.indexOf(money);
            int ei = sti + money.length();
            if (sti > 0) {
                ssb.setSpan(
                        new ForegroundColorSpan(
                                getResources().getColor(R.color.invite_share_earn_money_tx)
                        ),
                        sti,
                        ei,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            titleView.setText(ssb);

            // pad the list to three rows with the largest record
            if (records.size() == 1) {
                // The padding appends to the caller's own list. With one record of 3.0, the list
                // passed in ends up holding that record three times.
                records.add(max);
                records.add(max);
            } else if (records.size() == 2) {
                records.add(max);
            }

            earnAdapter.setRecords(records);
        }
    }
}
