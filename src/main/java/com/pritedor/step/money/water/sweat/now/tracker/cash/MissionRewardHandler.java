/*
 * Runs a reward mission through the RichOX manager and turns its outcome into UI: an optional
 * loading dialog, then either a reward dialog whose coin or ticket amount comes from the mission
 * result, or a failure dialog built from the error code. The public methods differ in which
 * manager call they make (by page and position, or by mission name), whether they show loading
 * first, and what they do on a null result or on failure. They all share the dialog field, which
 * showLoading fills and the outcome paths dismiss before showing their own dialog. UI work is
 * posted through HandlerUtil.runOnMain.
 */
package com.pritedor.step.money.water.sweat.now.tracker.cash;

import android.view.View;

import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideDialog;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ProgressDialog;

/**
 * 任务点击的处理能力
 */
public class MissionRewardHandler {

    /**
     * Holds the most recent loading dialog. Each showLoading call replaces it, and the reward and
     * failure paths dismiss it only if it is set and still showing.
     */
    public ProgressDialog dialog;

    /**
     * 主要用在点击任务后
     */
    public void claimMission(String missionPage, int mPosition, RichoxCallback callback) {
        // Loading is requested before the manager call so a spinner is up while the mission runs.
        // The success and failure handlers below dismiss it.
        showLoading();
        //  通过RichOxManager 提供的接口doMissionWithAmount完成任务
        RichOXManager.getInstance().doMissionWithAmount(AppContext.getContext(), missionPage, mPosition, new RichoxCallback<MissionResult>() {

            @Override
            public void onSuccess(MissionResult result) {
                if (result != null) {
                    // The prize amount is narrowed to int before display, and the asset name
                    // decides which argument of grantOfferReward receives it.
                    int amount = (int) result.mDeltaPrizeAmount;
                    String assetName = result.mDeltaAssetName;
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // assetname 会返回具体的货币类型coin 或者是ticket
                            if (assetName.equalsIgnoreCase("coin")) {
                                // The match ignores case, so "COIN" or "Coin" also lands in the
                                // coin argument.
                                grantOfferReward(amount, 0);
                            } else if (assetName.equalsIgnoreCase("ticket")) {
                                grantOfferReward(0, amount);
                            } else {
                                // Any asset name other than coin or ticket falls back to coins;
                                // for example, amount 50 with an unknown name shows as 50 coins
                                // and 0 tickets.
                                grantOfferReward(amount, 0);
                            }
                        }
                    });
                } else {
                    // A null result shows no reward dialog, so the only UI work is closing the
                    // loading dialog.
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismissDialog();
                            }
                        }
                    });
                }
                // The caller hears of success as soon as the UI work is posted, not when the
                // reward dialog closes, so it may run before that dialog appears.
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(final int code, String message) {
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                        // The failure dialog chooses its text from this code; see
                        // TaskFailedDialog.
                        new TaskFailedDialog(AppContext.getContext(), code).showDialog();
                    }
                });
                // The caller's onFailed runs from the manager's callback without waiting for the
                // posted dismissal and failure dialog.
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * Shows loading, then runs the named mission through checkMissionWithErrorDialog. Every
     * outcome there (reward, null result or failure) dismisses the loading dialog again.
     */
    public void claimMissionWithLoading(String missionPage, RichoxCallback callback) {
        showLoading();
        checkMissionWithErrorDialog(missionPage, callback);
    }

    /**
     * 主要用在点击任务后
     */
    public void claimMissionSilently(String missionPage, int mPosition, RichoxCallback callback) {
        //  通过RichOxManager 提供的接口doMissionWithAmount完成任务
        RichOXManager.getInstance().doMissionWithAmount(AppContext.getContext(), missionPage, mPosition, new RichoxCallback<MissionResult>() {

            @Override
            public void onSuccess(MissionResult result) {
                // No loading is shown here, and a null result leaves any existing dialog
                // untouched. Only a non-null result produces UI, namely the reward dialog.
                if (result != null) {
                    int amount = (int) result.mDeltaPrizeAmount;
                    String assetName = result.mDeltaAssetName;
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            // assetname 会返回具体的货币类型coin 或者是ticket
                            if (assetName.equalsIgnoreCase("coin")) {
                                grantOfferReward(amount, 0);
                            } else if (assetName.equalsIgnoreCase("ticket")) {
                                grantOfferReward(0, amount);
                            } else {
                                grantOfferReward(amount, 0);
                            }
                        }
                    });
                }
                // As in claimMission, success is forwarded right after the reward dialog is
                // posted.
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(final int code, String message) {
                // On failure any loading dialog is closed, but no TaskFailedDialog is shown and
                // the code goes only to the caller.
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                    }
                });
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * Runs the mission by name through doMission2 instead of by page and position. Outcomes are
     * handled like claimMissionSilently: a reward dialog for a non-null result, nothing for null,
     * and only a dismissal on failure.
     */
    public void checkMission(String missionName, RichoxCallback callback) {
        //  通过RichOxManager 提供的接口doMission2完成任务
        RichOXManager.getInstance().doMission2(AppContext.getContext(), missionName, new RichoxCallback<MissionResult>() {

            @Override
            public void onSuccess(MissionResult result) {
                if (result != null) {
                    int amount = (int) result.mDeltaPrizeAmount;
                    String assetName = result.mDeltaAssetName;
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (assetName.equalsIgnoreCase("coin")) {
                                grantOfferReward(amount, 0);
                            } else if (assetName.equalsIgnoreCase("ticket")) {
                                grantOfferReward(0, amount);
                            } else {
                                grantOfferReward(amount, 0);
                            }
                        }
                    });
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(final int code, String message) {
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                    }
                });
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * Runs the mission by name like checkMission, but handles outcomes like claimMission: a null
     * result closes the loading dialog and a failure shows TaskFailedDialog.
     * claimMissionWithLoading pairs it with showLoading.
     */
    public void checkMissionWithErrorDialog(String missionName, RichoxCallback callback) {
        //  通过RichOxManager 提供的接口doMission2完成任务
        RichOXManager.getInstance().doMission2(AppContext.getContext(), missionName, new RichoxCallback<MissionResult>() {

            @Override
            public void onSuccess(MissionResult result) {
                if (result != null) {
                    int amount = (int) result.mDeltaPrizeAmount;
                    String assetName = result.mDeltaAssetName;
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (assetName.equalsIgnoreCase("coin")) {
                                grantOfferReward(amount, 0);
                            } else if (assetName.equalsIgnoreCase("ticket")) {
                                grantOfferReward(0, amount);
                            } else {
                                grantOfferReward(amount, 0);
                            }
                        }
                    });
                } else {
                    HandlerUtil.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismissDialog();
                            }
                        }
                    });
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFailed(final int code, String message) {
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                        new TaskFailedDialog(AppContext.getContext(), code).showDialog();
                    }
                });
                callback.onFailed(code, message);
            }
        });
    }

    /**
     * Unlike the other methods, this wraps the caller's callback in MissionCallback. For a
     * non-null result, the caller's success therefore fires only when the reward dialog exits.
     */
    public void checkMissionWithLoading(String missionName, RichoxCallback callback) {
        showLoading();
        //  通过RichOxManager 提供的接口doMission2完成任务
        RichOXManager.getInstance().doMission2(AppContext.getContext(), missionName, new MissionCallback(callback));
    }

    /**
     * 显示加载过程
     */
    public final void showLoading() {
        // Creation is posted to the main thread, so until this runnable runs, the field may still
        // hold the previous dialog or null.
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                dialog = new ProgressDialog(AppContext.getContext());
                dialog.showDialog();
            }
        });
    }

    /**
     * 显示成功后的弹框
     */
    public final void grantOfferReward(final int coin, final int ticket) {
        // The loading dialog is closed first so only the reward dialog remains; a null or already
        // hidden dialog is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }

        // The reward dialog is selected by the "offer_get_reward" key together with the coin and
        // ticket counts. The null listener means nothing runs when it exits.
        TaskGuideManager.instance
                .showDialogWithListener(AppContext.getContext(),
                        "offer_get_reward",
                        coin, ticket, null);
    }

    /**
     * 显示成功后的弹框，弹框退出时回调点击监听
     */
    public final void grantOfferRewardWithListener(final int coin, final int ticket, final View.OnClickListener clickListener) {
        // The loading dialog is closed here in the same way as in grantOfferReward.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismissDialog();
        }

        TaskGuideManager.instance
                .showDialogWithListener(AppContext.getContext(),
                        "offer_get_reward",
                        coin, ticket, new TaskGuideDialog.TaskGuideDialogExitListener() {
                            @Override
                            public void onExit() {
                                // onClick receives null as its View, so a listener passed here
                                // must not use its argument; MissionCallback's listener ignores
                                // it.
                                if (clickListener != null)
                                    clickListener.onClick(null);
                            }
                        });
    }

    /**
     * Wraps a caller's callback so that success is delayed until the reward dialog exits; if
     * result is null, the loading dialog is dismissed and success is forwarded without a reward dialog.
     */
    private class MissionCallback implements RichoxCallback<MissionResult> {

        /**
         * The wrapped callback. It is called from the reward dialog's exit on success, and
         * directly on a null result or on failure.
         */
        private final RichoxCallback callback;

        MissionCallback(RichoxCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(final MissionResult result) {
            if (result != null) {
                // For example, a "ticket" result of 3 leads to grantOfferRewardWithListener(0, 3,
                // listener), and the caller's onSuccess runs once that dialog exits.
                final int amount = (int) result.mDeltaPrizeAmount;
                final String assetName = result.mDeltaAssetName;
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        View.OnClickListener listener = new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                callback.onSuccess(result);
                            }
                        };
                        if (assetName.equalsIgnoreCase("coin")) {
                            grantOfferRewardWithListener(amount, 0,
                                    listener);
                        } else if (assetName
                                .equalsIgnoreCase("ticket")) {
                            grantOfferRewardWithListener(0, amount,
                                    listener);
                        } else {
                            grantOfferRewardWithListener(amount, 0,
                                    listener);
                        }
                    }
                });
            } else {
                // With a null result there is no reward dialog to wait for, so loading is
                // dismissed and the caller's onSuccess runs on the main thread straight away.
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismissDialog();
                        }
                        callback.onSuccess(result);
                    }
                });
            }
        }

        @Override
        public void onFailed(final int code, String message) {
            HandlerUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismissDialog();
                    }
                    new TaskFailedDialog(AppContext.getContext(), code).showDialog();
                }
            });

            // Failure is not delayed: the caller's onFailed runs at once, while the dismissal and
            // failure dialog are only posted.
            callback.onFailed(code, message);
        }
    }
}
