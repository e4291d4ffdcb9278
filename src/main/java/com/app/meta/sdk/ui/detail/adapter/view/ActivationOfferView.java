/*
 * Renders one activation offer as a row and runs its unlock or expiry countdown. bind fills the
 * views, clears any countdown left from an earlier binding, then shows either the claim button or
 * the remaining time. A time a day or more away is written once as text; a nearer time starts a
 * one-second java.util.Timer whose ticks run off the main thread and post their view updates
 * through endTimeView. When the time is reached, stopCountdown(true) hides the text, cancels the
 * timer and reports the offer to countdownOverListener.
 */
package com.app.meta.sdk.ui.detail.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.meta.sdk.ColorRes;
import com.app.meta.sdk.DrawableIds;
import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.ToastUtil;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.info.OfferExtInfoActivity;
import com.app.meta.sdk.ui.detail.listener.OfferActionListener;
import com.app.meta.sdk.ui.detail.listener.RewardListener;
import com.bumptech.glide.Glide;

import java.util.Timer;
import java.util.TimerTask;

public class ActivationOfferView extends RelativeLayout {
    public ImageView iconView;
    public ImageView iconCoverView;
    public TextView titleView;
    public TextView descView;
    public TextView coinView;
    public TextView speedUpView;
    public TextView actionView;
    public TextView endTimeView;
    public ImageView arrowView;
    public TextView tipView;
    /**
     * The click handlers and the timer task read these fields when they run, so they act on
     * whatever bind set last.
     */
    public MetaAdvertiser advertiser;
    public MetaOffer offer;

    /**
     * Receives the offer when a running countdown reaches its time; bind and detach stop the timer
     * without calling it.
     */
    public OfferActionListener countdownOverListener;
    public RewardListener rewardListener;

    public ActivationOfferView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivationOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ActivationOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ActivationOfferView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Inflates the layout into this view and wires the click handlers once, whatever constructor
     * is used.
     */
    public final void init(Context context, AttributeSet attrs) {
        View.inflate(context, LayoutRes.meta_sdk_customview_activation_offer, this);
        findViewById(ViewIds.layout_content);

        iconView = findViewById(ViewIds.imageView_icon);
        iconCoverView = findViewById(ViewIds.imageView_icon_cover);
        titleView = findViewById(ViewIds.textView_offer_title);
        descView = findViewById(ViewIds.textView_offer_desc);
        coinView = findViewById(ViewIds.textView_offer_coin);
        speedUpView = findViewById(ViewIds.textView_coin_speedup);
        actionView = findViewById(ViewIds.textView_action);
        // Only forwards the offer; bind decides whether this button is visible.
        actionView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (rewardListener != null) {
                    rewardListener.onRewardClaimed(offer);
                }
            }
        });
        // Opens only when logging is enabled, and it casts the context to Activity.
        titleView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (LogUtil.isEnable()) {
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity) getContext(), advertiser, offer);
                }
            }
        });
        endTimeView = findViewById(ViewIds.textView_endTime);
        arrowView = findViewById(ViewIds.imageView_arrow);
        tipView = findViewById(ViewIds.textView_tip);

        // Depends on bind having set offer; it acts only when the offer reports extended info,
        // matching the arrow that bind shows.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // 有扩展信息时请求并打开详情页
                if (offer.hasExtInfo()) {
                    requestExtInfo();
                }
            }
        });
    }

    /**
     * Overwrites advertiser and offer first, so the stop call below and any later timer ticks
     * refer to the new offer.
     */
    public void bind(MetaAdvertiser advertiser, MetaOffer offer, boolean showTip) {
        this.advertiser = advertiser;
        this.offer = offer;

        Glide.with(getContext())
                .load(this.offer.getMaterial().getIcon())
                .placeholder(DrawableIds.meta_sdk_adv_detail_offer_icon_activation)
                .into(iconView);

        // Clearing the cover matters because a recycled view keeps its previous drawable.
        if (this.offer.isRewardingStatus()) {
            iconCoverView.setImageResource(DrawableIds.meta_sdk_adv_detail_offer_icon_activation_cover_rewarding);
        } else {
            iconCoverView.setImageDrawable(null);
        }

        titleView.setText(this.offer.getMaterial().getTitle());
        String desc = this.offer.getMaterial().getText();
        descView.setText(desc);
        descView.setVisibility(TextUtils.isEmpty(desc) ? GONE : VISIBLE);
        coinView.setText(this.offer.getAssetAmountString());

        // initStatus 和 onGoingStatus 状态下显示加速提示
        if (this.offer.isInitStatus() || this.offer.isOnGoingStatus()) {
            // Init and ongoing offers hand the speed-up hint to the static helper on
            // DurationV2OfferView; other states hide it.
            DurationV2OfferView.setSpeedUpTextView(speedUpView);
        } else {
            speedUpView.setVisibility(GONE);
        }

        // Resets to the hidden, no-countdown state first, because a recycled view may still show
        // the previous offer's button or run its timer; passing false cancels without notifying
        // the listener.
        actionView.setVisibility(GONE);
        hideEndTime();
        stopCountdown(false);

        // The claim button takes priority: a rewarding offer with no received reward shows only
        // the button. Timing is considered only in init status when the advertiser is not an APK
        // type or is active.
        boolean hasReceiveOfferReward = MetaOfferWallManager.getInstance().hasReceiveOfferReward(offer.getId());
        if (this.offer.isRewardingStatus() && !hasReceiveOfferReward) {
            // 领取中且还未领取奖励，显示领取按钮
            actionView.setVisibility(VISIBLE);
        } else if (this.offer.isInitStatus() && (!this.advertiser.isApkType() || this.advertiser.hasActive())) {
            // 未开始且广告可用，显示剩余时间

            if (this.offer.isUnLock()) {
                // 任务已经开始的，到结束时间
                if (this.offer.getExpireTime() > 0 && System.currentTimeMillis() < this.offer.getExpireTime()) {
                    // Counts whole days left by integer division: 30 hours remaining gives 1, so
                    // the end time is written once as text, while 5 hours gives 0 and starts the
                    // per-second countdown.
                    if ((int) ((this.offer.getExpireTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)) >= 1) {
                        // 1天以上，直接显示
                        setExpireTime(this.offer);
                    } else {
                        // 1天以内，启动定时器倒计时
                        startCountdown();
                    }
                }
            } else {
                // 任务还没开始，到开始时间
                if (System.currentTimeMillis() < this.offer.getStartTime()) {
                    // Applies the same one-day split to the start time for offers not yet
                    // unlocked; a start time already passed shows nothing.
                    if ((int) ((this.offer.getStartTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)) >= 1) {
                        // 1天以上，直接显示
                        setUnLockTime(this.offer);
                    } else {
                        // 1天以内，启动定时器倒计时
                        startCountdown();
                    }
                }
            }
        }
        // 显示箭头
        arrowView.setVisibility(this.offer.hasExtInfo() ? VISIBLE : GONE);
        // The adapter passes true for one activation row only.
        tipView.setVisibility(showTip ? VISIBLE : GONE);
    }

    public final void showEndTime() {
        endTimeView.setVisibility(VISIBLE);
    }

    public final void hideEndTime() {
        endTimeView.setVisibility(GONE);
    }

    /**
     * Non-null only while a countdown is scheduled; posted runnables compare against it to drop
     * ticks from a timer that has been cancelled or replaced.
     */
    public Timer timer;

    private void setExpireTime(MetaOffer offer) {
        // Recomputed from the current clock on each call; with under 86,400,000 ms left, the text
        // switches to the warning color.
        long remain = offer.getExpireTime() - System.currentTimeMillis();
        endTimeView.setText(getResources().getString(StringRes.meta_sdk_adv_offer_end_time, formatOfferTime(getContext(), remain)));
        // 剩余一天以上和一天以内的颜色不一样
        endTimeView.setTextColor(getContext().getColor(remain >= (1000 * 60 * 60 * 24) ? ColorRes.meta_sdk_text_adv_detail_offer_end_time : ColorRes.meta_sdk_text_adv_detail_offer_end_time_warning));
        showEndTime();
    }

    private void setUnLockTime(MetaOffer offer) {
        // The start-time text always uses the normal color, unlike the expiry text.
        long remain = offer.getStartTime() - System.currentTimeMillis();
        endTimeView.setText(getResources().getString(StringRes.meta_sdk_adv_offer_start_time, formatOfferTime(getContext(), remain)));
        endTimeView.setTextColor(getContext().getColor(ColorRes.meta_sdk_text_adv_detail_offer_end_time));
        showEndTime();
    }

    /**
     * Does nothing if a timer already exists, so repeated calls keep a single schedule; the first
     * tick runs at once, then every 1000 ms.
     */
    public final void startCountdown() {
        if (timer == null) {
            final Timer countdownTimer = new Timer();
            timer = countdownTimer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer thread, so it only reads times here and leaves view
                    // changes to runnables posted through endTimeView.
                    if (offer.isUnLock()) {
                        // 任务已经开始的，到结束时间
                        long endTime = offer.getExpireTime();
                        // An expiry of zero or less leaves nothing to count toward. Stopping from
                        // this thread works because stopCountdown posts its view change when it is
                        // off the main looper.
                        if (endTime > 0) {
                            if (System.currentTimeMillis() >= endTime) { // 时间到了
                                endTimeView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Skips this tick if bind or detach has since cancelled or
                                        // replaced the timer that posted it.
                                        if (timer == countdownTimer) {
                                            stopCountdown(true);
                                        }
                                    }
                                });
                            } else { // 更新倒计时
                                endTimeView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (timer == countdownTimer) {
                                            setExpireTime(offer);
                                        }
                                    }
                                });
                            }
                        } else {
                            stopCountdown(false);
                        }
                    } else {
                        // 任务还没开始，到开始时间
                        long startTime = offer.getStartTime();
                        // For offers not yet unlocked, reaching the start time ends the countdown
                        // and notifies the listener the same way expiry does.
                        if (System.currentTimeMillis() >= startTime) { // 时间到了
                            endTimeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (timer == countdownTimer) {
                                        stopCountdown(true);
                                    }
                                }
                            });
                        } else { // 更新倒计时
                            endTimeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (timer == countdownTimer) {
                                        setUnLockTime(offer);
                                    }
                                }
                            });
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * Hides the time text directly when called on the main thread and posts the hide otherwise.
     * The listener fires only if a timer was running and the flag is true, so a second call after
     * the timer is cleared reports nothing.
     */
    public final void stopCountdown(boolean callbackCountDownOver) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            hideEndTime();
        } else {
            endTimeView.post(new Runnable() {
                @Override
                public void run() {
                    hideEndTime();
                }
            });
        }
        if (timer != null) {
            timer.cancel();
            timer = null;

            if (callbackCountDownOver) {
                if (countdownOverListener != null) {
                    countdownOverListener.onOfferAction(offer);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Cancels the timer without hiding the text or notifying the listener; a later bind starts
        // a new one if the offer still needs it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Splits the milliseconds into whole days and a remainder. Two or more days use format_3 with
     * the day count, exactly one day uses format_2, and less than a day uses format_1 with a clock
     * string. Example: 93,600,000 ms gives day 1 and format_2, while 3,723,000 ms gives day 0 and
     * the string 1:02:03.
     */
    public final String formatOfferTime(Context context, long time) {
        int day = (int) (time / (1000 * 60 * 60 * 24));
        // The remainder is below one day, so it fits in an int; the long constant keeps day times
        // 86,400,000 from overflowing.
        int leftMills = (int) (time - day * 86400000L);
        String format = formatDuration(leftMills);
        if (day > 1) {
            return context.getResources().getString(StringRes.meta_sdk_adv_offer_time_format_3, day);
        } else if (day == 1) {
            return context.getResources().getString(StringRes.meta_sdk_adv_offer_time_format_2, day);
        } else {
            return context.getResources().getString(StringRes.meta_sdk_adv_offer_time_format_1, format);
        }
    }

    /**
     * Builds H:MM:SS, dropping the hour part when it is zero and padding minutes and seconds to
     * two digits, so 125,000 ms gives 02:05. Hours are not capped, though formatOfferTime only
     * passes values under a day.
     */
    public final String formatDuration(long mills) {
        long totalSecond = mills / 1000;
        long hour = totalSecond / 3600;

        String hourText = "";
        if (hour > 0) {
            hourText += String.valueOf(hour);
            hourText += ":";
        }

        long second = totalSecond - hour * 3600;
        long minute = second / 60;

        String minuteText = "";
        if (minute < 10) {
            minuteText += "0";
        }
        minuteText += String.valueOf(minute);
        minuteText += ":";

        second = second - minute * 60;

        String secondText = "";
        if (second < 10) {
            secondText += "0";
        }
        secondText += String.valueOf(second);

        return hourText + minuteText + secondText;
    }

    /**
     * Shows the loading dialog before the request and hides it in both callbacks. On success it
     * opens the extended-info screen with the advertiser and the returned data; on failure it
     * shows a network error toast. Every cast requires the context to be a BaseActivity.
     */
    public final void requestExtInfo() {
        ((BaseActivity) getContext()).showLoadingDialog(StringRes.meta_sdk_comm_waiting);
        MetaOfferWallManager.getInstance().requestOfferExtInfo(getContext(), offer, new MetaOfferWallManager.RequestOfferExtInfoListener() {
            @Override
            public void onSuccess(MetaOffer.ExtInfo data) {
                ((BaseActivity) getContext()).hideLoadingDialog();
                OfferExtInfoActivity.start((Activity) getContext(), advertiser, data);
            }

            @Override
            public void onFail(MetaError error) {
                ((BaseActivity) getContext()).hideLoadingDialog();
                ToastUtil.show(getContext(), StringRes.meta_sdk_meta_network_error_tip);
            }
        });
    }

    /**
     * The adapter calls this, and the reward setter, on every bind.
     */
    public void setCountdownOverListener(OfferActionListener countdownOverListener) {
        this.countdownOverListener = countdownOverListener;
    }

    public void setGetRewardListener(RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

}
