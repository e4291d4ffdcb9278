/*
 * Renders the daily task rows, one per BonusEvent, with the event type doubling as the
 * RecyclerView view type. onCreateViewHolder maps each type to its own layout and holder, and each
 * holder's bind passes the type on to its widget. While binding, the adapter also reports the
 * first coin-task widget and every game widget to its listener. That is how the hosting view
 * learns where to anchor its guides. The recommend row additionally schedules a full rebind of the
 * list after a two-second delay.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.recommend.RecommendConfig;
import com.app.meta.sdk.ui.recommend.RecommendView;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend.CustomRecommendView;
import com.pritedor.step.money.water.sweat.now.tracker.acts.recommend.RecommendTracker;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.BonusEvent;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.CheckinEvent;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.listener.ButtonClickListener;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.widget.DailyBonusView;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.widget.DailyGameView;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.widget.DailyOfferTaskView;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.widget.DailySurveyView;
import com.pritedor.step.money.water.sweat.now.tracker.checkin.widget.EarnCoinView;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.RecommendConfigHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.BaseViewHolder> {
    /**
     * setItems replaces this wholesale and keeps the caller's list reference, so the adapter reads
     * the same list its owner mutates.
     */
    public List<BonusEvent> items = new ArrayList<>();
    public ButtonClickListener listener;

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        BonusEvent item = items.get(position);
        // A CheckinEvent must carry type 2, since only that view type produces a SurveyViewHolder;
        // any other type would fail this cast. The survey id is set before bind so that
        // updateStatus already sees it.
        if (item instanceof CheckinEvent) {
            SurveyViewHolder surveyViewHolder = (SurveyViewHolder) holder;
            surveyViewHolder.bindSurveyId(((CheckinEvent) item).getTaskId());
        }
        holder.bind(item.getType());
        if (listener != null) {
            // reportedShown limits the coin-task report to one per adapter instance, even across
            // rebinds and recycling. Game rows report on every bind, so the listener can receive
            // the same game view many times.
            if (holder instanceof EarnCoinViewHolder) {
                if (!reportedShown) {
                    listener.onPositiveClick(((EarnCoinViewHolder) holder).coinView);
                    reportedShown = true;
                }
            } else if (holder instanceof GameViewHolder) {
                listener.onNegativeClick(((GameViewHolder) holder).gameView);
            }
        }
    }

    /**
     * Never reset, so a new adapter is needed to report a coin-task row again.
     */
    public boolean reportedShown;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        // Types 0, 1, 5 and any value without its own case share the coin-task layout. The default
        // label sits with them, and the order of labels in a Java switch does not affect which one
        // matches.
        switch (viewType) {
            case 1:
            case 0:
            case 5:
            default:
                viewHolder = new EarnCoinViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_daily_task, parent, false));
                break;
            case 30:
                viewHolder = new DrinkViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_daily_drink_step, parent, false));
                break;
            case 20:
                viewHolder = new BonusViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_daily_bonus, parent, false));
                break;
            case 9:
                viewHolder = new OfferTaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_daily_offer_task, parent, false));
                break;
            case 10:
                viewHolder = new RecommendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_daily_recommend_view, parent, false));
                break;
            case 2:
                viewHolder = new SurveyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_daily_survey, parent, false));
                break;
            case 8:
                viewHolder = new GameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_daily_game, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Every holder receives only the raw event type in bind. Per-row data beyond that, such as a
     * survey id, needs its own setter called first.
     */
    public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int taskType);
    }

    public class EarnCoinViewHolder extends BaseViewHolder {
        public EarnCoinView coinView;

        public EarnCoinViewHolder(View itemView) {
            super(itemView);
            coinView = itemView.findViewById(R.id.daily_task_view);
        }

        @Override
        public void bind(int taskType) {
            // The coin-task layout serves types 0, 1, 5 and unknown types alike, so the widget
            // tells them apart by this type.
            coinView.bindTask(taskType);
        }
    }

    public class DrinkViewHolder extends BaseViewHolder {
        public DrinkViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int taskType) {
        }
    }

    public class BonusViewHolder extends BaseViewHolder {
        public DailyBonusView bonusView;

        public BonusViewHolder(View itemView) {
            super(itemView);
            bonusView = itemView.findViewById(R.id.daily_bonus_view);
        }

        @Override
        public void bind(int taskType) {
            bonusView.onStatusChanged(taskType);
        }
    }

    public class GameViewHolder extends BaseViewHolder {
        public DailyGameView gameView;

        public GameViewHolder(View itemView) {
            super(itemView);
            gameView = itemView.findViewById(R.id.daily_game_view);
        }

        @Override
        public void bind(int taskType) {
            gameView.refreshTicketAmount(taskType);
        }
    }

    public class OfferTaskViewHolder extends BaseViewHolder {
        public DailyOfferTaskView offerTaskView;

        public OfferTaskViewHolder(View itemView) {
            super(itemView);
            offerTaskView = itemView.findViewById(R.id.daily_offer_task_view);
        }

        @Override
        public void bind(int taskType) {
            offerTaskView.refreshTicketAmount(taskType);
        }
    }

    public class SurveyViewHolder extends BaseViewHolder {
        public DailySurveyView surveyView;

        public SurveyViewHolder(View itemView) {
            super(itemView);
            surveyView = itemView.findViewById(R.id.daily_survey_view);
        }

        @Override
        public void bind(int taskType) {
            surveyView.updateStatus(taskType);
        }

        /**
         * onBindViewHolder calls this only for CheckinEvent items, before bind.
         */
        public void bindSurveyId(String surveyId) {
            surveyView.setSurveyId(surveyId);
        }
    }

    public class RecommendViewHolder extends BaseViewHolder {
        public CustomRecommendView recommendView;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            recommendView = itemView.findViewById(R.id.daily_offer_recommend_view);
        }

        @Override
        public void bind(int taskType) {
            // The config is looked up again on every bind. Without one, the row keeps whatever it
            // showed before and no refresh is scheduled.
            RecommendConfig config = RecommendConfigHelper.getInstance().getRecommendConfig("home");
            if (config != null) {
                recommendView.setConfig(config);
                // A new listener replaces the previous one on each bind, and all three callbacks
                // report under the home placement.
                recommendView.setListener(new RecommendView.Listener() {
                    @Override
                    public void onShow(MetaAdvertiser advertiser) {
                        RecommendTracker.reportAdvertiserShown(recommendView.getContext(), advertiser, "home");
                    }

                    @Override
                    public void onNoFill() {
                        RecommendTracker.reportEntry(recommendView.getContext());
                    }

                    @Override
                    public void onClick(MetaAdvertiser advertiser) {
                        RecommendTracker.openAdvertiserDetail(recommendView.getContext(), advertiser, "home");
                    }
                });
                // notifyDataSetChanged rebinds every row, this one included, and that bind
                // schedules another refresh. While a home config exists and this row stays bound,
                // the whole list therefore rebinds about every two seconds, and each pass
                // re-reports game rows to the listener.
                HandlerUtil.runOnMainDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 2000);
            }
        }
    }

    public void setItems(List<BonusEvent> items) {
        this.items = items;
        // A full refresh; with no diffing, every visible row is rebound and the coin-task report
        // is still suppressed by reportedShown.
        notifyDataSetChanged();
    }

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The count treats a null list as empty, but getItemViewType and onBindViewHolder still
        // assume the list is non-null.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The event type is the view type. A new task type therefore needs a matching case in
        // onCreateViewHolder, or it falls back to the coin-task layout.
        return items.get(position).getType();
    }
}
