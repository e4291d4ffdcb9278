/*
 * A list row that shows one sign-in offer of an advertiser: its icon, coin amount, an optional
 * speed-up label and a claim button. Each constructor inflates the layout and attaches the click
 * handlers once. bind then stores the advertiser and offer that those handlers read, so bind must
 * run before any click. The claim button hands the offer to the RewardListener set through
 * setGetRewardListener, and a title tap opens a debug dialog while logging is on. A tap on the row
 * fetches the offer's extended info and opens OfferExtInfoActivity with it.
 */
package com.app.meta.sdk.ui.detail.adapter.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.app.meta.sdk.ui.detail.listener.RewardListener;
import com.bumptech.glide.Glide;

public class SignInOfferView extends LinearLayout {

    public ImageView icon;
    public TextView offerTitleView;
    public TextView offerCoinView;
    public TextView speedUpView;
    public TextView actionView;

    /**
     * Receives the offer when the claim button is tapped; while it is null, claim taps do nothing.
     */
    public RewardListener rewardListener;

    /**
     * Set by bind and read by all three click handlers; both fields stay null until the first
     * bind.
     */
    public MetaAdvertiser advertiser;
    public MetaOffer offer;


    public SignInOfferView(Context context) {
        super(context);
        initViews(context, null);
    }

    public SignInOfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SignInOfferView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public SignInOfferView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context, attrs);
    }

    /**
     * Every constructor runs this. It inflates the sign-offer layout into this view and looks up
     * the child views; attrs is not read. Each id must exist in that layout, since listeners are
     * attached to the views right away.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        View.inflate(context, LayoutRes.meta_sdk_customview_sign_offer, this);

        icon = findViewById(ViewIds.imageView_icon);
        offerTitleView = findViewById(ViewIds.textView_offer_title);
        offerCoinView = findViewById(ViewIds.textView_offer_coin);
        speedUpView = findViewById(ViewIds.textView_coin_speedup);
        actionView = findViewById(ViewIds.textView_action);

        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rewardListener != null) {
                    rewardListener.onRewardClaimed(offer);
                }

            }
        });

        offerTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //调试环境 弹窗显示Offer的详细信息
                if (LogUtil.isEnable()) {
                    // The context is cast to Activity, so the row must live inside an Activity for
                    // the debug dialog to open.
                    MetaOfferWallManager.showOfferDebugInfoDialog((Activity) SignInOfferView.this.getContext(),
                            advertiser, offer);
                }
            }
        });


        // Taps on the title or claim views are taken by their own listeners, so this handler gets
        // taps on the rest of the row.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取当前点击的Offer的扩展信息，获取结果后会跳转至详情页面(OfferExtInfoActivity)
                if (offer.hasExtInfo()) {
                    // Offers without extended info ignore the tap.
                    requestExtInfo();
                }

            }
        });
    }

    /**
     * Stores the pair for the click handlers, then derives the display from the offer's status and
     * whether the manager already holds its reward. For example, a rewarding offer whose reward
     * was not received gets the rewarding placeholder icon and a visible claim button; once
     * received, it falls back to the plain icon and a hidden button.
     */
    public void bind(MetaAdvertiser advertiser, MetaOffer offer) {
        this.advertiser = advertiser;
        this.offer = offer;

        // Read once and used for both the icon and the button, so the two always agree.
        boolean hasGotReward = MetaOfferWallManager.getInstance().hasReceiveOfferReward(offer.getId());

        //设置图标
        Glide.with(getContext())
                .load(offer.getMaterial().getIcon())
                .placeholder(offer.isRewardingStatus() && !hasGotReward ? DrawableIds.meta_sdk_adv_detail_offer_icon_sign_rewarding : DrawableIds.meta_sdk_adv_detail_offer_icon_sign)
                .into(icon);

        offerCoinView.setText(offer.getAssetAmountString());

        // Init or ongoing offers get the speed-up label set up by
        // DurationV2OfferView.setSpeedUpTextView; any other status hides it.
        if (offer.isInitStatus() || offer.isOnGoingStatus()) {
            DurationV2OfferView.setSpeedUpTextView(speedUpView);
        } else {
            speedUpView.setVisibility(GONE);
        }


        if (offer.isRewardingStatus() && !hasGotReward) {
            actionView.setVisibility(VISIBLE);
        } else {
            actionView.setVisibility(GONE);
        }
    }


    /**
     * 获取当前Offer的扩展信息后跳转至详情页面(OfferExtInfoActivity)
     */
    public final void requestExtInfo() {
        ((BaseActivity) this.getContext()).showLoadingDialog(StringRes.meta_sdk_comm_waiting);
        // The context must be a BaseActivity, because the loading dialog is shown before the
        // request and each callback hides it first.
        MetaOfferWallManager.getInstance().requestOfferExtInfo(this.getContext(),
                this.offer, new MetaOfferWallManager.RequestOfferExtInfoListener() {
                    @Override
                    public void onFail(MetaError error) {
                        ((BaseActivity) SignInOfferView.this.getContext()).hideLoadingDialog();
                        // On failure only a network-error toast is shown; the request is not
                        // retried.
                        ToastUtil.show(SignInOfferView.this.getContext(), StringRes.meta_sdk_meta_network_error_tip);
                    }

                    @Override
                    public void onSuccess(MetaOffer.ExtInfo extInfo) {
                        ((BaseActivity) SignInOfferView.this.getContext()).hideLoadingDialog();
                        // On success, the advertiser from the last bind and the fetched info go to
                        // the detail page, which is started for a result.
                        OfferExtInfoActivity.start((Activity) SignInOfferView.this.getContext(), advertiser, extInfo);
                    }
                });
    }

    /**
     * Replaces rewardListener; passing null turns claim handling off.
     */
    public void setGetRewardListener(RewardListener listener) {
        this.rewardListener = listener;
    }
}
