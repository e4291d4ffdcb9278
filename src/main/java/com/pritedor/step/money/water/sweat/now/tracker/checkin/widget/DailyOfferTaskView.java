/*
 * Shows the daily offer task row, reusing the game row layout with its own icons and title.
 * bindOffer picks the reward icon from the offer task's asset type and then registers two
 * observers on DailyOfferTask. One observes status, updating the title and switching between the
 * go, reward and finished states; the other observes the completed offer ids and only refreshes
 * the title counter. The status field is shared with the tap handler, which opens the ticket tab,
 * syncs offer tasks, or shows a do-tomorrow toast. Both observers are removed on detach and added
 * again on attach.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.lifecycle.Observer;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.CheckInBaseInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.bean.GameTaskInfo;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.TaskCallback;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyNewGameTask;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.model.DailyOfferTask;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;

import java.util.List;

public class DailyOfferTaskView extends ConstraintLayout {

  public TextView titleText;
  public TextView ticketAmountText;
  public View taskPanel;
  public View rewardPanel;
  public ContentLoadingProgressBar progressBar;
  public TextView goText;
  public TextView rewardText;
  public TextView finishedText;
  /**
   * Last status from the status observer. The initial 1 matches the go state set in initView.
   */
  public int status = 1;

  public ImageView iconView;
  public ImageView ticketIcon;
  public Context context;
  private Observer<Integer> statusObserver;
  private Observer<List<String>> offerIdsObserver;

  public DailyOfferTaskView(Context context) {
    super(context);
    initView(context);
  }

  public DailyOfferTaskView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public DailyOfferTaskView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initView(context);
  }

  public DailyOfferTaskView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
    super(context, attrs, defStyle, defStyleRes);
    initView(context);
  }

  /**
   * Runs the view changes on the main thread through HandlerUtil, reversing the progress state
   * that a status-3 tap sets once syncing ends.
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

  /**
   * Reads the offer task info once. Both observers below capture this same object, so its maxTime
   * stays the title's denominator even if the singleton later returns other info. This method
   * needs initView's view lookups to have run first.
   */
  public final void bindOffer() {
    GameTaskInfo gameTaskInfo = DailyOfferTask.getInstance().getGameTaskInfo();
    // An empty or unrecognised asset type falls back to the coin icon; ticket and diamond each get
    // their own icon.
    if (TextUtils.isEmpty(gameTaskInfo.assetType)) {
      ticketIcon.setImageResource(R.drawable.ic_f_coins);
    } else if (gameTaskInfo.assetType.equals("ticket")) {
      ticketIcon.setImageResource(R.drawable.ic_f_ticket);
    } else if (gameTaskInfo.assetType.equals("diamond")) {
      ticketIcon.setImageResource(R.drawable.ic_diamond);
    } else {
      ticketIcon.setImageResource(R.drawable.ic_f_coins);
    }

    iconView.setImageResource(R.drawable.earn_coin_offer_task);

    statusObserver = new Observer<Integer>() {
          @Override
          public void onChanged(Integer status) {
            List<String> offerIds = DailyOfferTask.getInstance().getCompletedOfferIds();
            // The counter's numerator is the size of the completed offer ids list, or 0 when it is
            // null. For example, 3 ids and a maxTime of 5 give "(3/5)".
            updateTitle(offerIds == null ? 0 : offerIds.size(), gameTaskInfo.maxTime);
            DailyOfferTaskView.this.status = status;
            // Same state mapping as the game row: 1 shows go, 3 shows reward, 4 shows finished,
            // and other values change nothing.
            switch (DailyOfferTaskView.this.status) {
              case 1:
                goText.setVisibility(VISIBLE);
                rewardPanel.setVisibility(GONE);
                rewardText.setVisibility(GONE);
                finishedText.setVisibility(GONE);
                break;

              case 4:
                goText.setVisibility(GONE);
                rewardPanel.setVisibility(GONE);
                rewardText.setVisibility(GONE);
                finishedText.setVisibility(VISIBLE);
                break;

              case 3:
                goText.setVisibility(GONE);
                rewardPanel.setVisibility(VISIBLE);
                rewardText.setVisibility(VISIBLE);
                finishedText.setVisibility(GONE);
                break;

              default:
                break;
            }
          }
        };
    DailyOfferTask.getInstance().getStatusLiveData()
        .observe(AppContext.getActivity(), statusObserver);
    taskPanel.setOnClickListener(new DebouncedClickListener2() {
      @Override
      public void onSingleClick(View v) {

        GameTaskInfo dailyGameTaskInfo = DailyOfferTask.getInstance().getGameTaskInfo();

        // Unlike the game row, status 1 always switches to the ticket menu tab, with no check of a
        // cached value.
        switch (status) {
          case 4:
            ToastUtil2.showToast(getContext(), R.string.habit_task_do_tomorrow);
            reset();
            break;

          case 3:
            rewardText.setVisibility(View.GONE);
            // The progress bar shows during the sync. Each callback, and the path with no task
            // info, calls showRewardOnUi to bring the reward text back.
            progressBar.setVisibility(View.VISIBLE);
            if (dailyGameTaskInfo != null) {
              DailyOfferTask.getInstance().syncOfferTasks(getContext(), new TaskCallback() {
                @Override
                public void onComplete() {
                  reset();
                  showRewardOnUi();
                }

                @Override
                public void onFailed(int i, String s) {
                  // Failure toasts go through DailyNewGameTask's showTaskToast with the failure
                  // code.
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
              DailyOfferTask.getInstance()
                  .showTaskToast(getContext(), 10000000);
              reset();
              showRewardOnUi();
            }
            break;

          case 1: {
            AppContext.getActivity().selectMenuItem(R.id.menu_ticket);
            reset();
          }
          break;

          default:
            reset();
            break;
        }
      }
    });

    // Keeps the title counter current when the completed ids change without any status change.
    offerIdsObserver = new Observer<List<String>>() {
      @Override
      public void onChanged(List<String> offerIds) {
        updateTitle(offerIds == null ? 0 : offerIds.size(), gameTaskInfo.maxTime);
      }
    };
    DailyOfferTask.getInstance().getOfferIdsLiveData().observe(AppContext.getActivity(), offerIdsObserver);
  }

  /**
   * Adds both observers back after a detach. LiveData ignores a repeated observe of the same
   * observer with the same owner, which covers the first attach after bindOffer.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    DailyOfferTask.getInstance().getStatusLiveData()
        .observe(AppContext.getActivity(), statusObserver);
    DailyOfferTask.getInstance().getOfferIdsLiveData().observe(AppContext.getActivity(), offerIdsObserver);
  }

  /**
   * Removes both observers so that neither one updates the view while it is off the window.
   */
  @Override
  protected void onDetachedFromWindow() {
    DailyOfferTask.getInstance().getStatusLiveData().removeObserver(statusObserver);
    DailyOfferTask.getInstance().getOfferIdsLiveData().removeObserver(offerIdsObserver);
    super.onDetachedFromWindow();
  }

  /**
   * Uses the same layout as DailyGameView. Besides the shared lookups it finds the row icon and
   * the reward icon that bindOffer sets, so these lookups must come first.
   */
  public final void initView(Context context) {
    this.context=context;
    View.inflate(context, R.layout.layout_earn_coin_games, this);
    titleText = findViewById(R.id.earn_coin_title);
    ticketAmountText = findViewById(R.id.reward_ticket_amount);
    taskPanel = findViewById(R.id.earn_coin_task_status_panel);
    rewardPanel = findViewById(R.id.earn_coin_status_reward_panel);
    progressBar = findViewById(R.id.progress_start);
    goText = findViewById(R.id.earn_coin_status_go);
    rewardText = findViewById(R.id.earn_coin_status_reward);
    finishedText = findViewById(R.id.earn_coin_status_finished);
    goText.setVisibility(VISIBLE);
    rewardPanel.setVisibility(GONE);
    rewardText.setVisibility(GONE);
    finishedText.setVisibility(GONE);

    iconView = findViewById(R.id.earn_coin_icon);
    ticketIcon = findViewById(R.id.reward_ticket);

    bindOffer();
  }

  /**
   * Updates the reward amount only when task info exists; otherwise the earlier text stays in
   * place.
   */
  public void refreshTicketAmount(int amount) {
    CheckInBaseInfo gameTaskInfo = DailyOfferTask.getInstance().getGameTaskInfo();

    if (gameTaskInfo != null) {
      ticketAmountText.setText(NumberUtil.formatInt(gameTaskInfo.rewardAmount));
    }
  }

  /**
   * The title is the offer-task label followed by the completed count and the total in
   * parentheses.
   */
  public final void updateTitle(int pairs, int totals) {
    String tilte = getContext().getString(R.string.play_offer_task);
    titleText.setText(tilte + " (" + pairs + "/" + totals + ")");
  }
}
