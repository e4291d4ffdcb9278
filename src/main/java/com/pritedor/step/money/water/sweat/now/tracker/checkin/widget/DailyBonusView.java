/*
 * Shows the daily bonus reward row. It inflates a layout of coin and ticket icons with their
 * amounts, observes a status value from DailySurveyTaskModel, and on each change either fills in
 * the reward amounts or schedules removal of a bonus event from TaskManager. The status field is
 * shared between that observer and the click listener, so a tap acts on the last status received.
 * Every constructor calls initView, which looks up the child views before calling bindData,
 * because both the observer and the listener touch those views.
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
import com.pritedor.step.money.water.sweat.now.tracker.checkin.BonusEvent;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.TaskManager;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.BonusTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.MultiRewardItem;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailySurveyTaskModel;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

import java.util.List;

public class DailyBonusView extends ConstraintLayout {

  public ImageView coinIcon;
  public TextView coinAmountText;
  public ImageView ticketIcon;
  public TextView ticketAmountText;
  public View rewardPanel;
  public ContentLoadingProgressBar progressBar;
  public TextView rewardText;
  /**
   * Last status delivered by the observer. It starts at 1, so a tap before any update behaves like
   * status 1 and loads survey tasks.
   */
  public int status = 1;
  private Observer<Integer> statusObserver;
  /**
   * Tracks whether statusObserver is registered right now, so onAttachedToWindow does not register
   * it again after bindData already has.
   */
  private boolean observing;

  public DailyBonusView(Context context) {
    super(context);
    initView(context);
  }

  public DailyBonusView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public DailyBonusView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public DailyBonusView(Context context, AttributeSet attrs, int defStyleAttr,
      int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    initView(context);
  }

  /**
   * Must run after initView has looked up rewardText, progressBar and rewardPanel, since the
   * observer and the click listener both use them.
   */
  public final void bindData() {
    // The owner is the current activity. The observer is removed when this view is detached and
    // added again when it is reattached.
    statusObserver = new Observer<Integer>() {
      @Override
      public void onChanged(Integer value) {
        status = value;
        // Statuses 0 and 1 show the reward text and fill in the amounts. Status 2 also shows the
        // text and, 100 ms later on the main thread, asks TaskManager to remove a BonusEvent built
        // with 20. Any other value only updates the status field.
        switch (status) {
          case 0:
          case 1:
            rewardText.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            // loadRewards reads the status field just set above, so status 0 here shows every
            // reward item.
            loadRewards();
            break;
          case 2:
            rewardText.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            HandlerUtil.runOnMainDelayed(new Runnable() {
              @Override
              public void run() {
                TaskManager.getInstance().removeTask(new BonusEvent(20));
              }
            }, 100L);
            break;
        }
      }
    };
    DailySurveyTaskModel.getInstance().getStatusData().observe(AppContext.getActivity(), statusObserver);
    observing = true;
    rewardPanel.setOnClickListener(new DebouncedClickListener2() {
      @Override
      public void onSingleClick(View v) {
        // For 0 and 1 a tap loads survey tasks, and whichever callback fires calls reset() and
        // asks the model to update its status, which feeds the observer above. Status 2 leaves the
        // switch to show the do-tomorrow toast. Other values only call reset().
        switch (status) {
          case 0:
          case 1:
            DailySurveyTaskModel.getInstance()
                .loadSurveyTasks(getContext(), new TaskCallback() {
                  @Override
                  public void onComplete() {
                    reset();
                    DailySurveyTaskModel.getInstance().updateStatus(getContext());
                  }

                  @Override
                  public void onFailed(int code, String msg) {
                    reset();
                    DailySurveyTaskModel.getInstance().updateStatus(getContext());
                  }

                  @Override
                  public void onSuccess() {
                    reset();
                    DailySurveyTaskModel.getInstance().updateStatus(getContext());
                  }
                });
            return;
          case 2:
            break;
          default:
            reset();
            return;
        }
        ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
        reset();
      }
    });
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Registers again only when bindData has created the observer and a previous detach removed
    // it.
    if (!observing && statusObserver != null) {
      DailySurveyTaskModel.getInstance().getStatusData().observe(AppContext.getActivity(), statusObserver);
      observing = true;
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // The observer is removed only if one exists, but observing is cleared either way so the next
    // attach registers it again.
    if (statusObserver != null) {
      DailySurveyTaskModel.getInstance().getStatusData().removeObserver(statusObserver);
    }
    observing = false;
  }

  /**
   * Inflates the layout into this view and hides all four coin and ticket views, so only assets
   * later passed to addRewardItem appear. It then wires up the data.
   */
  public final void initView(Context context) {
    View.inflate(context, R.layout.layout_earn_coin_bonus, this);
    coinIcon = (ImageView) findViewById(R.id.reward_coin);
    coinAmountText = (TextView) findViewById(R.id.reward_coin_amount);
    ticketIcon = (ImageView) findViewById(R.id.reward_ticket);
    ticketAmountText = (TextView) findViewById(R.id.reward_ticket_amount);
    coinIcon.setVisibility(View.GONE);
    coinAmountText.setVisibility(View.GONE);
    ticketIcon.setVisibility(View.GONE);
    ticketAmountText.setVisibility(View.GONE);
    rewardPanel = findViewById(R.id.earn_coin_status_reward_panel);
    progressBar = (ContentLoadingProgressBar) findViewById(R.id.progress_start);
    rewardText = (TextView) findViewById(R.id.earn_coin_status_reward);
    bindData();
  }

  public void onStatusChanged(int status) {

  }

  /**
   * Shows and fills the coin pair or the ticket pair depending on assetName, and ignores any other
   * name. The amount is cast to int before formatting and gets a trailing space. A second item
   * with the same asset name overwrites the first one's text.
   */
  public final void addRewardItem(MultiRewardItem rewardItem) {
    if (rewardItem.assetName.equals("coin")) {
      coinIcon.setVisibility(View.VISIBLE);
      coinAmountText.setVisibility(View.VISIBLE);
      coinAmountText.setText(NumberUtil.formatInt((int) rewardItem.assetAmount) + " ");
    } else if (rewardItem.assetName.equals("ticket")) {
      ticketIcon.setVisibility(View.VISIBLE);
      ticketAmountText.setVisibility(View.VISIBLE);
      ticketAmountText.setText(NumberUtil.formatInt((int) rewardItem.assetAmount) + " ");
    }
  }

  /**
   * Chooses which reward items to show. With status 0 every item is shown; otherwise an item is
   * shown when the pending list is null or empty, or when its taskId is in that list. For example,
   * pending [a] with items for tasks a and b shows only a's asset. It returns with no change if
   * the bonus info is null or its reward list is null or empty.
   */
  public final void loadRewards() {
    List<String> pending = DailySurveyTaskModel.getInstance().getPendingTaskIds();
    BonusTaskInfo bonusTaskInfo = DailySurveyTaskModel.getInstance().getBonusTaskInfo();
    if (bonusTaskInfo == null) {
      return;
    }
    List<MultiRewardItem> rewardItems = bonusTaskInfo.rewardList;
    if (rewardItems == null || rewardItems.size() == 0) {
      return;
    }
    for (MultiRewardItem rewardItem : rewardItems) {
      if (status == 0) {
        addRewardItem(rewardItem);
      } else {
        if (pending == null || pending.size() == 0) {
          addRewardItem(rewardItem);
        } else {
          if (pending.contains(rewardItem.taskId)) {
            addRewardItem(rewardItem);
          }
        }
      }
    }
  }
}
