/*
 * Shows a notice that no exchanges are left for now and counts down to when the next one is
 * allowed. The notice text in desc2 is built once, from the period and, for "day", the daily limit
 * from remote config, with the count part coloured. A Timer ticks once a second on a background
 * thread. Each tick computes the milliseconds left until the time returned by WithdrawTaskHelper
 * and posts the formatted value to desc3 on the main thread. The timer stops when that time has
 * passed or when the dialog is dismissed.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RemoteConfigManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.WithdrawTaskHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ScreenWidthDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 兑换次数已用完的提示，并倒计时显示下次可兑换的剩余时间
 */

public class ExchangeLimitDialog extends ScreenWidthDialog {

    /**
     * Must be non-null because equals is called on it. "day" selects the daily-count wording; any
     * other value selects the amount wording with a fixed "1 time".
     */
    private String period;
    /**
     * Created lazily and shared with the task; cancelled both on dismiss and when the countdown
     * runs out.
     */
    private Timer timer;
    private TimerTask countdownTask;

    public ExchangeLimitDialog(Context context, String period) {
        super(context);
        this.period = period;
    }

    /**
     * Cancelling here stops the background ticks, so no further updates are posted to the views
     * after the dialog closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showExchangeLimit, because that method looks up views by
        // id.
        setContentView(R.layout.dialog_no_exchange_times);
        showExchangeLimit();
    }

    private void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }
        if (countdownTask == null) {
            countdownTask = new TimerTask() {
                @Override
                public void run() {
                    long cancellationTime = WithdrawTaskHelper.getInstance().getMillisDaysAgo(-1);
                    // This runs on the Timer thread. A positive value is posted to the main
                    // thread, because views can only be changed there.
                    final long restTime = cancellationTime - System.currentTimeMillis();
                    if (restTime > 0) {
                        HandlerUtil.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                pushRemainingTime(restTime);
                            }
                        });
                    } else {
                        // Once the target time is reached, the task and timer stop, and the last
                        // remaining time shown stays on screen.
                        if (countdownTask != null) {
                            countdownTask.cancel();
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            };
        }
        // A delay of 0 shows the first value at once; later values follow every 1000 ms.
        timer.schedule(countdownTask, 0L, 1000L);
    }

    public void showExchangeLimit() {
        EventReporter.showNochancePopup(getContext());
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExchangeLimitDialog.this.dismiss();
            }
        });
        String desc;
        String sub1 = "";
        if (period.equals("day")) {
            desc = getContext().getResources().getString(R.string.once_a_day);
            int limitTimes = RemoteConfigManager.getInstance().getDailyExchangeTimes();
            // For example, a limit of 1 gives "1 time" and a limit of 3 gives "3 times".
            sub1 = limitTimes + " time";
            if (limitTimes > 1) {
                sub1 += "s";
            }
            desc = String.format(desc, sub1);
        } else {
            desc = getContext().getResources().getString(R.string.amount_once_a_day);
            sub1 = "1 time";
        }


        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(desc);
        // Only the first occurrence of sub1 is coloured. If the formatted text does not contain
        // it, as can happen with the amount wording, no span is set. For example, if "3 times"
        // starts at index 10, the span covers 10 to 17.
        final int start = desc.indexOf(sub1);
        if (start >= 0) {
            final int end = start + sub1.length();
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.withdraw_exchange_tips_color)),
                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        ((TextView) findViewById(R.id.desc2)).setText(style);

        startCountdown();
    }

    /**
     * Called each second from the countdown. It formats the duration into the period's message and
     * colours the first match of the duration text.
     */
    private void pushRemainingTime(long remainingTime) {
        String time = DateUtil.formatDuration(remainingTime);
        String tips;

        if (period.equals("day")) {
            tips = getContext().getResources().getString(R.string.exchange_again);
        } else {
            tips = getContext().getResources().getString(R.string.amount_exchange_again);
        }

        tips = String.format(tips, time);

        android.text.SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(tips);
        final int start = tips.indexOf(time);
        if (start >= 0) {
            final int end = start + time.length();
            style.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.withdraw_exchange_tips_color)),
                    start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        ((TextView) findViewById(R.id.desc3)).setText(style);
    }
}
