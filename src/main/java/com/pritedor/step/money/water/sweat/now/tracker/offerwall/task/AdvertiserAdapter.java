/*
 * Fills a RecyclerView with one card per advertiser, plus an optional last row that opens
 * OfferWallFinishActivity. updateAdvertisers replaces the list and setShowFinishCard toggles the
 * extra row; the item count and view types both depend on these two. For each card,
 * onBindViewHolder calls findStartOffer to decide what to show: the task title, reward and, for
 * use-time tasks, a progress bar, plus a button whose label and action follow the offer status.
 * Each card bind also reports an advertiser show through OfferWallManager. Click handlers look up
 * the start offer again when tapped, so the report reflects the advertiser's state at click time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallFinishActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.dialog.UnderReviewDialog;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.event.OfferEventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.MetaHelper;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.util.StartAdvertiserHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter: updateAdvertisers copies elements into this list instead of keeping
     * the caller's list.
     */
    public List<MetaAdvertiser> advertisers = new ArrayList<>();

    public Context context;

    /**
     * Center-crops, then rounds only the two top corners using the radius from
     * offer_wall_card_common_radius; built once per adapter in the constructor.
     */
    public MultiTransformation<Bitmap> cornerTransform;

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; the two
     * values only need to differ.
     */
    public final int cardViewType = 1;
    public final int finishViewType = 2;
    /**
     * False by default, so there is no finish row unless it is set.
     */
    public boolean showFinishCard;

    public AdvertiserAdapter(Context context) {
        this.context = context;
        int corner = (int) context.getResources().getDimension(R.dimen.offer_wall_card_common_radius);
        cornerTransform = new MultiTransformation<>(new CenterCrop(), new GranularRoundedCorners(corner, corner, 0, 0));
    }

    /**
     * Does not notify the RecyclerView; the new value shows on the next refresh, such as
     * updateAdvertisers.
     */
    public void setShowFinishCard(boolean showFinishCard) {
        this.showFinishCard = showFinishCard;
    }

    /**
     * Clearing first makes this a full replace; null or empty input leaves zero cards, and the
     * whole list is redrawn.
     */
    public void updateAdvertisers(List<MetaAdvertiser> list) {
        advertisers.clear();
        if (list != null && list.size() > 0) {
            advertisers.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // With the finish card, 3 advertisers give 4 rows, and position 3 is the finish row.
        if (showFinishCard) {
            return advertisers != null ? advertisers.size() + 1 : 0;
        } else {
            return advertisers != null ? advertisers.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position advertisers.size() gets the finish type. With an empty list and
        // showFinishCard set, the count is 1 and that single row is the finish card.
        if (advertisers != null && showFinishCard) {
            if (position == advertisers.size()) {
                return finishViewType;
            }
        }
        return cardViewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Finish rows bind nothing here; their click listener is set once when the holder is
        // created.
        if (viewHolder instanceof CardViewHolder) {
            CardViewHolder holder = (CardViewHolder) viewHolder;
            // position indexes advertisers directly; it stays below size for card rows because the
            // finish row, when present, is always the last position.
            if (advertisers != null && advertisers.size() > 0) {
                MetaAdvertiser advertiser = advertisers.get(position);
                Glide.with(context)
                        .load(advertiser.getIconUrl())
                        .placeholder(R.drawable.offer_wall_default_icon)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtil.dp2px(context, 8))))
                        .into(holder.iconView);

                holder.nameView.setText(advertiser.getName());

                // 点击广告商详情页
                holder.detailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AdvertiserDetailActivity.start(context, advertiser);
                        OfferEventReporter.reportOfferWallAdvertiserClick2(context, advertiser.getName());
                    }
                });

                // A null result means no current task, and the card falls through to the plain
                // open button in the else branch.
                MetaOffer currentTaskOffer = findStartOffer(advertiser);
                // Every branch sets the visibility of each optional view because holders are
                // recycled; without the GONE calls, a reused card could keep another advertiser's
                // task text or progress.
                if (currentTaskOffer != null) {
                    holder.infoDivider.setVisibility(View.VISIBLE);
                    holder.taskNameView.setVisibility(View.VISIBLE);
                    holder.taskNameView.setText(currentTaskOffer.getMaterial().getTitle());

                    // Task desc 是额外附加的文本信息，可能为空
                    if (TextUtils.isEmpty(currentTaskOffer.getMaterial().getText())) {
                        holder.taskDescView.setVisibility(View.GONE);
                    } else {
                        holder.taskDescView.setVisibility(View.VISIBLE);
                        holder.taskDescView.setText(currentTaskOffer.getMaterial().getText());
                    }

                    holder.taskRewardView.setVisibility(View.VISIBLE);
                    holder.rewardPanel.setVisibility(View.VISIBLE);
                    holder.taskRewardView.setText(NumberUtil.formatInt(currentTaskOffer.getAssetAmount()));

                    String offerCategory = currentTaskOffer.getCategory();
                    if (MetaHelper.isUseTimeType(offerCategory)) {
                        // 使用时长类型展示进度条
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressValueView.setVisibility(View.VISIBLE);

                        // The code treats both values as milliseconds and shows them in whole
                        // minutes, truncated: 900000 of 1800000 shows 15 and 30.
                        long playDuration = MetaHelper.getPlayDurationOrDefault(currentTaskOffer);
                        long duration = currentTaskOffer.getStageCompletedDuration();

                        String format = context.getString(R.string.offer_wall_progress_value);
                        holder.progressValueView.setText(String.format(format, duration / (60 * 1000), playDuration / (60 * 1000)));

                        // Percentage of the target, e.g. 900000 * 100 / 1800000 = 50; integer
                        // division rounds down, so 1799999 gives 99.
                        int progress = (int) (duration * 100L / playDuration);
                        holder.progressBar.setProgress(progress);
                    } else { //其他类型的任务不要进度条
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressValueView.setVisibility(View.GONE);
                    }

                    // Status init shows the continue button, which opens the advertiser; getStatus
                    // must not be null at this point.
                    if (currentTaskOffer.getStatus().equals("init")) { // 开始任务
                        holder.goView.setText(R.string.offer_wall_status_continue);
                        holder.goView.setBackgroundResource(R.drawable.offer_wall_card_continue_bg);
                        holder.goView.setTextColor(holder.goView.getResources().getColor(R.color.offer_wall_common_text_4));
                        holder.goView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                //点击跳转广告商页面
                                StartAdvertiserHelper.openAdvertiser(context, advertiser);

                                // findStartOffer is evaluated again on tap, so the click report
                                // carries the offer as it stands then, or null when none remains.
                                if (findStartOffer(advertiser) != null) {
                                    OfferEventReporter.reportOfferClick2(context, advertiser, findStartOffer(advertiser));
                                } else {
                                    OfferEventReporter.reportOfferClick2(context, advertiser, null);
                                }
                            }
                        });
                    } else if (currentTaskOffer.isRewardingStatus()) { // 待领取
                        holder.goView.setText(R.string.offer_wall_status_reward);
                        holder.goView.setBackgroundResource(R.drawable.offer_wall_card_continue_bg);
                        holder.goView.setTextColor(holder.goView.getResources().getColor(R.color.offer_wall_common_text_4));
                        holder.goView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AdvertiserDetailActivity.start(context, advertiser);
                                OfferEventReporter.reportOfferWallAdvertiserClick2(context, advertiser.getName());
                            }
                        });
                    } else { // 审核中
                        // Every remaining status lands here, and the button opens
                        // UnderReviewDialog for this advertiser.
                        holder.goView.setText(R.string.offer_wall_under_review_title);
                        holder.goView.setBackgroundResource(R.drawable.offer_wall_card_continue_bg);
                        holder.goView.setTextColor(holder.goView.getResources().getColor(R.color.offer_wall_common_text_4));
                        holder.goView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                new UnderReviewDialog(context, advertiser).showDialog();
                            }
                        });
                    }
                } else {
                    // No current task: all task views are hidden, and the button switches to the
                    // open label, background and theme text color.
                    holder.infoDivider.setVisibility(View.GONE);
                    holder.taskNameView.setVisibility(View.GONE);
                    holder.taskDescView.setVisibility(View.GONE);
                    holder.taskRewardView.setVisibility(View.GONE);
                    holder.rewardPanel.setVisibility(View.GONE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.progressValueView.setVisibility(View.GONE);
                    holder.goView.setText(R.string.offer_wall_open);
                    holder.goView.setBackgroundResource(R.drawable.offer_wall_card_open_bg);
                    holder.goView.setTextColor(holder.goView.getResources().getColor(R.color.theme_female_color));
                    holder.goView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //点击跳转广告商页面
                            StartAdvertiserHelper.openAdvertiser(context, advertiser);

                            if (findStartOffer(advertiser) != null) {
                                OfferEventReporter.reportOfferClick2(context, advertiser, findStartOffer(advertiser));
                            } else {
                                OfferEventReporter.reportOfferClick2(context, advertiser, null);
                            }
                        }
                    });
                }

                //上报广告商展示事件
                if (findStartOffer(advertiser) != null) {
                    OfferEventReporter.reportOfferInstallNoop(context, advertiser.getName(), findStartOffer(advertiser).getId(), findStartOffer(advertiser).getCategory());
                } else {
                    OfferEventReporter.reportOfferInstallNoop(context, advertiser.getName(), -1, "unknown");
                }

                // Runs on each bind, so a card that is bound again, for example after
                // updateAdvertisers, reports its show again.
                OfferWallManager.getInstance().reportAdvertiserShow2(context, advertiser);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Layout follows getItemViewType: the finish type inflates the ongoing finish item, and
        // every other type gets the app card.
        if (viewType == finishViewType) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.offer_wall_viewholder_ongoing_finish_item, viewGroup, false);
            return new FinishViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.offer_wall_viewholder_card_app, viewGroup, false);
            return new CardViewHolder(view);
        }
    }

    /**
     * Builds the category string use_time_v2,activate and passes it to getCanStartOffer; callers
     * treat a null result as no current task.
     */
    public final MetaOffer findStartOffer(MetaAdvertiser advertiser) {
        StringBuilder sb = new StringBuilder("use_time_v2");
        sb.append(",");
        sb.append("activate");
        return advertiser.getCanStartOffer(sb.toString());
    }

    /**
     * Holds the card's child views, found once per holder in bindViews so that binds reuse them.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public ImageView detailView;
        public View infoDivider;
        public TextView taskNameView;
        public TextView taskDescView;
        public TextView taskRewardView;
        public View rewardPanel;
        public TextView goView;
        public ProgressBar progressBar;
        public TextView progressValueView;

        public CardViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View view) {
            iconView = view.findViewById(R.id.offer_wall_card_icon);
            nameView = view.findViewById(R.id.offer_wall_card_name);
            detailView = view.findViewById(R.id.offer_wall_card_detail);
            infoDivider = view.findViewById(R.id.offer_wall_card_app_info_divider);
            taskNameView = view.findViewById(R.id.offer_wall_card_task_name);
            taskDescView = view.findViewById(R.id.offer_wall_card_task_desc);
            taskRewardView = view.findViewById(R.id.offer_wall_card_task_reward);
            rewardPanel = view.findViewById(R.id.offer_wall_card_task_reward_panel);
            goView = view.findViewById(R.id.offer_wall_go);
            progressBar = view.findViewById(R.id.offer_wall_card_task_progress);
            progressValueView = view.findViewById(R.id.offer_wall_card_task_progress_value);
        }
    }

    /**
     * Sets its click listener in the constructor, so onBindViewHolder has nothing to do for this
     * row.
     */
    public class FinishViewHolder extends RecyclerView.ViewHolder {

        public FinishViewHolder(View itemView) {
            super(itemView);
            bindFinishClick(itemView);
        }

        public final void bindFinishClick(View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts the activity from the clicked view's context rather than the
                    // adapter's context.
                    OfferWallFinishActivity.start(view.getContext());
                }
            });
        }
    }
}
