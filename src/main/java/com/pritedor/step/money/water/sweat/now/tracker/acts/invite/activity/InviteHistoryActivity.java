/*
 * Shows a list of received invite rewards, or an empty panel with a button that shares the invite
 * text. The static starter puts the record into the intent under "records". onCreate inflates the
 * layout, reads that extra back into a field, and only then builds the views. That order matters
 * because initView picks which panel to show from the field that loadRecord fills.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter.InviteHistoryAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteRecord;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.InviteTextShare;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;

public class InviteHistoryActivity extends BaseActivity {

    public View historyPanel;
    public View emptyPanel;
    public RecyclerView recyclerView;
    public InviteHistoryAdapter historyAdapter;
    public InviteRecord inviteRecord;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the caller pass a context that is not an activity, such as the
     * application context. The record travels as an extra and is read back with
     * getSerializableExtra, so it has to survive serialization.
     */
    public static void startActivity(Context context, InviteRecord inviteRecord) {
        Intent intent = new Intent(context, InviteHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("records", inviteRecord);
        context.startActivity(intent);
    }

    public final void initView() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        historyPanel = findViewById(R.id.history_panel);
        emptyPanel = findViewById(R.id.invite_empty_panel);
        recyclerView = findViewById(R.id.invite_recycler);
        historyAdapter = new InviteHistoryAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(historyAdapter);

        // A null record, a null reward list and an empty list all lead to the empty panel. The two
        // panels are always set opposite to each other, so exactly one of them shows.
        if (inviteRecord != null && inviteRecord.rewards != null && inviteRecord.rewards.size() > 0) {
            historyPanel.setVisibility(View.VISIBLE);
            emptyPanel.setVisibility(View.GONE);
            historyAdapter.setItems(inviteRecord.rewards);
        } else {
            emptyPanel.setVisibility(View.VISIBLE);
            historyPanel.setVisibility(View.GONE);
        }

        findViewById(R.id.go_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteTextShare.shareInviteText(InviteHistoryActivity.this);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_invite_history);
        loadRecord();
        initView();
    }

    /**
     * Must run before initView. If the extra is missing, the field stays null and the empty panel
     * is shown.
     */
    public final void loadRecord() {
        inviteRecord = (InviteRecord) getIntent().getSerializableExtra("records");
    }
}
