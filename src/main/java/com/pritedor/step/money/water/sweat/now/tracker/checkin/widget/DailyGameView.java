/*
 * Shows the daily play-new-game task row, made of a title with a counter, a go label, a reward
 * panel and a finished label. An observer on DailyNewGameTask's status LiveData stores the status
 * and switches which of these parts is visible. A tap handler reads the same status field to open
 * the withdraw offerwall, switch the activity's menu to the ticket tab, run the task, or show a
 * do-tomorrow toast. When a task run ends, showRewardOnUi restores the reward text on the main
 * thread. initView must look up the child views before bindData registers the observer and the
 * listener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.newbie.WithdrawOfferwallActivity;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.CheckInBaseInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.DailyGameTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyNewGameTask;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.third.aegis.AegisHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

public class DailyGameView extends ConstraintLayout {

  public TextView titleText;
  public TextView rewardPanel;
  public View taskStatusPanel;
  public View rewardPanel2;
  public ContentLoadingProgressBar progressBar;
  public TextView goText;
  public TextView rewardText;
  public TextView finishedText;
  /**
   * Last status from the LiveData observer. The initial 1 matches the go state that initView sets
   * up.
   */
  public int status = 1;
  public Context context;
  private Observer<Integer> statusObserver;

  public DailyGameView(Context context) {
    super(context);
    initView(context);
  }

  public DailyGameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public DailyGameView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public DailyGameView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  /**
   * Posts through HandlerUtil.runOnMain so the view changes run on the main thread whatever thread
   * the task callback uses. It undoes the progress state that a status-3 tap sets.
   */
  public final void showRewardOnUi() {
    HandlerUtil.runOnMain(new Runnable() {
      @Override
      public void run() {
        rewardText.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
      }
    });
  }

  public final void bindData() {
    statusObserver = new Observer<Integer>() {
          @Override
          public void onChanged(Integer status) {
            // The title counter is refreshed on every status change, before the visibility switch,
            // using the installed count and the target count from the task singleton.
            updateTitle(DailyNewGameTask.getInstance().getInstalledAdCount(),
                DailyNewGameTask.getInstance().getTargetCount());
            DailyGameView.this.status = status;
            // Status 1 shows only the go label, 3 shows the reward panel and reward text, and 4
            // shows only the finished label. Other values leave visibility as it is.
            switch (DailyGameView.this.status) {
              case 1:
                goText.setVisibility(VISIBLE);
                rewardPanel2.setVisibility(GONE);
                rewardText.setVisibility(GONE);
                finishedText.setVisibility(GONE);
                break;

              case 4:
                goText.setVisibility(GONE);
                rewardPanel2.setVisibility(GONE);
                rewardText.setVisibility(GONE);
                finishedText.setVisibility(VISIBLE);
                break;

              case 3:
                goText.setVisibility(GONE);
                rewardPanel2.setVisibility(VISIBLE);
                rewardText.setVisibility(VISIBLE);
                finishedText.setVisibility(GONE);
                break;

              default:
                break;
            }
          }
        };
    DailyNewGameTask.getInstance().getStatusLiveData()
        .observe(AppContext.getActivity(), statusObserver);
    taskStatusPanel.setOnClickListener(new DebouncedClickListener2() {
      @Override
      public void onSingleClick(View v) {

        DailyGameTaskInfo dailyGameTaskInfo = DailyNewGameTask.getInstance().getGameTaskInfo();

        // Every branch ends with reset(), including the early return inside status 3.
        switch (status) {
          case 4:
            ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
            reset();
            break;

          case 3:
            // When the cached withdraw reward ticket value is not 1, the tap opens the withdraw
            // offerwall instead of running the task.
            if (CacheManager2.instance.getWithdrawRewardTicket(taskStatusPanel.getContext())
                != 1) {
              WithdrawOfferwallActivity.start(taskStatusPanel.getContext());
              reset();
              return;
            }

            // Swaps the reward text for the progress bar while the task runs. Each callback below,
            // and the path with no task info, calls showRewardOnUi to swap them back.
            rewardText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (dailyGameTaskInfo != null) {
              AegisHelper.refreshSmId(progressBar.getContext());
              DailyNewGameTask.getInstance().executeTask(getContext(), dailyGameTaskInfo,
                  new TaskCallback() {
                    @Override
                    public void onComplete() {
                      reset();
                      showRewardOnUi();
                    }

                    @Override
                    public void onFailed(int i, String s) {
                      DailyNewGameTask.getInstance().showTaskToast(getContext(), i);
                      reset();
                      showRewardOnUi();
                    }

                    @Override
                    public void onSuccess() {
                      reset();
                      showRewardOnUi();
                    }
                  });
            } else {
              // With no task info loaded, a toast from DailySurveyManager is shown instead of
              // running the task.
              DailySurveyManager.getInstance()
                  .showTaskToast(getContext(), 10000000);
              reset();
              showRewardOnUi();
            }
            break;

          case 1: {
            // Uses the same cached value as status 3. When it is 1 the activity switches its menu
            // to the ticket tab; otherwise the offerwall opens.
            if (CacheManager2.instance.getWithdrawRewardTicket(taskStatusPanel.getContext())
                == 1) {
              AppContext.getActivity().selectMenuItem(R.id.menu_ticket);
            } else {
              WithdrawOfferwallActivity.start(taskStatusPanel.getContext());
            }
            reset();
          }
          break;

          default:
            reset();
            break;
        }
      }
    });
  }

  /**
   * Keeps the context, inflates the game layout and sets up the go state before bindData, so the
   * row looks like status 1 until the observer delivers a value.
   */
  public final void initView(Context context) {
    this.context=context;
    View.inflate(context, R.layout.layout_earn_coin_games, this);
    titleText = findViewById(R.id.earn_coin_title);
    rewardPanel = findViewById(R.id.reward_ticket_amount);
    taskStatusPanel = findViewById(R.id.earn_coin_task_status_panel);
    rewardPanel2 = findViewById(R.id.earn_coin_status_reward_panel);
    progressBar = findViewById(R.id.progress_start);
    goText = findViewById(R.id.earn_coin_status_go);
    rewardText = findViewById(R.id.earn_coin_status_reward);
    finishedText = findViewById(R.id.earn_coin_status_finished);
    goText.setVisibility(VISIBLE);
    rewardPanel2.setVisibility(GONE);
    rewardText.setVisibility(GONE);
    finishedText.setVisibility(GONE);
    bindData();
  }

  /**
   * Registers on every attach. LiveData ignores a repeated observe call for the same observer and
   * the same owner, which covers the first attach after bindData.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    DailyNewGameTask.getInstance().getStatusLiveData()
        .observe(AppContext.getActivity(), statusObserver);
  }

  /**
   * Stops status updates while the view is off the window; the next attach adds the observer back.
   */
  @Override
  protected void onDetachedFromWindow() {
    DailyNewGameTask.getInstance().getStatusLiveData().removeObserver(statusObserver);
    super.onDetachedFromWindow();
  }

  /**
   * Sets the reward amount from the game task info's rewardAmount, or 100 when no info is loaded,
   * and then refreshes the title counter.
   */
  public void refreshTicketAmount(int amount) {
    CheckInBaseInfo dailyGameTaskInfo = DailyNewGameTask.getInstance().getGameTaskInfo();

    if (dailyGameTaskInfo != null) {
      rewardPanel.setText(NumberUtil.formatInt(dailyGameTaskInfo.rewardAmount));
    } else {
      rewardPanel.setText(NumberUtil.formatInt(100));
    }
    updateTitle(DailyNewGameTask.getInstance().getInstalledAdCount(),
        DailyNewGameTask.getInstance().getTargetCount());
  }

  /**
   * Builds the title from the localized label plus a counter. For example, pairs 2 and totals 5
   * give the label followed by " (2/5)".
   */
  public final void updateTitle(int pairs, int totals) {
    String tilte = getContext().getString(R.string.play_new_game);
    titleText.setText(tilte + " (" + pairs + "/" + totals + ")");
  }
}
