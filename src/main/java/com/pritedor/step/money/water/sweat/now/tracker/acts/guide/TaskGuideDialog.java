/*
 * Dialog that offers an advertiser or two from TaskGuideManager's cache at one guide point. The
 * point also picks the title icon and action area. setPoint, setRewards and setListener must be
 * called before the dialog is created, because onDialogCreate reads them through initViews. Every
 * button and ad card ends in reportAndDismiss, which logs the close with whether an advertiser was
 * shown. Only the exit callback also notifies the listener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.guide;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.anim.AnimUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.BaseDialog2;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class TaskGuideDialog extends BaseDialog2 {


    /**
     * Called only from the exit_app_callback view, after the close is reported and the dialog
     * dismissed.
     */
    public interface TaskGuideDialogExitListener {

        void onExit();
    }

    public Context context;
    public String point;
    public int coinAmount;
    public int ticketAmount;

    public ImageView titleIconView;
    public TextView ticketAmountView;
    public View ticketPanel;
    public TextView coinAmountView;
    public View coinPanel;
    public LottieAnimationView rewardLottieView;

    public ConstraintLayout rewardArea;
    public TextView offerRewardActionView;

    public ConstraintLayout lessCoinArea;
    public ImageView lessCoinActionView;

    public ConstraintLayout exitAppArea;
    public ImageView exitAppActionView;

    public ImageView hotGameIconView;
    public TaskGuideAdView adView1, adView2;
    public MetaAdvertiser advertiser1, advertiser2;

    public TaskGuideDialogExitListener listener;

    public TextView exitAppCallbackView;

    /**
     * Set only when a random advertiser was picked, and sent with the close event.
     */
    public boolean hasAdvertiser = false;

    public TaskGuideDialog(Context context) {
        super(context);
        this.context = context;
    }


    @Override
    public void onDialogCreate(Bundle bundle) {
        super.onDialogCreate(bundle);
        this.setContentLayout(R.layout.dialog_task_guide);
        initViews();

        // getAdvertisers turns a missing, null or empty list into null, so inside this branch the
        // list has at least one entry.
        List<MetaAdvertiser> advertisers = TaskGuideManager.instance.getAdvertisers(point);
        if (advertisers != null) {
            advertiser1 = pickRandomAdvertiser(advertisers);
            if (advertiser1 != null) {
                hasAdvertiser = true;
                AnimUtil.startAnim(hotGameIconView);
                EventTracker.reportTaskGuideDialogShow(getDialogContext(), point);
            }
            // A null advertiser1 makes adView1 hide itself, so no empty card is left.
            adView1.setAdvertiser(advertiser1);

            // The second card shows the neighbour of the first pick: the next entry, or the
            // previous one when the pick was last. With size 3, a pick at 2 gives 1 and a pick at
            // 0 gives 1, so two or more entries always fill both cards with different advertisers.
            if (advertisers.size() > 1) {
                int index1 = advertisers.indexOf(advertiser1);
                int index2;
                if (index1 == advertisers.size() - 1) {
                    index2 = index1 - 1;
                } else {
                    index2 = index1 + 1;
                }

                // keep the second index within the list bounds
                if(index2 > advertisers.size() - 1) {
                    index2 = advertisers.size() - 1;
                }else if(index2 < 0) {
                    index2 = 0;
                }

                advertiser2 = advertisers.get(index2);
                adView2.setAdvertiser(advertiser2);
            }
        }
    }

    /**
     * Every action button and both ad cards end here. The close event goes out before dismissal,
     * using the point and hasAdvertiser.
     */
    public final void reportAndDismiss() {
        EventTracker.reportTaskGuideDialogClose(context, point, hasAdvertiser);
        this.dismissDialog();
    }

    public final void initViews() {
        titleIconView = (ImageView) findView(R.id.dialog_title_icon);
        rewardLottieView = (LottieAnimationView) findView(R.id.reward_lottie);

        rewardArea = (ConstraintLayout) findView(R.id.get_offer_reward_area);
        ticketAmountView = (TextView) findView(R.id.task_guide_reward_ticket_amount_tv);
        ticketPanel = findView(R.id.task_guide_reward_ticket_panel);
        coinAmountView = (TextView) findView(R.id.task_guide_reward_coin_amount_tv);
        coinPanel = findView(R.id.task_guide_reward_coin_panel);

        // Each positive amount is locale-formatted, put into the common_sub pattern and followed
        // by a space. For example, coinAmount 1500 becomes "1,500" before formatting. A zero or
        // negative amount hides its panel entirely.
        String format = getDialogContext().getString(R.string.common_sub);
        if (coinAmount > 0) {
            coinPanel.setVisibility(View.VISIBLE);
            coinAmountView.setText(String.format(format, formatAmount(coinAmount)) + " ");

        } else {
            coinPanel.setVisibility(View.GONE);
        }

        if (ticketAmount > 0) {
            ticketPanel.setVisibility(View.VISIBLE);
            ticketAmountView.setText(String.format(format, formatAmount(ticketAmount)) + " ");

        } else {
            ticketPanel.setVisibility(View.GONE);
        }

        offerRewardActionView = (TextView) findView(R.id.task_guide_offer_reward_action_tv);
        offerRewardActionView.setOnClickListener(v -> reportAndDismiss());

        lessCoinArea = (ConstraintLayout) findView(R.id.less_coin_area);
        lessCoinActionView = (ImageView) findView(R.id.less_coin_action_btn);
        lessCoinActionView.setOnClickListener(v -> reportAndDismiss());

        exitAppArea = (ConstraintLayout) findView(R.id.exit_app_area);
        exitAppActionView = (ImageView) findView(R.id.exit_app_action_btn);
        exitAppActionView.setOnClickListener(v -> reportAndDismiss());

        exitAppCallbackView = (TextView) findView(R.id.exit_app_callback);
        // The listener is checked for null because showDialog passes none. Dismissal and the close
        // report happen before onExit runs.
        exitAppCallbackView.setOnClickListener(v -> {
            reportAndDismiss();
            if (listener != null) {
                listener.onExit();
            }
        });

        hotGameIconView = (ImageView) findView(R.id.hot_game_icon);
        adView1 = (TaskGuideAdView) findView(R.id.hot_game_ad_1);
        // With an advertiser, the click is logged, reported to the offer-wall SDK and the detail
        // page opens. Without one, the card only dismisses the dialog.
        adView1.setOnClickListener(v -> {
            if (advertiser1 != null) {
                EventTracker.reportTaskGuideDialogClickAds(context, point);
                MetaOfferWallManager.getInstance().reportListAdvClick(context, advertiser1);
                MetaHelper.openAdvertiserDetail(context, advertiser1);
            }

            reportAndDismiss();
        });

        adView2 = (TaskGuideAdView) findView(R.id.hot_game_ad_2);
        adView2.setOnClickListener(v -> {
            if (advertiser2 != null) {
                EventTracker.reportTaskGuideDialogClickAds(context, point);
                MetaOfferWallManager.getInstance().reportListAdvClick(context, advertiser2);
                MetaHelper.openAdvertiserDetail(context, advertiser2);
            }

            reportAndDismiss();
        });

        // Only the area for the matching point becomes visible, and only offer_get_reward plays
        // the reward animation. Unknown points keep the layout's defaults. A null point would
        // throw NullPointerException, since switch on a String dereferences it.
        switch (point) {
            case "offer_get_reward":
                titleIconView.setImageResource(R.drawable.ic_task_guide_dialog_title_offer_reward);
                rewardArea.setVisibility(View.VISIBLE);
                rewardLottieView.setVisibility(View.VISIBLE);
                rewardLottieView.playAnimation();
                break;
            case "withdraw_less_coin":
                titleIconView.setImageResource(R.drawable.ic_task_guide_dialog_title_less_coin);
                lessCoinArea.setVisibility(View.VISIBLE);
                rewardLottieView.setVisibility(View.GONE);
                break;
            case "exit_app":
                titleIconView.setImageResource(R.drawable.ic_task_guide_dialog_title_exit_app);
                exitAppArea.setVisibility(View.VISIBLE);
                rewardLottieView.setVisibility(View.GONE);
                break;
            default:
        }

    }

    /**
     * Same default-locale grouping as the amount view, so 1000000 renders as "1,000,000" in
     * English.
     */
    public final String formatAmount(int amount) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.getDefault());
        return numberFormat.format(amount);
    }

    /**
     * Picks a uniform index from 0 to size-1; with 3 entries ran is 0, 1 or 2. An empty or null
     * list throws inside the try and yields null instead.
     */
    public final synchronized MetaAdvertiser pickRandomAdvertiser(List<MetaAdvertiser> advertisers) {
        try {
            Random random = new Random();
            int ran = random.nextInt(advertisers.size());
            LogUtil2.debug("TaskGuideDialog", "randomAdvertiser, random: " + ran);
            return advertisers.get(ran);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Setters return this so TaskGuideManager can chain them before showDialog.
     */
    public TaskGuideDialog setPoint(String point) {
        this.point = point;
        return this;
    }

    public TaskGuideDialog setListener(TaskGuideDialogExitListener listener) {
        this.listener = listener;
        return this;
    }

    public TaskGuideDialog setRewards(int coinAmount, int ticketAmount) {
        this.coinAmount = coinAmount;
        this.ticketAmount = ticketAmount;
        return this;
    }
}
