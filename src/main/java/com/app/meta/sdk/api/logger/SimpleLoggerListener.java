/*
 * Implements every LoggerListener callback with an empty body, so any event reported to it is
 * dropped. MetaLogger builds one as its fallback, and getListener returns it whenever no listener
 * has been set. A subclass can override only the callbacks it needs and inherit empty bodies for
 * the rest, instead of writing out the whole interface.
 */
package com.app.meta.sdk.api.logger;

import android.content.Context;
import android.view.View;

import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.core.meta.duration.DurationOffer;
import com.app.meta.sdk.core.meta.install.InstallingOffer;
import com.app.meta.sdk.ui.privilege.benefits.PrivilegeBenefit;

/**
 * Has no fields, so a single instance can serve any number of callers with no shared state.
 */
public class SimpleLoggerListener implements LoggerListener {

    @Override
    public void onShareClick(Context context, String action) {

    }

    @Override
    public void onShareAppClick(Context context, String action, String shareTextId, String link) {

    }

    @Override
    public void onPwTokenInvalid(Context context) {

    }

    @Override
    public void onPrivilegePageEnter(Context context, MetaUserPrivilege privilege, String from_where) {

    }

    @Override
    public void onPrivilegePageRulesDialogShow(Context context) {

    }

    @Override
    public void onPrivilegeGuideDialogShow(Context context) {

    }

    @Override
    public void onPrivilegeGuideDialogClick(Context context) {

    }

    @Override
    public void onPrivilegeLevelUpDialogShow(Context context, MetaUserPrivilege privilege) {

    }

    @Override
    public void onPrivilegeGameListEnter(Context context, String from_where) {

    }

    @Override
    public void onPrivilegeGetBenefitDialogShow(Context context, PrivilegeBenefit.Config benefit) {

    }

    /**
     * An override receives the boolean result and the MetaError in the same call, so it can handle
     * both outcomes in one place. This base does nothing with either.
     */
    @Override
    public void onPrivilegeGetBenefitResult(Context context, boolean result, MetaError error,
                                            PrivilegeBenefit.Config benefit,
                                            MetaUserPrivilege privilege) {

    }

    @Override
    public void onPrivilegeGameListShow(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onPrivilegeGameListClick(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onWithdrawRecordFeedbackClick(Context context) {

    }

    @Override
    public void onSharePageShow(Context context, String link) {

    }

    @Override
    public void onOnGoingEnter(Context context) {

    }

    /**
     * The package-level Result here is the same type the discover and search request-end callbacks
     * receive.
     */
    @Override
    public void onOnGoingRequestEnd(Context context, Result result) {

    }

    @Override
    public void onOnGoingAdvertiserClick(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onDiscoverEnter(Context context) {

    }

    @Override
    public void onDiscoverRequestEnd(Context context, Result result) {

    }

    @Override
    public void onDiscoverAdvertiserShow(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onDiscoverAdvertiserClick(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onAdvertiserFirstOpen(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onAdvertiserDetailEnter(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onAdvertiserActiveResult(Context context, MetaAdvertiser advertiser, boolean active) {

    }

    /**
     * Left empty, install reports for an InstallingOffer are discarded. A subclass override sees
     * src and the installed flag together.
     */
    @Override
    public void onAdvertiserInstalled(Context context, InstallingOffer insOffer, String src, boolean installed) {

    }

    @Override
    public void onAdvertiserDetailRefreshEnd(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onAdvertiserOfferReward(Context context, MetaAdvertiser advertiser, MetaOffer offer,
                                        MetaResult result) {

    }

    /**
     * This Result comes from MetaOfferWallManager.StartAdvertiserListener, not from the logger
     * package, so an override must import or qualify it the same way.
     */
    @Override
    public void onAdvertiserRedirectFinish(Context context, MetaAdvertiser advertiser,
                                           MetaOfferWallManager.StartAdvertiserListener.Result result) {

    }

    @Override
    public void onAdvertiserDetailClickTotalPlaytimeInfo(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onAdvertiserDetailClickInfo(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onAdvertiserDetailClickStart(Context context, MetaAdvertiser advertiser) {

    }

    @Override
    public void onAdvertiserDetailClickFeedback(Context context, MetaAdvertiser advertiser, String
            feedbackPhone) {

    }

    /**
     * Does not touch the View it is handed.
     */
    @Override
    public void onAdvertiserDetailShowPrivilegeOfferGuide(Context context, MetaAdvertiser advertiser, View offerGuideView) {

    }

    @Override
    public void onAdvertiserNoticeShow(Context context, MetaAdvertiser advertiser, int id, int noticeSize) {

    }

    @Override
    public void onAdvertiserNoticeClick(Context context, MetaAdvertiser advertiser, int id, int noticeSize) {

    }

    @Override
    public void onTimeCheatTrigger(Context context, DurationOffer durationOffer) {

    }

    @Override
    public void onTimeCheatStart(Context context) {

    }

    @Override
    public void onWithdrawSuccessRecommendAdShow(Context context, MetaAdvertiser advertiser, String from_where) {

    }

    @Override
    public void onWithdrawSuccessRecommendAdClick(Context context, MetaAdvertiser advertiser, String from_where) {

    }

    @Override
    public void onWithdrawSuccessRecommendAdNoFill(Context context) {

    }

    @Override
    public void onSearchEnter(Context context) {

    }

    @Override
    public void onSearchRequestEnd(Context context, String keyword, Result result) {

    }

    /**
     * The permission start, end and guide-dialog callbacks all take the same int identifier. An
     * override can use it to match a request's start to its end.
     */
    @Override
    public void onPermissionRequestStart(Context context, int permissionRequestIdentifier) {

    }

    @Override
    public void onPermissionRequestEnd(Context context, int permissionRequestIdentifier, boolean allPermissionsGranted) {

    }

    @Override
    public void onPermissionGuideShow(Context context) {

    }

    @Override
    public void onPermissionGuideDialogShow(Context context, int permissionRequestIdentifier) {

    }

    @Override
    public void onPermissionGuideDialogClick(Context context, int permissionRequestIdentifier) {

    }

    @Override
    public void onAdvertiserOfferFinish(Context context, DurationOffer durationOffer) {

    }

    /**
     * Like every other callback here, this returns without reading its arguments. Nothing about
     * trackResult or trackError is acted on unless a subclass overrides it.
     */
    @Override
    public void onAdvertiserTrackReport(Context context, String confirmUrl, boolean trackResult, MetaError trackError) {

    }
}
