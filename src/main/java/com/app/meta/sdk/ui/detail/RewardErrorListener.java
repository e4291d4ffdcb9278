/*
 * Handles the reward error dialog's buttons. The help-center button reports a feedback click for
 * the failed offer, and closing does nothing.
 */
package com.app.meta.sdk.ui.detail;

import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.ui.dialog.CommonErrorDialogMedium;

public class RewardErrorListener implements CommonErrorDialogMedium.CommonErrorDialogListener {

    public final RewardCallback callback;

    public RewardErrorListener(RewardCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClickHelpCenter() {
        // Builds a message from the offer's title and id, for example "Get Reward Failed,
        // Offer{Daily Play, 42}".
        String msg = "Get Reward Failed, Offer{" + callback.offer.getMaterial().getTitle()
                + ", " + callback.offer.getId() + "}";
        MetaLogger.getInstance().getListener().onAdvertiserDetailClickFeedback(callback.activity, callback.advertiser, msg);
    }

    @Override
    public void onClose() {

    }
}
