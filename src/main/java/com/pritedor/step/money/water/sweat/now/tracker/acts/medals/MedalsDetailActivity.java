/*
 * Shows one badge passed in the intent: its name, icon, description, reward list and a status
 * button. onCreate reads the badge and finishes at once if none was sent; otherwise it builds the
 * views and calls updateStatus, which styles the button for the badge's status. In status 1 the
 * button claims the reward through MedalsManager. On success the status is set to 2 locally and a
 * reward dialog opens. On failure the claim button is restored, so the user can try again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.badge.Badge;
import com.bumptech.glide.Glide;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.guide.TaskGuideManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.adapter.RewardAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;

public class MedalsDetailActivity extends BaseActivity {

    public Badge badge;

    public ImageView closeButton;

    public TextView titleView;

    public ImageView iconView;

    public TextView descView;

    public RecyclerView rewardList;

    public TextView statusView;
    public ContentLoadingProgressBar progressBar;

    /**
     * The badge travels as the "extra_badge" extra, which loadBadge reads back. NEW_TASK allows
     * starting from a context that is not an activity.
     */
    public static void start(Context context, Badge badge) {
        Intent intent = new Intent(context, MedalsDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_badge", badge);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medals_details);
        loadBadge();
        // Finishing before initView keeps the view setup, which reads badge throughout, from
        // running without one.
        if (badge == null) {
            finish();
            return;
        }
        initView();
        updateStatus();
    }

    public final void loadBadge() {
        Bundle bundle = getIntent().getExtras();
        badge = (Badge) bundle.get("extra_badge");
    }

    public final void initView() {
        closeButton = findViewById(R.id.medals_detail_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView = findViewById(R.id.medals_detail_title);
        titleView.setText(badge.getName());

        iconView = findViewById(R.id.medals_detail_icon);
        // skipMemoryCache(true) makes Glide bypass its memory cache for this icon.
        Glide.with(this)
                .load(Uri.parse(badge.getIconUrl()))
                .skipMemoryCache(true)
                .into(iconView);

        // grey out a badge that is not obtained yet
        if (badge.getStatus() == 0) {
            // A saturation of 0.1 keeps little of the icon's colour. Any status other than 0
            // clears the filter.
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(.1f);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            iconView.setColorFilter(filter);
        } else {
            iconView.setColorFilter(null);
        }

        descView = findViewById(R.id.medals_detail_desc);
        descView.setText(badge.getDesc());

        rewardList = findViewById(R.id.medals_reward_list_recycler);
        // Lays out the badge's rewards in a horizontal row.
        rewardList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RewardAdapter rewardAdapter = new RewardAdapter(badge);
        rewardList.setAdapter(rewardAdapter);

        statusView = findViewById(R.id.medals_badge_status);
        progressBar = findViewById(R.id.medals_badge_status_progress);
    }

    /**
     * Each case sets background, text colour, label and click listener together, so a status
     * change fully overwrites the previous look. A status outside 0 to 3 leaves the button as it
     * was.
     */
    public final void updateStatus() {
        switch (badge.getStatus()) {
            case 0: {
                statusView.setBackgroundResource(R.drawable.medals_reward_not_obtained_bg);
                statusView.setTextColor(getColor(R.color.medals_reward_not_obtained_tx));
                statusView.setOnClickListener(null);
                statusView.setText(R.string.medals_reward_not_obtained);
                break;
            }
            case 1: {
                statusView.setText(R.string.medals_get_reward);
                statusView.setBackgroundResource(R.drawable.medals_get_reward_bg);
                statusView.setTextColor(getColor(R.color.common_text_white));
                statusView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventReporter.reportMedalRewardReceive(MedalsDetailActivity.this);

                        // The transparent text hides the label behind the spinner. Dropping the
                        // listener blocks a second claim while this one runs.
                        statusView.setTextColor(Color.TRANSPARENT);
                        statusView.setOnClickListener(null);
                        progressBar.setVisibility(View.VISIBLE);
                        MedalsManager.getInstance().claimReward(MedalsDetailActivity.this, badge.getId(), new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean res) {
                                // 领取完成
                                HandlerUtil.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 刷新状态
                                        badge.setStatus(2);
                                        updateStatus();
                                        statusView.setTextColor(getColor(R.color.common_text_white));
                                        progressBar.setVisibility(View.GONE);
                                        int speedTime = 0;
                                        int luckTime = 0;
                                        // Each "coin" reward overwrites speedTime and each
                                        // "ticket" reward overwrites luckTime, so the last match
                                        // wins. Rewards of coin 50 and ticket 2 open the dialog
                                        // with 50 and 2. Other names are ignored.
                                        for (Badge.BadgeReward badgeReward : badge.getBadgeRewards()) {
                                            if (badgeReward.getName().equals("coin")) {
                                                speedTime = badgeReward.getAmount();
                                            } else if (badgeReward.getName().equals("ticket")) {
                                                luckTime = badgeReward.getAmount();
                                            }
                                        }
                                        TaskGuideManager.instance.showDialogWithListener(MedalsDetailActivity.this, "offer_get_reward", speedTime, luckTime, null);
                                    }
                                });

                                // These two calls run on the callback's thread, outside the posted
                                // Runnable, so they may run before the UI update.
                                RichOXManager.getInstance().refreshAssets();
                                EventReporter.reportMedalRewardResult(MedalsDetailActivity.this, true, 0);
                            }

                            @Override
                            public void onFailed(int code, String errMsg) {
                                // 领取失败
                                HandlerUtil.runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The badge still has status 1 here. updateStatus
                                        // therefore restores the white label and the claim
                                        // listener, so the user can retry.
                                        updateStatus();
                                        progressBar.setVisibility(View.GONE);
                                        ToastUtil2.showToast(MedalsDetailActivity.this, R.string.medals_reward_failed);
                                    }
                                });
                                EventReporter.reportMedalRewardResult(MedalsDetailActivity.this, false, code);
                            }
                        });
                    }
                });
                break;
            }
            case 2: {
                statusView.setBackgroundResource(R.drawable.medals_reward_obtained_bg);
                statusView.setTextColor(getColor(R.color.common_text_white));
                statusView.setOnClickListener(null);
                statusView.setText(R.string.medals_reward_obtained);
                break;
            }
            case 3: {
                statusView.setBackgroundResource(R.drawable.medals_reward_obtained_bg);
                statusView.setTextColor(getColor(R.color.common_text_white));
                statusView.setOnClickListener(null);
                statusView.setText(R.string.medals_reward_expired);
                break;
            }
        }
    }
}
