/*
 * Drives the card for one survey task. The owner sets surveyId, then updateStatus registers an
 * observer on DailySurveyManager's shared task list and a tap handler on the task panel. Each list
 * change finds the task by id, reads its reward status from DailyCacheManager into the status
 * field, and redraws the go button, reward panel, reward amounts and finished label for that
 * status. Taps branch on the same field to start the task, claim a ticket or coin reward, or show
 * a toast. During an asynchronous call a progress bar takes the place of the claim label until a
 * callback swaps them back.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.CheckinEvent;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.MultiRewardItem;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.SurveyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

import java.util.List;

/**
 * Card for one survey task, identified by surveyId. Each time the shared task list changes, the
 * layout follows the reward status cached in DailyCacheManager.
 */
public class DailySurveyView extends ConstraintLayout {
    private View taskPanel;
    /**
     * Set through setSurveyId before updateStatus. The list observer and the tap handler both look
     * up the task by this id at the moment they run.
     */
    private String surveyId;
    private ImageView rewardCoinIcon;
    private TextView rewardCoinAmountView;
    private ImageView rewardTicketIcon;
    private TextView rewardTicketAmountView;
    private TextView goButton;
    private View rewardPanel;
    private TextView statusRewardView;
    private ContentLoadingProgressBar progressBar;
    /**
     * Reward status from DailyCacheManager: -1 and 0 show the go button, 11 and 12 offer a ticket
     * or coin claim, and 21 shows the finished label. It stays 0 until a list update matches
     * surveyId, so an unmatched card shows the go layout.
     */
    private int status = 0;
    private TextView statusFinishedView;
    /**
     * A new instance is made by each updateStatus call. It is kept so that detach, attach and the
     * next updateStatus can remove or re-add that same observer.
     */
    private Observer<List<SurveyTaskInfo>> taskListObserver;

    public DailySurveyView(Context context) {
        super(context);
        initViews(context);
    }

    public DailySurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DailySurveyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public DailySurveyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Reward icons and amounts start hidden. showRewards only ever makes them visible, so an entry
     * appears only when the task's reward list names it.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.layout_earn_coin_survey, this);

        rewardCoinIcon = findViewById(R.id.reward_coin);
        rewardCoinAmountView = findViewById(R.id.reward_coin_amount);
        rewardTicketIcon = findViewById(R.id.reward_ticket);
        rewardTicketAmountView = findViewById(R.id.reward_ticket_amount);

        rewardCoinIcon.setVisibility(GONE);
        rewardCoinAmountView.setVisibility(GONE);
        rewardTicketIcon.setVisibility(GONE);
        rewardTicketAmountView.setVisibility(GONE);

        taskPanel = findViewById(R.id.earn_coin_task_status_panel);

        rewardPanel = findViewById(R.id.earn_coin_status_reward_panel);

        progressBar = findViewById(R.id.progress_start);

        goButton = findViewById(R.id.earn_coin_status_go);
        statusRewardView = findViewById(R.id.earn_coin_status_reward);
        statusFinishedView = findViewById(R.id.earn_coin_status_finished);

    }

    /**
     * Used after a successful or finished claim. Through HandlerUtil.runOnMain it shows the go
     * button again and hides the progress bar.
     */
    private void showGoButtonAsync() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                getGoButton().setVisibility(VISIBLE);
                getProgressBar().setVisibility(GONE);
            }
        });
    }

    private TextView getGoButton() {
        return goButton;
    }

    private ContentLoadingProgressBar getProgressBar() {
        return progressBar;
    }

    public void setSurveyId(String taskId) {
        surveyId = taskId;
    }

    /**
     * Call after setSurveyId. The reward list is read once here, from the task found for surveyId.
     * Later list changes update the status but not the amounts shown. If the task is missing, the
     * list is null and no rewards are drawn.
     */
    public void updateStatus(int status) {
        SurveyTaskInfo taskInfo = DailySurveyManager.getInstance().findTask(surveyId);
        List<MultiRewardItem> rewardlist = taskInfo != null ? taskInfo.rewardList : null;
        // Removing the previous observer first stops repeated calls from stacking observers on the
        // shared LiveData, each of which would redraw the card.
        if (taskListObserver != null) {
            DailySurveyManager.getInstance().getTaskListLiveData().removeObserver(taskListObserver);
        }
        taskListObserver = new Observer<List<SurveyTaskInfo>>() {
            @Override
            public void onChanged(List<SurveyTaskInfo> taskList) {
                // The id match ignores case. An empty list, or one without this id, leaves status
                // unchanged, and the card is redrawn with its previous status.
                if (taskList != null && taskList.size() > 0) {
                    for (SurveyTaskInfo task : taskList) {
                        if (task.surveyTaskId.equalsIgnoreCase(getSurveyId())) {
                            setStatus(DailyCacheManager.instance.getSurveyRewardStatus(getContext(), task.surveyTaskId));
                            break;
                        }
                    }
                }
                int status = getStatus();
                switch (status) {
                    case -1:
                    case 0:
                        //show go panel
                        //hide reward panel
                        showRewards(rewardlist);
                        getGoButton().setVisibility(VISIBLE);
                        getRewardPanel().setVisibility(GONE);
                        getStatusRewardView().setVisibility(GONE);
                        getStatusFinishedView().setVisibility(GONE);
                        break;
                    // Ticket-claim state: every reward entry stays drawn, and the go button gives
                    // way to the reward panel and its claim label.
                    case 11:
                        //hide go panel
                        //show reward panel
                        showRewards(rewardlist);
                        getGoButton().setVisibility(GONE);
                        getRewardPanel().setVisibility(VISIBLE);
                        getStatusRewardView().setVisibility(VISIBLE);
                        getStatusFinishedView().setVisibility(GONE);
                        break;
                    // Coin-claim state. The ticket entry is hidden first, then only an entry named
                    // "coin" is turned on, so the card shows just the coin amount to be claimed.
                    case 12:
                        getRewardTicketIcon().setVisibility(GONE);
                        getTicketAmountView().setVisibility(GONE);
                        //hide go panel
                        //show reward panel
                        getGoButton().setVisibility(GONE);
                        getRewardPanel().setVisibility(VISIBLE);
                        getStatusRewardView().setVisibility(VISIBLE);
                        getStatusFinishedView().setVisibility(GONE);
                        if (rewardlist != null && rewardlist.size() > 0) {
                            for (MultiRewardItem multiRewardItem : rewardlist) {
                                if (multiRewardItem.assetName.equals("coin")) {
                                    getRewardCoinIcon().setVisibility(VISIBLE);
                                    getRewardCoinAmountView().setVisibility(VISIBLE);
                                    getRewardCoinAmountView().setText(NumberUtil.formatInt((int)multiRewardItem.assetAmount));
                                }
                            }
                        }
                        break;
                    // Finished state: only the finished label is shown.
                    case 21:
                        //hide go panel
                        //hide reward panel
                        showRewards(rewardlist);
                        getGoButton().setVisibility(GONE);
                        getRewardPanel().setVisibility(GONE);
                        getStatusRewardView().setVisibility(GONE);
                        getStatusFinishedView().setVisibility(VISIBLE);
                        // After 2000 ms, the task found when updateStatus ran is removed from
                        // TaskManager through a CheckinEvent built from 2 and its id. Nothing is
                        // removed if no task was found then.
                        HandlerUtil.runOnMainDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (taskInfo != null) {
                                    TaskManager.getInstance().removeTask(new CheckinEvent(2, taskInfo.surveyTaskId));
                                }
                            }
                        }, 2000L);
                        break;
                }
            }
        };
        // Bound to the application-wide lifecycle owner, so the observer outlives this view unless
        // it is removed. When the owner is active, LiveData delivers its current value to a newly
        // added observer, which draws the card at once.
        DailySurveyManager.getInstance().getTaskListLiveData().observe(AppContext.getLifecycleOwner(), taskListObserver);
        // Each tap looks up the task again instead of reusing the one captured above, so a tap
        // after a list change acts on the current entry.
        taskPanel.setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View view) {
                SurveyTaskInfo taskInfo = DailySurveyManager.getInstance().findTask(surveyId);
                switch (getStatus()) {
                    case -1:
                    // Starts the task while it is still listed. A failure shows the toast for its
                    // code and restores the claim label. A missing task instead shows the toast
                    // for a fixed code.
                    case 0://go
                        if (taskInfo != null) {
                            DailySurveyManager.getInstance().startUserTagTask(getContext(), taskInfo, new TaskCallback() {
                                @Override
                                public void onSuccess() {
                                    reset();
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    DailySurveyManager.getInstance().showTaskToast(getContext(), code);
                                    reset();
                                    showRewardPanelAsync();
                                }

                                @Override
                                public void onFinished() {
                                    reset();
                                }
                            });
                        } else {
                            DailySurveyManager.getInstance().showTaskToast(getContext(), 10000000);
                            reset();
                        }
                        break;
                    // A claim hides the claim label and shows the progress bar. Success or finish
                    // brings back the go button. Failure shows the code's toast and restores the
                    // label.
                    case 11://receive reward
                        if (taskInfo != null) {
                            getStatusRewardView().setVisibility(GONE);
                            getProgressBar().setVisibility(VISIBLE);
                            DailySurveyManager.getInstance().claimTicketReward(getContext(), taskInfo, new TaskCallback() {
                                @Override
                                public void onSuccess() {
                                    reset();
                                    showGoButtonAsync();
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    DailySurveyManager.getInstance().showTaskToast(getContext(), code);
                                    reset();
                                    showRewardPanelAsync();
                                }

                                @Override
                                public void onFinished() {
                                    reset();
                                    showGoButtonAsync();
                                }
                            });
                        } else {
                            ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                            reset();
                        }
                        break;
                    // Same flow as the ticket claim, but through claimCoinReward.
                    case 12://receive coin
                        if (taskInfo != null) {
                            getStatusRewardView().setVisibility(GONE);
                            getProgressBar().setVisibility(VISIBLE);
                            DailySurveyManager.getInstance().claimCoinReward(getContext(), taskInfo, new TaskCallback() {
                                @Override
                                public void onSuccess() {
                                    reset();
                                    showGoButtonAsync();
                                }

                                @Override
                                public void onFailed(int code, String message) {
                                    DailySurveyManager.getInstance().showTaskToast(getContext(), code);
                                    reset();
                                    showRewardPanelAsync();
                                }

                                @Override
                                public void onFinished() {
                                    reset();
                                    showGoButtonAsync();
                                }
                            });
                        } else {
                            ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                            reset();
                        }
                        reset();
                        break;
                    // A finished task only gets the come-back-tomorrow toast.
                    case 21://tomorrow
                        ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                        reset();
                        break;
                    default:
                        reset();
                        break;
                }
            }
        });
    }

    /**
     * Re-adds the observer kept from the last updateStatus after a detach removed it. Before any
     * updateStatus there is nothing to add. LiveData accepts the same observer again with the same
     * owner, so a call right after updateStatus does not fail.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (taskListObserver != null) {
            DailySurveyManager.getInstance().getTaskListLiveData().observe(AppContext.getLifecycleOwner(), taskListObserver);
        }
    }

    /**
     * Removed here because the app-wide owner would otherwise keep the observer active and
     * redrawing a detached card.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (taskListObserver != null) {
            DailySurveyManager.getInstance().getTaskListLiveData().removeObserver(taskListObserver);
        }
        super.onDetachedFromWindow();
    }

    private int getStatus() {
        return status;
    }

    private String getSurveyId() {
        return surveyId;
    }

    /**
     * Used after a failed start or claim. Through HandlerUtil.runOnMain it shows the claim label
     * again and hides the progress bar.
     */
    private void showRewardPanelAsync() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                getStatusRewardView().setVisibility(VISIBLE);
                getProgressBar().setVisibility(GONE);
            }
        });
    }

    private void setStatus(int surveyStatus) {
        status = surveyStatus;
    }

    /**
     * For each entry named "coin" or "ticket", turns on its icon and amount; the amount is
     * narrowed to int before formatting. Other names are skipped, and a null or empty list changes
     * nothing. If a name appears twice, the later entry's amount is the one shown.
     */
    private void showRewards(List<MultiRewardItem> rewardList) {
        if (rewardList != null && rewardList.size() > 0) {
            for (MultiRewardItem multiRewardItem : rewardList) {
                if (multiRewardItem.assetName.equals("coin")) {
                    rewardCoinIcon.setVisibility(VISIBLE);
                    rewardCoinAmountView.setVisibility(VISIBLE);
                    rewardCoinAmountView.setText(NumberUtil.formatInt((int) multiRewardItem.assetAmount));
                } else if (multiRewardItem.assetName.equals("ticket")) {
                    rewardTicketIcon.setVisibility(VISIBLE);
                    rewardTicketAmountView.setVisibility(VISIBLE);
                    rewardTicketAmountView.setText(NumberUtil.formatInt((int) multiRewardItem.assetAmount));
                }
            }
        }
    }

    private TextView getTicketAmountView() {
        return rewardTicketAmountView;
    }

    private ImageView getRewardTicketIcon() {
        return rewardTicketIcon;
    }

    private TextView getRewardCoinAmountView() {
        return rewardCoinAmountView;
    }

    private ImageView getRewardCoinIcon() {
        return rewardCoinIcon;
    }

    private TextView getStatusRewardView() {
        return statusRewardView;
    }

    private View getRewardPanel() {
        return rewardPanel;
    }

    private TextView getStatusFinishedView() {
        return statusFinishedView;
    }

}
