/*
 * Lets the user convert one of three balances into another asset in fixed steps: each step spends
 * exchange.originAmount of the source balance and yields exchange.exchangeAmount.
 * exchange.originType picks the source: 1 reads the coin amount from RichOXManager, 2 the ticket
 * amount, and any other value the star amount. That choice decides which icons show, which balance
 * is checked and which toast appears. The max, minus and plus buttons move selectedAmount and
 * selectedResult together. The go button checks the amount, shows a progress bar and sends the
 * exchange through RichOXManager, and the dialog is dismissed on success.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.TransformResult;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ScreenWidthDialog;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.GemsExchange;

public class GemsExchangeDialog extends ScreenWidthDialog {

    /**
     * Exchange definition passed in. It must be non-null, because the constructor reads originType
     * from it immediately.
     */
    public GemsExchange exchange;

    public ImageView assetIcon;
    public ImageView assetTicketIcon;
    public ImageView assetStarIcon;
    public ImageView totalCoinIcon;
    public ImageView totalTicketIcon;
    public ImageView totalStarIcon;
    public TextView amountText;
    public TextView resultText;
    public TextView assetInfoText;
    public TextView maxButton;
    public ImageView subButton;
    public ImageView addButton;
    public TextView goButton;
    /**
     * Source units the user has picked. It is always a multiple of originAmount, because every
     * change adds one unit, subtracts one unit or rounds down to whole units.
     */
    public int selectedAmount;
    /**
     * Target amount shown for the selection. Every button keeps it equal to selectedAmount /
     * originAmount * exchangeAmount.
     */
    public int selectedResult;
    public ContentLoadingProgressBar progressBar;
    /**
     * Balance read once in initViews. The go button checks against this snapshot, while the max
     * and plus buttons re-read the live balance.
     */
    public int assetTotal;
    public int exchangeType;
    /**
     * Kept for the show event reported from onCreate.
     */
    public Context context;

    public GemsExchangeDialog(Context context, GemsExchange exchange) {
        super(context);
        this.exchange = exchange;
        this.exchangeType = exchange.originType;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.dialog_gems_exchange);
        initViews();
        // The show event is reported only after the views are set up.
        EventReporter.reportExchangeShow(context);
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    public void initViews() {
        findViewById(R.id.exchange_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        assetIcon = (ImageView) findViewById(R.id.icon_asset_icon);
        assetTicketIcon = (ImageView) findViewById(R.id.icon_asset_ticket);
        assetStarIcon = (ImageView) findViewById(R.id.icon_asset_star);
        totalCoinIcon = (ImageView) findViewById(R.id.icon_total_asset_icon);
        totalTicketIcon = (ImageView) findViewById(R.id.icon_total_asset_ticket);
        totalStarIcon = (ImageView) findViewById(R.id.icon_total_asset_star);
        resultText = (TextView) findViewById(R.id.exchange_result);
        amountText = (TextView) findViewById(R.id.exchange_amount);
        assetInfoText = (TextView) findViewById(R.id.asset_amount_info);
        goButton = (TextView) findViewById(R.id.exchange_go);
        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress_start);
        // The dialog starts with the go button showing and the progress bar hidden; startLoading
        // and stopLoading swap the two.
        progressBar.setVisibility(View.GONE);
        goButton.setVisibility(View.VISIBLE);
        maxButton = (TextView) findViewById(R.id.exchange_max);
        maxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int maxAmount;
                // Largest whole multiple of the exchange unit that the user can afford
                if (exchange.originType == 1) {
                    // Integer division drops the remainder: with 1,234 coins and originAmount 100,
                    // 1234 / 100 = 12, and 12 * 100 gives 1,200.
                    maxAmount = (int) RichOXManager.getInstance().getCoinAmount() / exchange.originAmount * exchange.originAmount;
                } else if (exchange.originType == 2) {
                    maxAmount = (int) RichOXManager.getInstance().getTicketAmountValue() / exchange.originAmount * exchange.originAmount;
                } else {
                    maxAmount = (int) RichOXManager.getInstance().getStarAmount() / exchange.originAmount * exchange.originAmount;
                }
                // A balance below one unit rounds to 0, so the user gets the not-enough toast and
                // the current selection is left unchanged.
                if (maxAmount <= 0) {
                    ToastUtil2.showToast(getContext(), R.string.habit_exchange_asset_not_enough);
                } else {
                    selectedAmount = maxAmount;
                    // The result scales by whole steps: 1,200 / 100 = 12 steps, and with
                    // exchangeAmount 5 that gives 60.
                    selectedResult = maxAmount / exchange.originAmount * exchange.exchangeAmount;
                    amountText.setText(NumberUtil.formatInt(selectedAmount));
                    resultText.setText(NumberUtil.formatInt(selectedResult));
                }
            }
        });
        subButton = (ImageView) findViewById(R.id.exchange_sub);
        addButton = (ImageView) findViewById(R.id.exchange_add);
        // Only the source's pair of icons stays visible, and the matching format string receives
        // the balance formatted by NumberUtil.
        if (exchangeType == 1) {
            assetIcon.setVisibility(View.VISIBLE);
            totalCoinIcon.setVisibility(View.VISIBLE);
            assetTicketIcon.setVisibility(View.GONE);
            totalTicketIcon.setVisibility(View.GONE);
            assetStarIcon.setVisibility(View.GONE);
            totalStarIcon.setVisibility(View.GONE);
            String format = getContext().getString(R.string.habit_exchange_coin_asset);
            assetTotal = (int) RichOXManager.getInstance().getCoinAmount();
            assetInfoText.setText(String.format(format, NumberUtil.formatInt(assetTotal)));
        } else if (exchangeType == 2) {
            assetIcon.setVisibility(View.GONE);
            totalCoinIcon.setVisibility(View.GONE);
            assetTicketIcon.setVisibility(View.VISIBLE);
            totalTicketIcon.setVisibility(View.VISIBLE);
            assetStarIcon.setVisibility(View.GONE);
            totalStarIcon.setVisibility(View.GONE);
            String format = getContext().getString(R.string.habit_exchange_ticket_asset);
            assetTotal = (int) RichOXManager.getInstance().getTicketAmountValue();
            assetInfoText.setText(String.format(format, NumberUtil.formatInt(assetTotal)));
        } else {
            assetIcon.setVisibility(View.GONE);
            totalCoinIcon.setVisibility(View.GONE);
            assetTicketIcon.setVisibility(View.GONE);
            totalTicketIcon.setVisibility(View.GONE);
            assetStarIcon.setVisibility(View.VISIBLE);
            totalStarIcon.setVisibility(View.VISIBLE);
            String format = getContext().getString(R.string.habit_exchange_star_asset);
            assetTotal = (int) RichOXManager.getInstance().getStarAmount();
            assetInfoText.setText(String.format(format, NumberUtil.formatInt(assetTotal)));
        }
        // The selection starts at one step whatever the balance; the go button later rejects it if
        // the balance snapshot is smaller.
        selectedAmount = exchange.originAmount;
        selectedResult = exchange.exchangeAmount;
        amountText.setText(NumberUtil.formatInt(selectedAmount));
        resultText.setText(NumberUtil.formatInt(selectedResult));
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops only once the amount has reached 0: with a unit of 100, a selection of 100
                // drops to 0, and further clicks do nothing.
                if (selectedAmount <= 0) {
                    return;
                }
                selectedAmount -= exchange.originAmount;
                selectedResult -= exchange.exchangeAmount;
                amountText.setText(NumberUtil.formatInt(selectedAmount));
                resultText.setText(NumberUtil.formatInt(selectedResult));
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int newAmount;
                int asset;
                if (exchange.originType == 1) {
                    asset = (int) RichOXManager.getInstance().getCoinAmount();
                } else if (exchange.originType == 2) {
                    asset = (int) RichOXManager.getInstance().getTicketAmountValue();
                } else {
                    asset = (int) RichOXManager.getInstance().getStarAmount();
                }
                newAmount = selectedAmount + exchange.originAmount;
                // Refuses a step that would exceed the live balance: with 250 coins, a unit of 100
                // and 200 selected, 300 > 250, so nothing changes.
                if (newAmount > asset) {
                    return;
                }
                selectedAmount += exchange.originAmount;
                selectedResult += exchange.exchangeAmount;
                amountText.setText(NumberUtil.formatInt(selectedAmount));
                resultText.setText(NumberUtil.formatInt(selectedResult));
            }
        });
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An amount of 0, reachable with the minus button, is rejected with the not-enough
                // toast before any balance check.
                if (selectedAmount < 1) {
                    ToastUtil2.showToast(getContext(), R.string.habit_exchange_asset_not_enough);
                    return;
                }
                // Compared with the snapshot taken in initViews, not the current balance; the
                // toast text follows exchangeType.
                if (selectedAmount > assetTotal) {
                    if (exchangeType == 1) {
                        ToastUtil2.showToast(getContext(), R.string.not_enough_coins);
                    } else if (exchangeType == 2) {
                        ToastUtil2.showToast(getContext(), R.string.not_enough_tickets);
                    } else {
                        ToastUtil2.showToast(getContext(), R.string.not_enough_stars);
                    }
                    return;
                }
                // The event label is "coin" when exchangeType is 1 and "ticket" for every other
                // type.
                EventReporter.reportExchangeClick(getContext(), exchangeType == 1 ? "coin" : "ticket");
                // Loading starts before the request, so the go button is hidden and cannot be
                // pressed again while the exchange is in flight.
                startLoading();
                // Sends the task id and the selected source amount; the callback decides whether
                // the dialog closes.
                RichOXManager.getInstance().exchangeAsset(exchange.taskId, selectedAmount, new RichoxCallback<TransformResult>() {
                    @Override
                    public void onSuccess(TransformResult transformResult) {
                        stopLoading();
                        EventReporter.reportExchangeSuccess(getContext(), exchangeType == 1 ? "coin" : "ticket");
                        EventReporter.reportExchangeDiamondSuccess(getContext());
                        // The medal event carries the result's prize delta as a string and is
                        // skipped when no result object comes back.
                        if (transformResult != null) {
                            MedalsManager.getInstance().reportEventWithParam(getContext(), "diamond_exchange", String.valueOf(transformResult.getDeltaPrizeAmount()));
                        }
                        dismiss();
                    }

                    @Override
                    public void onFailed(int error, String reason) {
                        stopLoading();
                        ToastUtil2.showToast(getContext(), R.string.habit_task_no_network);
                    }
                });
            }
        });
    }

    /**
     * Both loading helpers post through HandlerUtil.runOnMain, so they can be called from the
     * exchange callback as well as from a click.
     */
    public final void startLoading() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                goButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void stopLoading() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                goButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
