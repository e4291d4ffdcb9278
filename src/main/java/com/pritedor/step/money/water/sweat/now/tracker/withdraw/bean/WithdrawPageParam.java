/*
 * Mutable holder for the options used to open a withdraw page: withdraw point, channel and asset
 * names, an optional custom activity class, whether to show a result page, whether a withdraw is
 * in progress, and the RichOX withdraw parameter. The three setters return this so calls can be
 * chained, and the other fields are assigned directly. WithdrawActions reads the RichOX parameter
 * and the withdrawing flag from it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean;

import com.app.meta.sdk.richox.withdraw.ui.RichOXWithdrawManager;
import com.app.meta.sdk.richox.withdraw.ui.WithdrawActivity;

public class WithdrawPageParam {
    public String withdrawPoint;
    public String channelName;
    public String assetName = "diamond";
    public Class<? extends WithdrawActivity> customActivity;
    public boolean showResultPage = true;
    public boolean withdrawing;

    public RichOXWithdrawManager.WithdrawParam richOxParam;


    public RichOXWithdrawManager.WithdrawParam getRichOxParam() {
        return richOxParam;
    }

    public boolean isWithdrawing() {
        return withdrawing;
    }
    public boolean isShowResultPage() {
        return showResultPage;
    }

    public WithdrawPageParam setWithdrawing(boolean withdrawing) {
        this.withdrawing = withdrawing;
        return this;
    }

    public WithdrawPageParam setRichOxParam(RichOXWithdrawManager.WithdrawParam richOxParam) {
        this.richOxParam = richOxParam;
        return this;
    }

    public WithdrawPageParam setShowResultPage(boolean showResultPage) {
        this.showResultPage = showResultPage;
        return this;
    }

    /**
     * The text is labelled WithdrawParam, uses m-prefixed field names and leaves out the
     * withdrawing flag.
     */
    @Override
    public String toString() {
        return "WithdrawParam{" +
                "mWithdrawPoint='" + withdrawPoint + '\'' +
                ", mChannelName='" + channelName + '\'' +
                ", mAssetName='" + assetName + '\'' +
                ", mCustomWithdrawActivity='" + customActivity + '\'' +
                ", mShowResultPage=" + showResultPage +
                ", mRichOXParam=" + richOxParam +
                '}';
    }
}
