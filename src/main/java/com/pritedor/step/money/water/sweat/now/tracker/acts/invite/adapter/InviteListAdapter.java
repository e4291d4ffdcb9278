/*
 * Lists invited users whose reward can be claimed, and runs the claim. Rows come from a map of
 * student id to Student. setStudents copies the map's keys into an id list, and row positions
 * index that list. Tapping a row's receive panel shows a progress dialog and starts two missions
 * at once: "invite002" for coins and "invite001" for tickets. When the second of the two answers,
 * the dialog is dismissed and rewardInvite turns the pair of outcomes into either a failure toast
 * or a confirmed item. A confirmed item is handed to the listener set by setCallback and followed
 * by a reward dialog and an event.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.richox.invite.Student;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.OnInviteItemListener;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.MissionStatus;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.widget.InviteRewardDialog;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.HandlerUtil;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ProgressDialog;
import com.pritedor.step.money.water.sweat.now.tracker.widget.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InviteListAdapter extends RecyclerView.Adapter<InviteListAdapter.InviteViewHolder> {

    /**
     * Keyed by student id. setStudents replaces it with the caller's map itself, not a copy.
     */
    public Map<String, Student> students = new HashMap<>();
    /**
     * Row order is the iteration order of the map's key set, which a HashMap does not fix. Each
     * position indexes this list, and the id found there is then looked up in the map.
     */
    public List<String> studentIds = new ArrayList<>();

    public OnInviteItemListener callback;

    @NonNull
    @Override
    public InviteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_invite_item, parent, false);
        return new InviteViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InviteViewHolder holder, int position) {

        // If the id has no Student in the map, the method returns without binding that row.
        Student student = students.get(studentIds.get(position));
        if (student == null) {
            return;
        }
        String inviterName = student.getId();
        if (TextUtils.isEmpty(inviterName)) {
            holder.inviterName.setText("*********");
        } else {
            // Same masking as the history rows: the first three characters of the id followed by
            // nine asterisks.
            String displayName = inviterName.substring(0, 3) + "*********";
            holder.inviterName.setText(displayName);
        }

        int radius = (int) holder.inviterIcon.getContext().getResources().getDimension(R.dimen.invite_icon_radius);
        Glide.with(holder.inviterIcon.getContext())
                .load(R.drawable.ic_visitor_icon)
                .placeholder(R.drawable.ic_visitor_icon)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                .into(holder.inviterIcon);

        holder.inviterTime.setText(DateUtil.formatDate(student.getInviteTime()));
        holder.receivePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the application context rather than on the row's own
                // context.
                final ProgressDialog progress = new ProgressDialog(AppContext.get());
                progress.show();

                // One-element arrays let the two anonymous callbacks read and write each other's
                // outcome, since captured locals must be effectively final. Init means that
                // mission has not answered yet.
                final MissionStatus[] statusA = new MissionStatus[1];
                statusA[0] = MissionStatus.Init;

                final MissionStatus[] statusB = new MissionStatus[1];
                statusB[0] = MissionStatus.Init;

                // Both missions run in parallel; whichever finishes second grants the reward.
                RichOXManager.getInstance().doMission2(AppContext.get(), "invite002", new RichoxCallback<MissionResult>() {
                    @Override
                    public void onSuccess(MissionResult missionResult) {
                        statusA[0] = MissionStatus.Success;
                        // Each callback records its own outcome before checking the other flag.
                        // For example, if tickets fail first, statusB becomes Failed and the check
                        // against statusA stops there. When coins then succeed, statusA is Success
                        // and statusB is no longer Init, so rewardInvite(student, true, false)
                        // runs.
                        if (statusB[0] != MissionStatus.Init) {
                            dismissLoading(progress);
                            rewardInvite(student, true, statusB[0] == MissionStatus.Success);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        statusA[0] = MissionStatus.Failed;
                        if (statusB[0] != MissionStatus.Init) {
                            dismissLoading(progress);
                            rewardInvite(student, false, statusB[0] == MissionStatus.Success);
                        }
                    }
                });

                // Mirrors the coin callback with the flags swapped. This mission's own result goes
                // into the ticket argument of rewardInvite.
                RichOXManager.getInstance().doMission2(AppContext.get(), "invite001", new RichoxCallback<MissionResult>() {
                    @Override
                    public void onSuccess(MissionResult missionResult) {
                        statusB[0] = MissionStatus.Success;

                        if (statusA[0] != MissionStatus.Init) {
                            dismissLoading(progress);
                            rewardInvite(student, statusA[0] == MissionStatus.Success, true);
                        }
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        statusB[0] = MissionStatus.Failed;
                        if (statusA[0] != MissionStatus.Init) {
                            dismissLoading(progress);
                            rewardInvite(student, statusA[0] == MissionStatus.Success, false);
                        }
                    }
                });
            }
        });
    }

    public void setCallback(OnInviteItemListener callback) {
        this.callback = callback;
    }

    /**
     * Called from whichever mission callback answers second, so all UI work here is posted to the
     * main thread. If both flags are false, only a network-failure toast is shown and nothing is
     * recorded.
     */
    public final void rewardInvite(Student student, final boolean isCoinSuccess, final boolean isTicketSuccess) {
        if (!isCoinSuccess && !isTicketSuccess) {
            HandlerUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.getInstance().show(Toast.makeText(AppContext.get(), R.string.task_common_failed_network_desc, Toast.LENGTH_SHORT));
                }
            });
        } else {
            // Records names only for the missions that succeeded. A coin-only success gives
            // ["invite002"], and InviteHistoryAdapter later reads these names to choose which
            // panels to show.
            List<String> tasks = new ArrayList<>();
            if (isCoinSuccess) {
                tasks.add("invite002");
            }
            if (isTicketSuccess) {
                tasks.add("invite001");
            }

            InviteItem item = new InviteItem();
            item.userId = student.getId();
            item.taskList = tasks;
            item.timestamp = System.currentTimeMillis();

            // The item is handed over under the student's id before the reward dialog is posted.
            callback.onItemConfirmed(student.getId(), item);
            HandlerUtil.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The dialog amounts are fixed here. It gets 21000 when the coin mission
                    // succeeded and 500 when the ticket mission succeeded. A mission that failed
                    // gets -1.
                    new InviteRewardDialog(AppContext.get(), isCoinSuccess ? 21000 : -1, isTicketSuccess ? 500 : -1).show();
                }
            });

            EventReporter.inviteRewardReceive(AppContext.get());
        }
    }

    /**
     * Posted to the main thread. The isShowing check leaves alone a dialog that is already gone.
     */
    public final void dismissLoading(final ProgressDialog progress){
        HandlerUtil.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return studentIds.size();
    }

    /**
     * The caller's map must be non-null because its key set is read at once. The id list is
     * cleared and refilled from those keys, and then every row is rebound.
     */
    public void setStudents(Map<String, Student> students) {
        this.students = students;

        Set<String> set = students.keySet();
        studentIds.clear();
        studentIds.addAll(set);

        notifyDataSetChanged();
    }

    public class InviteViewHolder extends RecyclerView.ViewHolder {

        public ImageView inviterIcon;
        public TextView inviterName;
        public TextView inviterTime;
        public View receivePanel;

        public InviteViewHolder(@NonNull View itemView) {
            super(itemView);

            inviterIcon = itemView.findViewById(R.id.inviter_icon);
            inviterName = itemView.findViewById(R.id.inviter_name);
            inviterTime = itemView.findViewById(R.id.inviter_time);

            receivePanel = itemView.findViewById(R.id.receive_panel);
        }
    }
}
