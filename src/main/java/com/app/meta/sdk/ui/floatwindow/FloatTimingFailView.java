/*
 * Shows a floating notice that starting the timing failed for one advertiser, and steers the user
 * to that advertiser's detail screen. initView inflates the layout into this view and wires the
 * content click. setAdvertiser then stores the advertiser and starts two main-thread timers. The
 * clicked flag is the state they share: a click hides the view to the top and opens the detail
 * page, and once the flag is set, both timers' callbacks do nothing.
 */
package com.app.meta.sdk.ui.floatwindow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.LayoutRes;
import com.app.meta.sdk.StringRes;
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.permission.FloatWindowManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;

/**
 * 说明：启动计时失败提示
 */
public class FloatTimingFailView extends ConstraintLayout {
    public View contentView;
    public TextView titleView;

    public FloatTimingFailView(@NonNull Context context) {
        super(context);
        initView(context, null);
    }

    public FloatTimingFailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FloatTimingFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public FloatTimingFailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    /**
     * Every constructor calls this, so contentView and titleView are assigned before setAdvertiser
     * can run; attrs is not read.
     */
    public final void initView(Context context, AttributeSet attrs) {
        View.inflate(context, LayoutRes.meta_sdk_float_timing_fail, this);
        contentView = findViewById(ViewIds.layout_content);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so that any timer firing later skips both its text change and its
                // hide.
                clicked = true;
                //点击就隐藏到顶部
                FloatWindowManager.getInstance().hideToTop(getContext(), FloatTimingFailView.this);
                // The advertiser field is read at click time, so this is whatever setAdvertiser
                // stored last, or null if it was never called.
                MetaLogger.getInstance().getListener().onAdvertiserNoticeClick(context, advertiser, 1, 3);
                //打开广告详情
                AdvertiserDetailActivity.StartParam param = new AdvertiserDetailActivity.StartParam();
                param.setAdvertiser(advertiser);
                param.setShowLoading(true);
                param.setShowRecordTimeTip(true);
                AdvertiserDetailActivity.start(context, param);
            }
        });
        titleView = findViewById(ViewIds.textView_title);
    }

    //是否点击了提示
    public boolean clicked;

    public MetaAdvertiser advertiser;

    /**
     * Each call schedules two fresh callbacks; earlier ones are not cancelled and still fire, and
     * each checks only clicked.
     */
    public void setAdvertiser(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
        titleView.setText(StringRes.meta_sdk_float_view_timing_fail);
        // After 3000 ms without a click, the title switches from the failure text to the fix text.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clicked) {
                    titleView.setText(StringRes.meta_sdk_float_view_timing_fail_fix);
                }
            }
        }, 3000);
        //10秒后没有点击就直接退居顶部
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clicked) {
                    FloatWindowManager.getInstance().hideToTop(getContext(), FloatTimingFailView.this);
                }
            }
        }, 10 * 1000);
    }
}
