/*
 * Finishes a reward request started by the view model's getReward. Either outcome hides the
 * loading dialog, clears the view model's gettingReward flag and tells the optional listener the
 * result. Success also marks the offer stage rewarded. Failure shows an error tip chosen from the
 * server code, with RewardErrorListener handling its buttons.
 */
package com.app.meta.sdk.ui.detail;

import com.app.meta.sdk.api.common.ErrorTip;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.core.meta.webservice.AppMetaCode;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.base.BaseActivity;

public class RewardCallback implements MetaOfferWallManager.ReceiveOfferRewardListener {

    public final AdvertiserDetailViewModel viewModel;
    public final MetaOffer offer;
    public final BaseActivity activity;
    public final AdvertiserDetailViewModel.OnFinishListener listener;
    public final MetaAdvertiser advertiser;

    public RewardCallback(AdvertiserDetailViewModel viewModel, MetaOffer offer, BaseActivity activity,
        AdvertiserDetailViewModel.OnFinishListener listener, MetaAdvertiser advertiser) {
        this.viewModel = viewModel;
        this.offer = offer;
        this.activity = activity;
        this.listener = listener;
        this.advertiser = advertiser;
    }

    @Override
    public void onFail(int code, String message) {
        LogUtil.d("AdvertiserDetailViewModel", "onFail, code: " + code + ", message: " + message);

        activity.hideLoadingDialog();
        // The tip is looked up from the failure code, and the dialog's buttons go to a
        // RewardErrorListener that can reach this callback's offer and advertiser.
        ErrorTip tip = AppMetaCode.getBlockTip(activity, code);
        ErrorTip.showDialog(activity, tip, true, new RewardErrorListener(this));

        // Cleared only after the error dialog is shown; from then on getReward accepts a retry for
        // this offer.
        viewModel.gettingReward = false;
        // The listener is optional, so a null listener is skipped.
        if (listener != null) {
            listener.onFinish(false);
        }
    }

    @Override
    public void onSuccess() {
        LogUtil.d("AdvertiserDetailViewModel", "onSuccess");
        // Recorded before the listener runs, so a repeated getReward for this offer stage returns
        // at once.
        AdvertiserDetailViewModel.markRewarded(offer);

        activity.hideLoadingDialog();
        // Cleared after the stage is marked rewarded, so a later getReward stops at the rewarded
        // check, not at this flag.
        viewModel.gettingReward = false;
        if (listener != null) {
            listener.onFinish(true);
        }
    }
}
