/*
 * Lists the user's badges in a three-column grid and explains the badge rules in a dialog.
 * onCreate builds the views before initData, so the adapter exists when data arrives. initData
 * asks MedalsManager for badges and reports each outcome, and it observes BadgeStore's LiveData,
 * which is what actually fills the adapter.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.medals;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.badge.Badge;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.adapter.MedalsAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CommonDialog;

import java.util.List;

public class MedalsActivity extends BaseActivity {

    public RecyclerView medalsRecycler;
    public MedalsAdapter medalsAdapter;

    /**
     * NEW_TASK lets callers start this screen from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MedalsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medals);
        initView();
        initData();
    }

    public final void initData() {
        // The list passed to onSuccess is not used here. The grid changes only through the
        // BadgeStore observer below.
        MedalsManager.getInstance().loadBadges(this, 0, 20, new ResultCallback<List<Badge>>() {
            @Override
            public void onSuccess(List<Badge> badges) {
                EventReporter.reportMedalRequestResult(MedalsActivity.this, true, 0);
            }

            @Override
            public void onFailed(int code, String errMsg) {
                // HandlerUtil.runOnMain shows the toast on the main thread, whatever thread
                // delivers the failure.
                HandlerUtil.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil2.showToast(MedalsActivity.this, R.string.medals_fetch_failed);
                    }
                });

                EventReporter.reportMedalRequestResult(MedalsActivity.this, false, code);
            }
        });

        // With this activity as the owner, updates stop once the activity is destroyed. Each
        // change replaces the adapter's badges.
        BadgeStore.getInstance().getBadges().observe(this, new Observer<List<Badge>>() {
            @Override
            public void onChanged(List<Badge> badges) {
                medalsAdapter.setBadges(badges);
            }
        });
    }

    public final void initView() {
        // Tapping the title panel closes the screen.
        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        medalsRecycler = findViewById(R.id.medals_recycler);
        medalsRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        medalsAdapter = new MedalsAdapter();
        medalsRecycler.setAdapter(medalsAdapter);

        findViewById(R.id.medals_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(MedalsActivity.this);
                dialog.setTitleRes(R.string.common_rule);
                dialog.setMessageRes(R.string.medals_help_content, Gravity.LEFT | Gravity.CENTER_VERTICAL);
                dialog.setConfirmTextRes(R.string.common_ok);
                // Only the right (confirm) button acts, by dismissing the dialog. The left button
                // does nothing.
                dialog.setListener(new CommonDialog.ClickListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        dialog.dismissDialog();
                    }
                });
                dialog.showDialog();
            }
        });
    }
}
