/*
 * A floating progress card for a timed offer. updateProgress fills a circular bar, a percentage,
 * the offer title, the coin amount and a speed-up label. An offer still in its initial status
 * shows elapsed time against its play duration; any other status shows a full bar. A tap only
 * hides the card; otherwise the card hides itself three seconds after each updateProgress call.
 */
package com.app.meta.sdk.ui.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.permission.FloatWindowManager;
import com.app.meta.sdk.ui.detail.adapter.view.DurationV2OfferView;
import com.dinuscxj.progressbar.CircleProgressBar;

public class FloatPlayedTimeView extends ConstraintLayout {

    private View contentView;

    private CircleProgressBar progressBar;
    private TextView percentView;
    private TextView titleView;
    private TextView coinView;
    private TextView speedUpView;

    /**
     * Set on tap, so the timer skips hiding a card that was already hidden.
     */
    private boolean clicked;

    public FloatPlayedTimeView(Context context) {
        super(context);
        initView(context, null);
    }

    public FloatPlayedTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FloatPlayedTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public FloatPlayedTimeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_float_played_time, this);

        contentView = findViewById(ViewIds.layout_content);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                FloatWindowManager.getInstance().hideToTop(getContext(), FloatPlayedTimeView.this);
            }
        });

        progressBar = findViewById(ViewIds.progressBar);
        // The bar gets no formatter; the percentage text is written to percentView instead.
        progressBar.setProgressFormatter(null);
        percentView = findViewById(ViewIds.textView_percent);
        titleView = findViewById(ViewIds.textView_offer_title);
        coinView = findViewById(ViewIds.textView_offer_coin);
        speedUpView = findViewById(ViewIds.textView_coin_speedup);
    }

    /**
     * currentTime is added to the offer's stored time. Both are in milliseconds, as the division
     * by 1000 into seconds shows.
     */
    public void updateProgress(MetaAdvertiser advertiser, MetaOffer showOffer, long currentTime) {
        int maxTime;
        int progressTime;
        int percent;
        if (showOffer.isInitStatus()) {
            // Example: a playDuration of 600000 ms gives maxTime 600 s. A stored 100000 plus
            // currentTime 50000 gives 150 s, and percent is 150 / 600 * 100 = 25.
            maxTime = (int) (showOffer.getPlayDuration() / 1000);
            progressTime = (int) ((showOffer.getCurrentTime() + currentTime) / 1000);
            percent = (int) (1.f * progressTime / maxTime * 100);
            // Caps the text at 100 when the played time passes the duration, but the bar still
            // gets the uncapped progress.
            percent = Math.min(percent, 100);
        } else {
            // Offers past their initial status count as complete, so the bar and the text both
            // read full.
            maxTime = 100;
            progressTime = 100;
            percent = 100;
        }
        progressBar.setMax(maxTime);
        progressBar.setProgress(progressTime);

        percentView.setText(getContext().getString(StringRes.meta_sdk_adv_detail_stage_percent, percent));
        // Other categories keep the title already set in the layout.
        if (showOffer.isDurationV2Category()) {
            titleView.setText(getResources().getString(StringRes.meta_sdk_adv_detail_duration_v2_title, showOffer.getPlayDurationMin()));
        }
        coinView.setText(showOffer.getAssetAmountString());

        // For initial or ongoing offers, the shared DurationV2OfferView helper fills the label and
        // its click listener is removed here; other statuses hide the label.
        if (showOffer.isInitStatus() || showOffer.isOnGoingStatus()) {
            DurationV2OfferView.setSpeedUpTextView(speedUpView);
            speedUpView.setOnClickListener(null);
        } else {
            speedUpView.setVisibility(GONE);
        }

        // Each call posts another three-second timer; every pending timer checks the same clicked
        // flag.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clicked) {
                    FloatWindowManager.getInstance().hideToTop(getContext(), FloatPlayedTimeView.this);
                }
            }
        }, 3 * 1000);
    }

}
