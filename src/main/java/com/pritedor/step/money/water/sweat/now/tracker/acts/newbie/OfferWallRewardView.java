/*
 * Header view for the offer wall. It shows the reward ticket amount and its cash value, plus a
 * task button whose selected state follows the install-active status. The reward count and amount
 * are read from RemoteConfig during construction, and each keeps its default when the config gives
 * zero or less. The text is built only then, so later config changes do not appear. The hosting
 * activity sets the button's click handler and calls updateTaskState on each resume.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.newbie;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfig;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

/**
 * 显示奖励数量的头部
 */

public class OfferWallRewardView extends ConstraintLayout {

    public TextView ticketAmountView;
    public TextView ticketCashView;
    /**
     * Defaults used when remote config returns zero or less; rewardCount goes only into the
     * install-amount event, while rewardAmount is displayed.
     */
    public int rewardCount = 1;
    public int rewardAmount = 100;

    public TextView doTaskView;

    public TextView taskTipsView;

    public OfferWallRewardView(Context context) {
        super(context);
        setupLayout(context);
    }

    public OfferWallRewardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout(context);
    }

    public OfferWallRewardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupLayout(context);
    }

    public final void setupLayout(Context context) {
        View.inflate(context, R.layout.layout_newbie_offer_wall_reward, this);
        // The config must load, and the ticket views must be bound, before bindRewardText reads
        // rewardAmount and writes into those views.
        loadRewardConfig();
        bindViews();
        bindRewardText(context);
        // These two are looked up after the reward text is built, which works because
        // bindRewardText does not use them.
        doTaskView = findViewById(R.id.do_task);
        taskTipsView = findViewById(R.id.do_task_tips);
    }

    public final void loadRewardConfig() {
        int count = RemoteConfig.getInstance().getRewardCount();
        if (count > 0) {
            rewardCount = count;
        }
        int amount = RemoteConfig.getInstance().getRewardAmount();
        if (amount > 0) {
            rewardAmount = amount;
        }
    }

    public final void bindViews() {
        ticketAmountView = findViewById(R.id.ticket_amount);
        ticketCashView = findViewById(R.id.ticket_amount_cash);
    }

    public final void bindRewardText(Context context) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String symbol = context.getString(R.string.common_multiply);
        // Built the same way as the newbie dialog's text, but the symbol is enlarged to 24dp; an
        // amount of 250 yields a cash value of 0.25 before formatting.
        String str = symbol + rewardAmount + " ";
        int start = str.indexOf(symbol);
        int end = start + symbol.length();
        builder.append(str);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtil.dp2px(context, 24.0F)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ticketAmountView.setText(builder);
        String format = context.getString(R.string.cash_amount);
        float cash = (float) rewardAmount * 1f / 1000;
        ticketCashView.setText(String.format(format, NumberUtil.formatAmount(cash)));
    }

    public void updateTaskState(Context context, InstallActiveManager.InstallActiveStatus status) {
        // Only Receivable selects the button; Init, Finish and a null status all clear the
        // selection.
        if (status == InstallActiveManager.InstallActiveStatus.Receivable) {
            doTaskView.setSelected(true);
            CacheManager2 cacheManager = CacheManager2.instance;
            // Turns the task tip flag off once the reward becomes claimable.
            if (cacheManager.isNewbieTaskTipEnabled(context)) {
                cacheManager.setNewbieTaskTipEnabled(context, false);
            }
            // The install-amount event, carrying rewardCount, fires only while the cached flag is
            // unset, so repeat resumes do not report it again.
            if (!cacheManager.isReceivableReported(context)) {
                EventReporter.reportNewbieInstallAmount(context, rewardCount);
                cacheManager.setReceivableReported(context, true);
            }
        } else {
            doTaskView.setSelected(false);
        }
    }

    public void setNewbieDate(OnClickListener clickListener) {
        // The activity routes this click to handleReward; setupLayout must already have found
        // doTaskView.
        doTaskView.setOnClickListener(clickListener);
    }
}
