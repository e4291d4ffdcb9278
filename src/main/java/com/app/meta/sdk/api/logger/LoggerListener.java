/*
 * Declares callbacks for share, privilege, withdraw, ongoing, discover, advertiser, search,
 * permission and tracking events, each taking the Context first. MetaLogger returns the registered
 * implementation, or a SimpleLoggerListener whose methods do nothing when none is set. The
 * interface has no default methods, so an implementation must supply every callback. Extending
 * SimpleLoggerListener avoids that, since it already supplies them all.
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

public interface LoggerListener {

    void onShareClick(Context context, String action);

    void onShareAppClick(Context context, String action, String shareTextId, String link);

    void onPwTokenInvalid(Context context);

    void onPrivilegePageEnter(Context context, MetaUserPrivilege privilege, String from_where);

    void onPrivilegePageRulesDialogShow(Context context);

    void onPrivilegeGuideDialogShow(Context context);

    void onPrivilegeGuideDialogClick(Context context);

    void onPrivilegeLevelUpDialogShow(Context context, MetaUserPrivilege privilege);

    void onPrivilegeGameListEnter(Context context, String from_where);

    void onPrivilegeGetBenefitDialogShow(Context context, PrivilegeBenefit.Config benefit);

    /**
     * Delivers a boolean outcome and a MetaError together with the benefit config and the user's
     * privilege, so one callback carries both the success and failure cases.
     */
    void onPrivilegeGetBenefitResult(Context context, boolean result, MetaError error, PrivilegeBenefit.Config benefit, MetaUserPrivilege privilege);

    void onPrivilegeGameListShow(Context context, MetaAdvertiser advertiser);

    void onPrivilegeGameListClick(Context context, MetaAdvertiser advertiser);

    void onWithdrawRecordFeedbackClick(Context context);

    void onSharePageShow(Context context, String link);

    void onOnGoingEnter(Context context);

    /**
     * Result is not imported here, so it resolves to a type named Result in this package. The
     * discover and search request-end callbacks use the same type.
     */
    void onOnGoingRequestEnd(Context context, Result result);

    void onOnGoingAdvertiserClick(Context context, MetaAdvertiser advertiser);

    void onDiscoverEnter(Context context);

    void onDiscoverRequestEnd(Context context, Result result);

    void onDiscoverAdvertiserShow(Context context, MetaAdvertiser advertiser);

    void onDiscoverAdvertiserClick(Context context, MetaAdvertiser advertiser);

    void onAdvertiserFirstOpen(Context context, MetaAdvertiser advertiser);

    void onAdvertiserDetailEnter(Context context, MetaAdvertiser advertiser);

    void onAdvertiserActiveResult(Context context, MetaAdvertiser advertiser, boolean active);

    /**
     * Takes an InstallingOffer rather than a MetaAdvertiser, plus a src string and an installed
     * flag.
     */
    void onAdvertiserInstalled(Context context, InstallingOffer insOffer, String src, boolean installed);

    void onAdvertiserDetailRefreshEnd(Context context, MetaAdvertiser advertiser);

    void onAdvertiserOfferReward(Context context, MetaAdvertiser advertiser, MetaOffer offer, MetaResult result);

    /**
     * This Result is the nested type of MetaOfferWallManager.StartAdvertiserListener. It is
     * distinct from the package-level Result used by the request-end callbacks.
     */
    void onAdvertiserRedirectFinish(Context context, MetaAdvertiser advertiser, MetaOfferWallManager.StartAdvertiserListener.Result result);

    void onAdvertiserDetailClickTotalPlaytimeInfo(Context context, MetaAdvertiser advertiser);

    void onAdvertiserDetailClickInfo(Context context, MetaAdvertiser advertiser);

    void onAdvertiserDetailClickStart(Context context, MetaAdvertiser advertiser);

    void onAdvertiserDetailClickFeedback(Context context, MetaAdvertiser advertiser, String feedbackPhone);

    /**
     * Hands over the guide View object itself, not only data about the advertiser.
     */
    void onAdvertiserDetailShowPrivilegeOfferGuide(Context context, MetaAdvertiser advertiser, View offerGuideView);

    /**
     * Show and click carry the same id and noticeSize parameters, so an implementation can report
     * both with matching fields.
     */
    void onAdvertiserNoticeShow(Context context, MetaAdvertiser advertiser, int id, int noticeSize);

    void onAdvertiserNoticeClick(Context context, MetaAdvertiser advertiser, int id, int noticeSize);

    void onTimeCheatTrigger(Context context, DurationOffer durationOffer);

    void onTimeCheatStart(Context context);

    void onWithdrawSuccessRecommendAdShow(Context context, MetaAdvertiser advertiser, String from_where);

    void onWithdrawSuccessRecommendAdClick(Context context, MetaAdvertiser advertiser, String from_where);

    void onWithdrawSuccessRecommendAdNoFill(Context context);

    void onSearchEnter(Context context);

    void onSearchRequestEnd(Context context, String keyword, Result result);

    /**
     * The permission start, end and guide-dialog callbacks share an int
     * permissionRequestIdentifier. onPermissionRequestEnd adds whether all permissions were
     * granted.
     */
    void onPermissionRequestStart(Context context, int permissionRequestIdentifier);

    void onPermissionRequestEnd(Context context, int permissionRequestIdentifier, boolean allPermissionsGranted);

    void onPermissionGuideShow(Context context);

    void onPermissionGuideDialogShow(Context context, int permissionRequestIdentifier);

    void onPermissionGuideDialogClick(Context context, int permissionRequestIdentifier);

    void onAdvertiserOfferFinish(Context context, DurationOffer durationOffer);

    /**
     * Reports a confirm URL with a boolean outcome and a MetaError.
     */
    void onAdvertiserTrackReport(Context context, String confirmUrl, boolean trackResult, MetaError trackError);
}
