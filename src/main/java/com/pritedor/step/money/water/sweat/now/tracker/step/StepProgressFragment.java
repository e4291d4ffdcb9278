/*
 * Shows the daily step-reward status and lets the user act on it by tapping one panel. initView
 * binds the views and then observes two StepManager LiveData streams. The step stream stores a
 * status code in currentStatus and switches which views are visible for codes 3, 4 and 5. The task
 * stream is applied only while that status is 3: it shows a count, shows the count divided by five
 * beside it, and keeps the raw count in coinBalance. Each tap reads currentStatus and coinBalance,
 * so a tap only acts on whatever the two observers last delivered.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.StepManager;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.BFragment;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

public class StepProgressFragment extends BFragment {

    public String TAG = StepProgressFragment.class.getSimpleName();

    public static StepProgressFragment newInstance() {
        return new StepProgressFragment();
    }

    /**
     * These fields are package-private so the generated binding class in the same package can
     * assign them. They stay null until ButterKnife.bind runs in initView.
     */
    @BindView(R.id.earn_coin_status_author)
    TextView mAuthor;

    @BindView(R.id.step_author_desc)
    TextView mAuthorDesc;

    @BindView(R.id.earn_coin_status_reward)
    TextView mRewarded;

    @BindView(R.id.progress_start)
    ContentLoadingProgressBar mProgress;

    @BindView(R.id.earn_coin_status_finished)
    TextView mFinished;

    @BindView(R.id.daily_step_finished_desc)
    TextView mFinishedDesc;

    @BindView(R.id.earn_coin_task_status_panel)
    View mStatusPanel;

    @BindView(R.id.earn_coin_status_reward_panel)
    View mRewardPanel;

    @BindView(R.id.reward_step_unit)
    TextView mRewardConsume;

    @BindView(R.id.reward_coin_unit)
    TextView mRewardExchange;
    public int targetSteps = 6000;
    public int stepCount = 0;

    /**
     * A one-shot store. The synchronized method makes the check-and-set atomic across threads. For
     * example, submitSteps(1200) followed by submitSteps(3000) leaves stepCount at 1200, because
     * the second call returns early while hasSubmitted is true.
     */
    public synchronized void submitSteps(int currentSteps) {
        if (hasSubmitted) {
            return;
        }
        hasSubmitted = true;

        this.stepCount = currentSteps;
    }

    public boolean hasSubmitted = false;

    @Override
    public void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_progress_step;
    }

    /**
     * Holds the last code from the step stream. It starts at 0, which no switch case handles, so
     * taps do nothing until the first emission arrives.
     */
    public int currentStatus;
    /**
     * Holds the raw count from the task stream, not the value divided by five. This is the amount
     * passed to exchangeSteps.
     */
    public int coinBalance;

    @Override
    public void initView(View view) {

        // Must run before any view field is touched. Until then every bound field is null and the
        // calls below would throw.
        ButterKnife.bind(this, view);


        // Both counters show zero until the task stream delivers a count while the status is 3.
        mRewardConsume.setText(NumberUtil.formatInt(0));
        mRewardExchange.setText(NumberUtil.formatInt(0));


        mStatusPanel.setOnClickListener(new DebouncedClickListener2() {
            @Override
            public void onSingleClick(View v) {
                switch (currentStatus) {
                    case 5: {
                        StepManager.getInstance().checkPermissionAndRefresh(mStatusPanel.getContext());
                        reset();
                    }
                    break;
                    case 3: {

                        // Swaps the reward label for the progress bar while the exchange is
                        // pending. Every callback path reverses this through refreshRewardedState.
                        mRewarded.setVisibility(View.GONE);
                        mProgress.setVisibility(View.VISIBLE);
                        // All three callbacks call reset and then refreshRewardedState. onFailed
                        // additionally shows a toast for the error code through
                        // DailySurveyManager.
                        StepManager.getInstance().exchangeSteps(coinBalance, new TaskCallback() {
                            @Override
                            public void onComplete() {
                                reset();
                                refreshRewardedState();
                            }

                            @Override
                            public void onFailed(int error, String errorMessage) {
                                DailySurveyManager.getInstance().showTaskToast(getContext(), error);
                                reset();
                                refreshRewardedState();
                            }

                            @Override
                            public void onSuccess() {
                                reset();
                                refreshRewardedState();
                            }
                        });
                    }
                    break;
                    case 4: {

                        ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
                        reset();
                    }
                    break;
                }

            }
        });

        // The fragment is the lifecycle owner, so LiveData delivers on the main thread and only
        // while the fragment is at least started.
        StepManager.getInstance().getStepLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {


                // Stored before the switch so that the click handler and the task observer see the
                // new code. Codes other than 3, 4 and 5 are stored, but the visible views stay as
                // they were.
                currentStatus = integer;


                switch (integer) {

                    case 3:
                        mAuthor.setVisibility(View.GONE);
                        mAuthorDesc.setVisibility(View.GONE);
                        mFinished.setVisibility(View.GONE);
                        mFinishedDesc.setVisibility(View.GONE);

                        mRewarded.setVisibility(View.VISIBLE);
                        mRewardPanel.setVisibility(View.VISIBLE);
                        mProgress.setVisibility(View.GONE);
                        mRewardPanel.setVisibility(View.VISIBLE);
                        break;
                    // The reward panel is hidden twice here. The net effect is simply hidden.
                    case 4:
                        mAuthor.setVisibility(View.GONE);
                        mAuthorDesc.setVisibility(View.GONE);
                        mRewarded.setVisibility(View.GONE);
                        mRewardPanel.setVisibility(View.GONE);
                        mRewardPanel.setVisibility(View.GONE);

                        mFinished.setVisibility(View.VISIBLE);
                        mFinishedDesc.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        mAuthor.setVisibility(View.VISIBLE);
                        mAuthorDesc.setVisibility(View.VISIBLE);
                        mRewarded.setVisibility(View.GONE);
                        // The panel is hidden here and shown again below. The later call wins, so
                        // in status 5 it ends up visible with both counters at zero.
                        mRewardPanel.setVisibility(View.GONE);
                        mFinished.setVisibility(View.GONE);
                        mFinishedDesc.setVisibility(View.GONE);
                        mRewardPanel.setVisibility(View.VISIBLE);
                        mRewardConsume.setText(NumberUtil.formatInt(0));
                        mRewardExchange.setText(NumberUtil.formatInt(0));
                        break;
                }
            }
        });

        StepManager.getInstance().getTaskLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Negative counts are dropped before anything else, so only values of 0 or more
                // reach the status check.
                if (integer < 0) {
                    return;
                }

                final int status = currentStatus;
                if (status == 3) {
                    // Since negatives were already dropped, this branch only matches 0, which
                    // selects the unrewarded background.
                    if (integer <= 0) {
                        mRewardPanel.setBackgroundResource(R.drawable.earn_coin_unreward_status);
                    } else {
                        mRewardPanel.setBackgroundResource(R.drawable.earn_coin_reward_status);
                    }
                    mRewardConsume.setText(NumberUtil.formatInt(integer));
                    // Uses integer division. For example, a count of 1234 shows 1234 on the left
                    // and 246 on the right, because 246.8 is truncated.
                    mRewardExchange.setText(NumberUtil.formatInt(integer / 5));
                    coinBalance = integer;
                }
            }
        });
    }


    /**
     * Posts the change through HandlerUtil.runOnMain, so the view updates run on the main thread
     * whichever thread the exchange callback arrives on.
     */
    public final void refreshRewardedState() {
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                mRewarded.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.GONE);
            }
        });
    }
}
