/*
 * A floating notice that shows an advertiser's name once setAdvertiser is called. Tapping it hides
 * the notice and reports the notice click through MetaLogger. It then starts the advertiser
 * directly when AdvertiserDetailActivity is in front, or otherwise opens that activity with a
 * loading state. Without a tap, the notice hides itself four seconds after setAdvertiser.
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
import com.app.meta.sdk.ViewIds;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.FloatWindowManager;
import com.app.meta.sdk.ui.ActivityRecorder;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;

public class FloatAdvInstallView extends ConstraintLayout {

    private View contentView;
    private TextView nameView;
    private MetaAdvertiser advertiser;

    /**
     * Set on tap, so the delayed auto-hide does not hide a notice the tap already hid.
     */
    private boolean clicked;

    public FloatAdvInstallView(Context context) {
        super(context);
        initView(context, null);
    }

    public FloatAdvInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FloatAdvInstallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public FloatAdvInstallView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_float_adv_install, this);

        contentView = findViewById(ViewIds.layout_content);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                FloatWindowManager.getInstance().hideToTop(getContext(), FloatAdvInstallView.this);

                // Uses the context passed to the constructor. advertiser is still null if the tap
                // comes before setAdvertiser.
                MetaLogger.getInstance().getListener().onAdvertiserNoticeClick(context, advertiser, 1, 1);

                // The check is made at tap time. When the detail screen is already in front, no
                // new activity is started and the manager starts the advertiser from there.
                if (ActivityRecorder.getCurrentActivity() instanceof AdvertiserDetailActivity) {
                    MetaOfferWallManager.getInstance().startAdvertiser(getContext(), advertiser);
                } else {
                    AdvertiserDetailActivity.StartParam param = new AdvertiserDetailActivity.StartParam();
                    param.setAdvertiser(advertiser);
                    param.setShowLoading(true);
                    AdvertiserDetailActivity.start(getContext(), param);
                }
            }
        });

        nameView = findViewById(ViewIds.textView_adv_name);
    }

    public void setAdvertiser(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
        // advertiser must be non-null, since getName is called on it at once.
        nameView.setText(advertiser.getName());

        // Each call posts its own timer on the main looper. The runnable holds this view until it
        // fires.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clicked) {
                    FloatWindowManager.getInstance().hideToTop(getContext(), FloatAdvInstallView.this);
                }
            }
        }, 4 * 1000);
    }

}
