/*
 * Dialog that appears when the login token is no longer valid and counts down 3.5 seconds from
 * onCreate on a java.util.Timer. On each one-second tick it either posts a remaining-seconds
 * update to the description view or, once the deadline passes, cancels the timer, dismisses
 * itself, and clears the user and restarts the app through LoginViewModel. Because it extends
 * FullWidthDialog, the user cannot cancel it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginViewModel;

import java.util.Timer;
import java.util.TimerTask;

public class TokenInvalidDialog extends FullWidthDialog {
    /**
     * Null before onCreate and after cancelCountdownTimer.
     */
    public Timer countDownTimer;
    public TextView descView;
    /**
     * Absolute deadline in milliseconds.
     */
    public long endTime;
    public Context context;

    public TokenInvalidDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Static accessors used by the anonymous timer and UI tasks.
     */
    public static long getEndTime(TokenInvalidDialog x0) {
        return x0.endTime;
    }

    public static void stopCountdown(TokenInvalidDialog x0) {
        x0.cancelCountdownTimer();
    }

    public static Context getDialogContext(TokenInvalidDialog x0) {
        return x0.context;
    }

    public static TextView getDescView(TokenInvalidDialog x0) {
        return x0.descView;
    }

    @Override // com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.FullWidthDialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.token_invalid_dialog);
        this.descView = (TextView) findViewById(R.id.token_invalid_desc);
        // Ticks near 0, 1000, 2000 and 3000 ms see about 3500, 2500, 1500 and 500 ms left, which
        // show as 3, 2, 1 and 0 after integer division. The tick near 4000 ms finds the deadline
        // passed and ends the countdown.
        this.endTime = System.currentTimeMillis() + 3500;
        Timer timer = new Timer();
        this.countDownTimer = timer;
        // Ticks every second; once the countdown ends the user is cleared and the app restarts.
        timer.schedule(new TimerTask() {
            @Override // java.util.TimerTask, java.lang.Runnable
            public void run() {
                // Runs on the Timer's own background thread, not on the UI thread.
                if (TokenInvalidDialog.getEndTime(TokenInvalidDialog.this) - System.currentTimeMillis() <= 0) {
                    TokenInvalidDialog.stopCountdown(TokenInvalidDialog.this);
                    TokenInvalidDialog.this.dismiss();
                    LoginViewModel.clearUserAndRestart(HabitGiftApp.getAppContext(), null);
                } else {
                    TokenInvalidDialog.getDescView(TokenInvalidDialog.this).post(new Runnable() {
                        @Override // java.lang.Runnable
                        public void run() {
                            // The remaining time is read again when the post runs, so the shown
                            // seconds come from that moment.
                            TokenInvalidDialog.getDescView(TokenInvalidDialog.this).setText(TokenInvalidDialog.getDialogContext(TokenInvalidDialog.this).getString(R.string.pw_token_invalided_tips, Long.valueOf((TokenInvalidDialog.getEndTime(TokenInvalidDialog.this) - System.currentTimeMillis()) / 1000)));
                        }
                    });
                }
            }
        }, 0L, 1000L);
    }

    /**
     * Clears the field after cancel, so a second call does nothing.
     */
    public final void cancelCountdownTimer() {
        Timer timer = this.countDownTimer;
        if (timer != null) {
            timer.cancel();
            this.countDownTimer = null;
        }
    }
}
