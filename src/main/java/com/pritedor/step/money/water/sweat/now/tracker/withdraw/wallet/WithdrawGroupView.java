/*
 * Compound view that shows one withdraw channel as a title, an optional speedup badge and a
 * horizontal list of task cards. Every constructor calls init, which inflates the layout into this
 * view, looks up the children and attaches a WithdrawCoinAdapter with a horizontal
 * LinearLayoutManager. setData fills the title, badge and list from a ChannelWithdrawInfo, and
 * setClickListener passes the listener on to the adapter.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw.wallet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.adapter.ChannelWithdrawAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.ChannelWithdrawInfo;

public class WithdrawGroupView extends LinearLayout {
    public final String tag = "WithdrawGroupView";

    public TextView titleView;
    public RecyclerView recyclerView;
    public WithdrawCoinAdapter adapter;
    public ImageView vipLevelIcon;
    public TextView vipLevelAddView;

    public WithdrawGroupView(Context context) {
        super(context);
        init(context, null);
    }

    public WithdrawGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public WithdrawGroupView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public WithdrawGroupView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The adapter is built from getContext(), so the context this view is created with must
     * implement LifecycleOwner.
     */
    public final void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.withdraw_group_view, this);

        titleView = findViewById(R.id.textView_title);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new WithdrawCoinAdapter(getContext());
        recyclerView.setAdapter(adapter);
        vipLevelIcon = findViewById(R.id.withdraw_vip_level);
        vipLevelAddView = findViewById(R.id.withdraw_vip_level_add);
    }

    public void setClickListener(ChannelWithdrawAdapter.OnWithdrawClickListener listener) {
        adapter.setClickListener(listener);
    }

    /**
     * info.taskList must hold at least one task, because the badge is read from element 0 and
     * get(0) on an empty list throws IndexOutOfBoundsException.
     */
    public void setData(ChannelWithdrawInfo info) {
        titleView.setText(info.channelName);

        // the speedup level of the first task decides the badge shown for the group
        switch (info.taskList.get(0).extraReward) {
            // Levels 1 to 3 each show the plus text and the icon, using the matching speed
            // drawable.
            case 1:
                vipLevelAddView.setVisibility(VISIBLE);
                vipLevelIcon.setVisibility(VISIBLE);
                vipLevelIcon.setImageResource(R.drawable.meta_sdk_privilege_info_speed_1);
                break;
            case 2:
                vipLevelAddView.setVisibility(VISIBLE);
                vipLevelIcon.setVisibility(VISIBLE);
                vipLevelIcon.setImageResource(R.drawable.meta_sdk_privilege_info_speed_2);
                break;
            case 3:
                vipLevelAddView.setVisibility(VISIBLE);
                vipLevelIcon.setVisibility(VISIBLE);
                vipLevelIcon.setImageResource(R.drawable.meta_sdk_privilege_info_speed_3);
                break;
            // Level 0, or any value outside 1 to 3, hides both views with GONE, which frees their
            // space in the layout.
            default:
                vipLevelAddView.setVisibility(GONE);
                vipLevelIcon.setVisibility(GONE);
                break;
        }

        adapter.setData(info.taskList);

        adapter.notifyDataSetChanged();
    }
}
