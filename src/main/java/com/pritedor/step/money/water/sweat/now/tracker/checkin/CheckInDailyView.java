/*
 * Shows the daily check-in task list and drives the first-run guides that sit over it.
 * Construction inflates the layout, wires a TaskAdapter and subscribes to TaskManager's shared
 * task LiveData. Each posted list is reordered by type and handed to the adapter. The adapter's
 * bind callbacks hand back the first coin-task row and the game rows. showGuide later anchors the
 * daily-task guide to that coin-task row and then chains into the newbie reward. The subscription
 * is dropped and renewed as the view leaves and re-enters a window.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.NewbieRewardHelper;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.adapter.TaskAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.ButtonClickListener;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyCacheManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.guide.GuideLauncher;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideBuilder;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckInDailyView extends LinearLayout {

    /**
     * Captured from the first EarnCoinView the adapter binds and never replaced afterwards. It
     * stays null until a coin-task row has been bound, and while it is null showGuide only logs.
     */
    public View dailyTaskView;
    /**
     * Set from the first game row bound. Later binds of game rows do not replace it.
     */
    public View dailyGameView;

    public TaskAdapter adapter;
    public RecyclerView recyclerView;
    private Observer<List<BonusEvent>> taskObserver;

    public CheckInDailyView(Context context) {
        super(context);
        init(context);
    }

    public CheckInDailyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CheckInDailyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the list is built and the subscription is made as soon as
     * the view exists, before it is attached.
     */
    public final void init(Context context) {
        View contentView = View.inflate(context, R.layout.checkin_task_view, this);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.check_in_daily_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TaskAdapter();
        // Despite the names, the adapter calls these from onBindViewHolder, not from taps.
        // Positive comes once with the first coin-task row, and negative comes with each game row
        // bound.
        adapter.setListener(new ButtonClickListener() {
            @Override
            public void onPositiveClick(View view) {
                if (dailyTaskView == null) {
                    dailyTaskView = view;
                }
                LogUtil2.log("CheckInDailyView", "showDailyTaskItem");
            }

            @Override
            public void onNegativeClick(View view) {
                if (dailyGameView == null) {
                    dailyGameView = view;
                }
                LogUtil2.log("CheckInDailyView", "showDailyGameItem");
            }
        });
        recyclerView.setAdapter(adapter);
        loadTasks();
    }

    public final void loadTasks() {
        // The observer is bound to AppContext's lifecycle owner, not to this view; it is removed
        // when this view is detached from its window and added again when it is attached.
        taskObserver = new Observer<List<BonusEvent>>() {
            @Override
            public void onChanged(List<BonusEvent> tasks) {
                // A null or empty post leaves the previous items on screen.
                if (tasks == null || tasks.size() == 0) {
                    return;
                }
                // The list delivered here is the same object TaskManager holds and posts, so this
                // sort reorders TaskManager's list in place, and setItems then shares it with the
                // adapter. Worked weights: type 20 gives 120, 2 gives 202, 8 gives 208, 30 gives
                // 330, 0 gives 400, 1 gives 401, 5 gives 405, 9 gives 409 and 10 gives 410. Rows
                // therefore come out in that order.
                Collections.sort(tasks, new Comparator<BonusEvent>() {
                    @Override
                    public int compare(BonusEvent o1, BonusEvent o2) {
                        // Bonus first, then survey and game items, then drink/step, then the rest by type
                        int w1 = o1.getType() == 20 ? o1.getType() + 100
                                : o1.getType() == 2 || o1.getType() == 8 ? o1.getType() + 200
                                : o1.getType() == 30 ? o1.getType() + 300 : o1.getType() + 400;
                        int w2 = o2.getType() == 20 ? o2.getType() + 100
                                : o2.getType() == 2 || o2.getType() == 8 ? o2.getType() + 200
                                : o2.getType() == 30 ? o2.getType() + 300 : o2.getType() + 400;
                        return w1 - w2;
                    }
                });
                adapter.setItems(tasks);
            }
        };
        // With an owner that is already started, LiveData delivers the current list at once if one
        // has been posted.
        TaskManager.getInstance().getTaskLiveData().observe(AppContext.getLifecycleOwner(), taskObserver);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-adding an observer that is already registered with the same owner is ignored by
        // LiveData and delivers nothing. Removing it first creates a fresh registration, so a
        // reattached view receives the latest list, including changes posted while it was
        // detached.
        if (taskObserver != null) {
            TaskManager.getInstance().getTaskLiveData().removeObserver(taskObserver);
            TaskManager.getInstance().getTaskLiveData().observe(AppContext.getLifecycleOwner(), taskObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detached views stop receiving lists, so the adapter is not updated while off screen.
        if (taskObserver != null) {
            TaskManager.getInstance().getTaskLiveData().removeObserver(taskObserver);
        }
        super.onDetachedFromWindow();
    }

    public void showGuide(Context context) {
        // No guide is shown at all until the newer-withdraw dialog flag is set.
        if (!CacheManager2.instance.isNewerWithdrawDialogShown(context)) return;
        if (!DailyCacheManager.instance.isDailyTaskGuideShown(context)) {
            // With no coin-task row bound yet, the method logs and returns without reaching the
            // newbie reward. Because the shown flag stays unset, a later call can try again.
            if (dailyTaskView != null) {
                dailyTaskView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EventReporter.reportGuideTaskShow(dailyTaskView.getContext());
                        GuideLauncher.showDailyTaskGuide(AppContext.getCurrentActivity(), dailyTaskView, new GuideBuilder.GuideBuilderOptions() {
                            @Override
                            public void onDismiss() {
                                EventReporter.reportGuideTaskClick(dailyTaskView.getContext());
                                DailyCacheManager.instance.setDailyTaskGuideShown(dailyTaskView.getContext(), true);
                                showNewbieGuide();
                            }
                        });
                    }
                }, 100);
            } else {
                LogUtil2.log("CoinFragment", "mGuideViewTask is null");
            }
            return;
        }
        // When the daily-task guide was already shown, the flow skips straight to the newbie step.
        showNewbieGuide();
    }

    public final void showNewbieGuide() {
        // The reward is skipped once the daily game guide flag is set, and nothing in this view
        // sets that flag.
        if (!DailyCacheManager.instance.isDailyGameGuideShown(getContext())) {
            NewbieRewardHelper.showNewbieReward(getContext());
        }
    }
}
