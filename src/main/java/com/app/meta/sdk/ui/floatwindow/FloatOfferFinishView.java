/*
 * A floating notice that shows an advertiser's name and a coin amount taken from the offer
 * returned by getCanStartDurationOffer. Tapping it hides the notice, reports the click through
 * MetaLogger and opens AdvertiserDetailActivity with a loading state. Without a tap it hides
 * itself ten seconds after setAdvertiser.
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
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.permission.FloatWindowManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;

public class FloatOfferFinishView extends ConstraintLayout {

    private View contentView;
    private TextView coinView;
    private TextView nameView;
    private MetaAdvertiser advertiser;

    /**
     * Set on tap, so the ten-second timer skips hiding a notice the tap already hid.
     */
    private boolean clicked;

    public FloatOfferFinishView(Context context) {
        super(context);
        initView(context, null);
    }

    public FloatOfferFinishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FloatOfferFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public FloatOfferFinishView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, LayoutRes.meta_sdk_float_offer_finish, this);

        contentView = findViewById(ViewIds.layout_content);
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                FloatWindowManager.getInstance().hideToTop(getContext(), FloatOfferFinishView.this);

                // Uses the constructor's context. advertiser is null if the tap comes before
                // setAdvertiser.
                MetaLogger.getInstance().getListener().onAdvertiserNoticeClick(context, advertiser, 1, 5);

                // This notice always opens the detail screen, whatever activity is in front.
                AdvertiserDetailActivity.StartParam param = new AdvertiserDetailActivity.StartParam();
                param.setAdvertiser(advertiser);
                param.setShowLoading(true);
                AdvertiserDetailActivity.start(getContext(), param);
            }
        });

        coinView = findViewById(ViewIds.textView_coin);
        nameView = findViewById(ViewIds.textView_adv_name);
    }

    public void setAdvertiser(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;

        // A rewarding or finished offer shows its asset amount, and any other offer shows its
        // privilege amount, each with a plus sign in front; for example, "50" becomes "+50". With
        // no offer, a fixed string resource is shown instead.
        MetaOffer showOffer = advertiser.getCanStartDurationOffer();
        if (showOffer != null) {
            if (showOffer.isRewardingStatus() || showOffer.isFinishedStatus()) {
                coinView.setText("+".concat(showOffer.getAssetAmountString()));
            } else {
                coinView.setText("+".concat(showOffer.getPrivilegeAssetAmountString()));
            }
        } else {
            coinView.setText(StringRes.meta_sdk_float_view_offer_finish_desc);
        }

        // Reads the name from the field just assigned, so advertiser must be non-null.
        nameView.setText(this.advertiser.getName());

        // Each call posts its own ten-second timer; all of them check the same clicked flag.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!clicked) {
                    FloatWindowManager.getInstance().hideToTop(getContext(), FloatOfferFinishView.this);
                }
            }
        }, 10 * 1000);
    }

}
