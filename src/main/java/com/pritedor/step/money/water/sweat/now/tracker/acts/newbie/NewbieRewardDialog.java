/*
 * Shows a dialog announcing a ticket reward: the amount with an enlarged prefix symbol, and its
 * cash value at 1000 tickets per unit. Creating it reports the show events and marks the daily
 * guide as shown. Its button opens the offer wall, reports the entrance click and dismisses the
 * dialog. setAmount must be called before the dialog is created, because bindViews reads amount
 * only once, during onDialogCreate.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ScreenWidthDialog;

public class NewbieRewardDialog extends ScreenWidthDialog {

    public TextView ticketAmountView;
    public TextView ticketCashView;

    public TextView goButton;

    /**
     * Default of 100 tickets; setAmount keeps it when given zero or a negative value.
     */
    public int amount = 100;

    public void setAmount(int amount) {
        if (amount > 0) {
            this.amount = amount;
        }
    }

    public NewbieRewardDialog(Context context) {
        super(context);
    }

    @Override
    public void onDialogCreate(Bundle savedInstanceState) {
        super.onDialogCreate(savedInstanceState);
        // The layout must be set before bindViews, which looks up its views inside it.
        setContentLayout(R.layout.layout_guide_cash_new);
        bindViews();
        // Neither Back nor an outside touch closes it, so the go button is the exit this class
        // provides.
        setCancelableOnBack(false);
        setCancelableOnTouchOutside(false);

        EventReporter.reportNewbieRewardDialogShow(getDialogContext());
        EventTracker.reportInstallActiveDialogShow(getDialogContext(), InstallActiveManager.getInstance().getEntranceStatus(getDialogContext()));
        DailyCacheManager.instance.setDailyGameGuideShown(getDialogContext(), true);
    }

    public final void bindViews() {
        ticketAmountView = (TextView) findView(R.id.newbie_reward_ticket_amount);
        ticketCashView = (TextView) findView(R.id.newbie_reward_ticket_cash);
        goButton = (TextView) findView(R.id.newbie_reward_go);

        SpannableStringBuilder builder = new SpannableStringBuilder();
        String symbol = getDialogContext().getString(R.string.common_multiply);
        // str begins with symbol, so start is 0 and the 36dp span covers only the symbol; for an
        // amount of 100, the digits and the trailing space keep the layout's text size.
        String str = symbol + amount + " ";
        int start = str.indexOf(symbol);
        int end = start + symbol.length();
        builder.append(str);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(getDialogContext(), 36.0F)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ticketAmountView.setText(builder);
        String format = getDialogContext().getString(R.string.cash_amount);
        // Converts tickets to cash at 1000 per unit in float arithmetic: 100 gives 0.1 and 2500
        // gives 2.5.
        float cash = (float) amount * 1f / 1000;
        ticketCashView.setText(String.format(format, NumberUtil.formatAmount(cash)));

        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WithdrawOfferwallActivity finishes at once in onCreate if the entrance is no
                // longer valid when it opens.
                WithdrawOfferwallActivity.start(getDialogContext());
                EventTracker.reportInstallActiveEntranceClick(getDialogContext(), InstallActiveManager.getInstance().getEntranceStatus(getDialogContext()));
                dismissDialog();
            }
        });
    }
}
