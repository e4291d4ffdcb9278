/*
 * Screen that lists stored push messages. onCreate builds the views first, then the data: initData
 * attaches the adapter to the list found in initView, and the view model reads MessageCache and
 * publishes a list. An observer then shows that list or replaces it with an empty panel. The clear
 * button wipes the cache and reloads, which drives the observer to the empty state.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalMessage;

import java.util.List;

public class MessageActivity extends BaseActivity {

    public MessageViewModel viewModel;

    public MessageAdapter adapter;

    public RecyclerView messageList;

    public View emptyPanel;
    public ImageView closeButton;

    /**
     * A context that is not an Activity, such as an application or service context, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        // initView must run first, because initData sets the adapter on messageList, which is only
        // assigned in initView.
        initView();
        initData();
    }

    public final void initData() {
        adapter = new MessageAdapter(this);
        messageList.setAdapter(adapter);
        viewModel = new ViewModelProvider(this).get(MessageViewModel.class);
        // Loading starts before the observer is attached. LiveData still delivers the latest value
        // once the observer is registered, so no result is lost.
        viewModel.loadMessages(this);
        viewModel.getMessages().observe(this, new Observer<List<OneSignalMessage>>() {
            @Override
            public void onChanged(List<OneSignalMessage> oneSignalMessages) {
                // The view model posts null for an empty cache, so null and an empty list both
                // show the empty panel. The adapter keeps its old items in that case but is
                // hidden.
                if (oneSignalMessages != null && !oneSignalMessages.isEmpty()) {
                    emptyPanel.setVisibility(View.GONE);
                    messageList.setVisibility(View.VISIBLE);
                    adapter.setItems(oneSignalMessages);
                } else {
                    emptyPanel.setVisibility(View.VISIBLE);
                    messageList.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void initView() {
        // The whole title panel acts as a back button.
        findViewById(R.id.title_view_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        closeButton = (ImageView) findViewById(R.id.imageView_clean);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageCache.INSTANCE.clearMessages(MessageActivity.this);
                // Reloading after the clear posts null, which switches the screen to the empty
                // panel. viewModel is set in initData, which runs before any click can arrive.
                viewModel.loadMessages(MessageActivity.this);
            }
        });

        messageList = (RecyclerView) findViewById(R.id.recyclerView);
        messageList.setLayoutManager(new LinearLayoutManager(this));

        emptyPanel = findViewById(R.id.message_empty_panel);
    }
}
