/*
 * RecyclerView adapter that shows each OneSignalMessage as a MessageView row, filling in its
 * title, body and receive time. setItems replaces the list whole and redraws every row.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.third.onesignal.OneSignalMessage;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public final MessageView messageView;

        public ViewHolder(View itemView) {
            super(itemView);
            messageView = (MessageView) itemView.findViewById(R.id.messageView);
        }

        public void bind(OneSignalMessage message) {
            messageView.setTitle(message.getTitle());
            messageView.setDesc(message.getBody());
            messageView.setTime(message.getReceiveTime());
        }
    }

    public final Context context;
    public List<OneSignalMessage> items;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only called for positions below getItemCount, which is zero while items is null, so
        // items is never read before setItems.
        holder.bind(items.get(position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the row's layout params are read.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.viewholder_message, parent, false);
        return new ViewHolder(view);
    }

    public void setItems(List<OneSignalMessage> items) {
        // The list is kept as given, not copied, so later changes to it show up on the next
        // redraw.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
