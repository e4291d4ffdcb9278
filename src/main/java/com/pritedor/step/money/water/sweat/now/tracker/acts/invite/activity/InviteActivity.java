/*
 * Screen listing invited students whose reward is not yet recorded. onCreate starts a paged
 * refresh in InviteViewModel; when the full list arrives, the observer dedupes it by id into
 * invitedStudents, then fetchRewardHistory loads the saved InviteRecord from RichOX user data, or
 * from InvitePrefs if that call fails. computePendingStudents puts each invited id absent from the
 * record into pendingStudents, and updateListVisibility shows either the reward list or the empty
 * panel. When the adapter confirms an item, the student leaves pendingStudents, the item is
 * appended to the record and saveRecord writes it both locally and to RichOX.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.invite.Student;
import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InvitePrefs;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteShareConfig;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteViewModel;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.OnInviteItemListener;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter.InviteListAdapter;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteRecord;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.util.InviteTextShare;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.anim.AnimUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InviteActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public InviteRecord record;
    public InviteListAdapter adapter;
    public Map<String, Student> invitedStudents = new HashMap<>();
    public Map<String, Student> pendingStudents = new HashMap<>();
    public View emptyPanel;
    public TextView rewardMaxView;
    public ImageView emptyIcon;
    public View bonusPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        // Calling this before initView registers the observer is fine: LiveData hands the latest
        // posted list to an observer once it is registered and the activity is started. If a
        // refresh is already running, this call is ignored and the screen waits for that run.
        loadInvites();
        initView();
        setupRewardAnimation();
        com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter.invitePageShow(getApplicationContext());
    }

    // 获取并显示邀请列表
    public final void loadInvites() {
        InviteViewModel.getInstance().refresh();
    }

    // 初始化 UI
    public final void initView() {
        // 关闭按钮
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 邀请按钮: the share sheet, with the earnings card once the user's cash-outs reached the
        // share config's threshold, else the invite card
        findViewById(R.id.go_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // load re-reads the config on every tap. Example: a saved amount of 5 against
                // threshold 10 opens InviteShareActivity, and 12 opens InviteEarnShare; with an
                // empty config the threshold stays 0, so the default amount 0 passes and
                // InviteEarnShare opens.
                InviteShareConfig.getInstance().load();
                boolean earned = InvitePrefs.instance.getThresholdAmount(InviteActivity.this) >= InviteShareConfig.getInstance().threshold;
                startActivity(new Intent(InviteActivity.this, earned ? InviteEarnShare.class : InviteShareActivity.class));
            }
        });

        // 邀请记录
        findViewById(R.id.history_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // record stays null until a reward history has been parsed or an item confirmed,
                // so the history screen can receive null.
                InviteHistoryActivity.startActivity(getApplicationContext(), record);
            }
        });

        setupList();
    }

    public final void setupList() {
        emptyPanel = findViewById(R.id.invite_empty_panel);
        // The screen starts on the empty panel with the bonus panel hidden; updateListVisibility
        // swaps them once any student is pending.
        emptyPanel.setVisibility(View.VISIBLE);
        emptyIcon = findViewById(R.id.invite_empty_icon);
        emptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty icon retries the fetch; refresh ignores the tap while a fetch
                // is still running.
                InviteViewModel.getInstance().refresh();
            }
        });
        bonusPanel = findViewById(R.id.bonus_panel);
        bonusPanel.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.invite_recycler);
        adapter = new InviteListAdapter();
        adapter.setCallback(new OnInviteItemListener() {
            @Override
            public void onItemConfirmed(String userId,InviteItem inviteItem) {
                // The student leaves pending even when no item is given, but only a non-null item
                // is recorded, so with a null item the next computePendingStudents adds that
                // student back.
                pendingStudents.remove(userId);
                if(inviteItem!=null){
                    // Both the record and its list are created on demand because a null history
                    // result, or JSON without "rewards", leaves them null.
                    if(record==null){
                        record = new InviteRecord();
                    }
                    if(record.rewards==null){
                        record.rewards = new ArrayList<>();
                    }
                    record.rewards.add(inviteItem);
                }
              saveRecord();
              updateListVisibility();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.empty_panel_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InviteTextShare.shareInviteText(InviteActivity.this);
            }
        });

        // LiveData calls this on the main thread with the complete list. invitedStudents is
        // rebuilt from scratch each time, keeping the first Student for a repeated id, while a
        // null or empty list leaves the earlier state untouched.
        InviteViewModel.getInstance().getStudentsLiveData().observe(this, new Observer<List<Student>>() {
            @Override
            public void onChanged(List<Student> students) {
                if (students != null && students.size() > 0) {
                    invitedStudents.clear();
                    for (Student student : students) {
                        if (invitedStudents.get(student.getId()) != null) continue;
                        invitedStudents.put(student.getId(), student);
                    }
                    if (invitedStudents.size() > 0) {
                        // The history is fetched again after every non-empty list, so pending is
                        // computed against the latest saved record.
                        fetchRewardHistory();
                    }
                }

            }
        });
    }

    public final void setupRewardAnimation() {
        rewardMaxView = findViewById(R.id.invite_reward_max);
        AnimUtil.startAnim(rewardMaxView);
    }

    // 根据待领取的学生切换空面板与奖励列表
    public final void updateListVisibility() {
        // Each setVisibility is guarded by the current state, so only real changes are applied;
        // when nothing is pending the adapter keeps its last map and only the panels switch.
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (pendingStudents.size() > 0) {
                    if (emptyPanel.getVisibility() == View.VISIBLE)
                        emptyPanel.setVisibility(View.GONE);
                    if (bonusPanel.getVisibility() == View.GONE)
                        bonusPanel.setVisibility(View.VISIBLE);
                    if (adapter != null) {
                        adapter.setStudents(pendingStudents);
                    }
                } else {
                    if (emptyPanel.getVisibility() == View.GONE)
                        emptyPanel.setVisibility(View.VISIBLE);
                    if (bonusPanel.getVisibility() == View.VISIBLE)
                        bonusPanel.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void fetchRewardHistory() {
        // Reads the same "invite_reward_history" user-data key that saveRecord writes.
        RichOXManager.getInstance().getUserData("invite_reward_history", new RichoxCallback<UserData>() {
            @Override
            public void onSuccess(UserData data) {
                if(data!=null){
                    String value = data.getValue();
                    // A null value keeps the record already held, and a "null" or empty JSON
                    // string makes Gson return null, which becomes an empty record.
                    if(value!=null){
                        record = new Gson().fromJson(value,InviteRecord.class);
                        if(record==null){
                            record = new InviteRecord();
                        }
                    }
                    // When data itself is null, pending is not recomputed and the list stays as it
                    // was.
                    computePendingStudents();
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The fallback is the local copy saveRecord writes; if it is empty and no record
                // is held yet, every invited student becomes pending.
                String  historyText = InvitePrefs.instance.getRewardHistory(getApplicationContext());
                if (!TextUtils.isEmpty(historyText)) {
                    record = new Gson().fromJson(historyText,InviteRecord.class);
                    if(record==null){
                        record = new InviteRecord();
                    }

                }
                 computePendingStudents();
            }
        });
    }

    public final void saveRecord() {
        // The same JSON goes to InvitePrefs first and then to RichOX, so the fallback path of
        // fetchRewardHistory still sees the latest save; the remote result is ignored.
        String value = new Gson().toJson(record);
        InvitePrefs.instance.setRewardHistory(getApplicationContext(), value);
        RichOXManager.getInstance().saveUserData("invite_reward_history", value, new RichoxCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {

            }

            @Override
            public void onFailed(int code, String msg) {

            }
        });
    }

    /**
     * Example: invited ids a, b and c with a record holding a reward for b give pending a and c.
     * This method only adds, so entries already in pendingStudents stay, and null reward items are
     * skipped.
     */
    public final void computePendingStudents() {
        if (invitedStudents.size() > 0) {
            Set<String> ids = invitedStudents.keySet();
            List<String> userIds = new ArrayList<>();

            if (record != null && record.rewards != null && record.rewards.size() > 0) {
                for (InviteItem item : record.rewards) {
                    if (item == null) continue;
                    userIds.add(item.userId);
                }
            }

            for (String id : ids) {
                if (userIds.contains(id)) continue;
                pendingStudents.put(id, invitedStudents.get(id));
            }
            updateListVisibility();
        }
    }
}
