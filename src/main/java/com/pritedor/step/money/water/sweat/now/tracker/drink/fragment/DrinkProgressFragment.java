package com.pritedor.step.money.water.sweat.now.tracker.drink.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.CheckinTaskViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.drink.ReportDrinkActivity;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.BFragment;

/**
 * The drink task's progress on the drink report: one check per drink rewarded today (up to five
 * slots, one per allowed drink), a coin on each slot still to earn, and the countdown to the next
 * drink while the task waits (status 2). Views are bound by DrinkProgressFragment_ViewBinding.
 */
public class DrinkProgressFragment extends BFragment {

    ProgressBar mProgressBar;
    View mCountDownPanel;
    TextView mCountdownText;
    TextView mTimeToDrink;
    ImageView[] mProgressView;
    View[] mRewardViews;

    public CheckinTaskViewModel observedModel;

    public static DrinkProgressFragment newInstance() {
        return new DrinkProgressFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_progress_drink;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        mCountDownPanel.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        observedModel = null;
    }

    /**
     * Shows the task's state as the activity's task model has it. Does nothing before the views
     * exist or without task info.
     */
    public void updateTaskInfo(ReportDrinkActivity activity, DailyTaskInfo taskInfo) {
        if (mProgressBar == null || taskInfo == null || activity.taskModel == null) {
            return;
        }
        CheckinTaskViewModel model = activity.taskModel;
        int target = Math.max(0, Math.min(model.getTargetTimes(), mProgressView.length));
        int done = Math.max(0, Math.min(model.getCurrentProgress(), target));
        mProgressBar.setMax(Math.max(target, 1));
        mProgressBar.setProgress(done);
        for (int i = 0; i < mProgressView.length; i++) {
            boolean inTask = i < target;
            mProgressView[i].setVisibility(inTask ? View.VISIBLE : View.GONE);
            mProgressView[i].setSelected(i < done);
            mRewardViews[i].setVisibility(inTask && i >= done ? View.VISIBLE : View.INVISIBLE);
        }
        mCountDownPanel.setVisibility(activity.state == 2 ? View.VISIBLE : View.GONE);
        if (observedModel != model) {
            observedModel = model;
            model.getCountdownData().observe(getViewLifecycleOwner(), new Observer<String>() {
                @Override
                public void onChanged(String countdown) {
                    if (TextUtils.isEmpty(countdown)) {
                        mCountDownPanel.setVisibility(View.GONE);
                    } else {
                        mCountdownText.setText(countdown);
                    }
                }
            });
        }
    }
}
