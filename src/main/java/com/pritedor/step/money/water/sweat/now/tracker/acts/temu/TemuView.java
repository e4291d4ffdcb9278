/*
 * Displays the promoted-app banner described by a TemuConfig and reports how users interact with
 * it. Each constructor inflates the same layout through initView, which wires up a click handler
 * and an impression tracker. A click opens the configured URL, saves the click time only the first
 * time, reports the click, and after the configured delay reports whether the package has since
 * been installed. An impression reports the install state before the show event. Both handlers
 * read the data field when they run, so setData may be called before or after the view is
 * attached.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.temu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.core.meta.viewtrack.InteractionTracker;
import com.app.meta.sdk.core.meta.viewtrack.SimpleImpressionListener;
import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.bumptech.glide.Glide;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventTracker;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.AppUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.IntentUtil2;

public class TemuView extends ConstraintLayout {
    public ImageView imageView;
    public TemuConfig data;


    public TemuView(Context context) {
        super(context);
        initView(context, null);
    }

    public TemuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TemuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TemuView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * A null config leaves the previous image on screen, and clicks are ignored until data is set
     * again.
     */
    public void setData(final TemuConfig config) {
        this.data = config;
        if (data != null) {
            Glide.with(this).load(data.getImageUrl()).into(imageView);
        }
    }

    /**
     * Called by every constructor; the attribute set is not read.
     */
    public final void initView(Context context, AttributeSet attributeSet) {
        inflate(context, R.layout.customview_temu, this);
        imageView = findViewById(R.id.imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TemuView.this.data != null) {
                    IntentUtil2.openUrl(getContext(), TemuView.this.data.getClickUrl());
                    // The time is stored only when no earlier click was saved, so the hide window
                    // in TemuConfig.shouldShow always counts from the first click.
                    String cacheTime = ToolKits.getInstance().getCachedUserData(getContext(), TemuConfig.clickTimeKey);
                    if (TextUtils.isEmpty(cacheTime)) {
                        ToolKits.getInstance().saveUserData(getContext(), TemuConfig.clickTimeKey, String.valueOf(System.currentTimeMillis()));
                    }
                    EventTracker.reportTemuClick(getContext());
                    // The delay is read from the data at click time, but the check reads the data
                    // field again when it runs, so it uses whatever config is set by then. It uses
                    // the application context because the view may be gone before the delay ends.
                    HandlerUtil.runInBackgroundDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TemuView.this.data != null && !TextUtils.isEmpty(TemuView.this.data.getPackageName())) {
                                boolean installed = AppUtil2.isPackageInstalled(HabitGiftApp.getAppContext(), TemuView.this.data.getPackageName());
                                EventTracker.reportTemuCheckAfterClick(HabitGiftApp.getAppContext(), installed);
                            }
                        }
                    }, TemuView.this.data.getDelayCheckTime());
                }
            }
        });

        InteractionTracker tracker = new InteractionTracker();
        // The install-state event is sent only when a package name is configured, and the show
        // event is sent on every impression either way.
        tracker.trackImpression(TemuView.this, new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                if (TemuView.this.data != null && !TextUtils.isEmpty(TemuView.this.data.getPackageName())) {
                    boolean installed = AppUtil2.isPackageInstalled(HabitGiftApp.getAppContext(), TemuView.this.data.getPackageName());
                    EventTracker.reportTemuCheckBeforeShow(HabitGiftApp.getAppContext(), installed);
                }
                EventTracker.reportTemuShow(getContext());
            }
        });

    }
}
