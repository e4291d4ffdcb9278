/*
 * Shows the reward granted for an invite. The coin and ticket amounts given to the constructor are
 * read once, when the dialog is created, and each appears in its own panel only when it is
 * positive. The close button dismisses the dialog, and the withdraw button opens the home screen's
 * withdrawal page before closing.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ScreenWidthDialog;

public class InviteRewardDialog extends ScreenWidthDialog {

    public int coinAmount;
    public int ticketAmount;

    public TextView closeButton;
    public TextView withdrawButton;

    public View coinPanel;
    public TextView coinRewardText;

    public View ticketPanel;
    public TextView ticketRewardText;

    /**
     * The amounts are only stored here and setupViews reads them in onCreate. Changing the fields
     * after creation therefore does not update the panels.
     */
    public InviteRewardDialog(Context context, int coinAmount, int ticketAmount) {
        super(context);
        this.coinAmount = coinAmount;
        this.ticketAmount = ticketAmount;
    }

    @Override
    public void onCreate(Bundle saveState) {
        super.onCreate(saveState);
        // The content layout must be set before setupViews, because findView looks up views inside
        // it.
        setContentLayout(R.layout.dialog_invite_reward_success);
        setupViews();
    }

    public final void setupViews() {
        closeButton = (TextView) findView(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        withdrawButton = (TextView) findView(R.id.withdraw);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is fixed: start the home screen with "withdrawal", finish whatever
                // activity AppContext reports on top, then dismiss the dialog.
                HomeActivity.start(getDialogContext(), "withdrawal");
                AppContext.getTopActivity().finish();
                dismissDialog();
            }
        });

        coinPanel = findView(R.id.coin_panel);
        coinRewardText = (TextView) findView(R.id.coin_reward);
        // A zero or negative amount hides the whole panel with GONE, so it takes no space. For
        // example, 100 coins and 0 tickets shows only the coin panel.
        if (coinAmount > 0) {
            coinPanel.setVisibility(View.VISIBLE);
            coinRewardText.setText(NumberUtil.formatInt(coinAmount));
        } else {
            coinPanel.setVisibility(View.GONE);
        }

        ticketPanel = findView(R.id.ticket_panel);
        ticketRewardText = (TextView) findView(R.id.ticket_reward);
        if (ticketAmount > 0) {
            ticketPanel.setVisibility(View.VISIBLE);
            ticketRewardText.setText(NumberUtil.formatInt(ticketAmount));
        } else {
            ticketPanel.setVisibility(View.GONE);
        }
    }
}
