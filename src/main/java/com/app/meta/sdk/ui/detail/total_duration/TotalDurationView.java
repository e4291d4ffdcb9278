/*
 * Shows an advertiser's total playtime in whole minutes and as hours plus minutes. When today's
 * playtime is within 20 minutes of the daily limit, or past it, it also shows a notice with both
 * values. Each constructor inflates the layout through initView, which binds the views. setData
 * then fills them and stores the advertiser, so the info icon's click can pass it to the logger
 * listener.
 */
package com.app.meta.sdk.ui.detail.total_duration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

import java.util.concurrent.TimeUnit;

public class TotalDurationView extends ConstraintLayout {
    public TextView minsTimeView;
    public TextView formatTimeView;
    public TextView totalDurationDescView;
    public ImageView infoIconView;
    /**
     * Null until setData runs, so a click on the info icon before then reports a null advertiser.
     */
    public MetaAdvertiser advertiser;

    public TotalDurationView(Context context) {
        super(context);
        initView(context, null);
    }

    public TotalDurationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TotalDurationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TotalDurationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    public void setData(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
        // Durations are in milliseconds. For example, 5,400,000 gives 90 minutes, and h = 1, m =
        // 30 for the formatted string.
        long time = 0 + advertiser.getTotalDuration();
        minsTimeView.setText(String.valueOf(time / 60 / 1000));
        long h = time / (60 * 60 * 1000);
        long m = (time - h * 60 * 60 * 1000) / (60 * 1000);
        formatTimeView.setText(getContext().getString(StringRes.meta_sdk_adv_detail_total_duration_format, h, m));

        // Hidden first so that calling setData again does not leave an old notice showing.
        totalDurationDescView.setVisibility(View.GONE);
        long todayDuration = 0 + advertiser.getTodayDuration();
        // For example, with a limit of 3,600,000 and today at 2,500,000, the remaining 1,100,000
        // is at most 1,200,000. The notice then shows 41 of 60 minutes, because integer division
        // truncates.
        if (advertiser.getDailyMaxDuration() - todayDuration <= TimeUnit.MINUTES.toMillis(20)) {
            totalDurationDescView.setText(getContext().getString(StringRes.meta_sdk_adv_detail_total_duration_desc, todayDuration / 60 / 1000, advertiser.getDailyMaxDuration() / 60 / 1000));
            totalDurationDescView.setVisibility(View.VISIBLE);
        }
    }

    public final void initView(Context context, AttributeSet attrs) {
        View.inflate(context, LayoutRes.meta_sdk_customview_total_duration, this);
        minsTimeView = (TextView) findViewById(ViewIds.textView_mins_time);
        formatTimeView = (TextView) findViewById(ViewIds.textView_format_time);
        totalDurationDescView = (TextView) findViewById(ViewIds.textView_total_duration_desc);
        infoIconView = (ImageView) findViewById(ViewIds.imageView_total_duration_info);
        infoIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MetaLogger.getInstance().getListener().onAdvertiserDetailClickTotalPlaytimeInfo(getContext(), advertiser);
            }
        });
    }

}
