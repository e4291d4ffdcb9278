/*
 * Shows a list of answer strings as rows, each with its text and a selected state looked up in a
 * selection list owned by the caller, and forwards taps to a listener with the row index and text.
 * The caller passes in the answer and selection lists by reference, changes the selection list,
 * and then calls notifyDataSetChanged to redraw the rows.
 */
package com.app.meta.usertag.sdk.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.usertag.sdk.R;

import java.util.List;

public class UserTagQuestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public List<String> items;
    /**
     * Held by reference, not copied, so changes the owner makes to this list show up on the next
     * bind.
     */
    public List<String> selectedAnswers;
    public ClickListener clickListener;

    public interface ClickListener {
        void onClick(int position, String string);
    }

    public UserTagQuestionAdapter(Context context) {
        this.context = context;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setAnswerList(List<String> list) {
        this.items = list;
    }

    public void setSelectedAnswerList(List<String> list) {
        this.selectedAnswers = list;
    }

    /**
     * A null selection list means nothing is selected. Matching uses equals, so two rows with the
     * same text are highlighted together.
     */
    public final boolean isSelected(String content) {
        return selectedAnswers != null && selectedAnswers.contains(content);
    }

    @Override
    public int getItemCount() {
        // There are zero rows until setAnswerList is given a non-null list.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AnswerViewHolder) holder).setData(context, position, items.get(position), isSelected(items.get(position)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AnswerViewHolder(inflater.inflate(R.layout.user_tag_sdk_viewholder_question, parent, false));
    }

    public class AnswerViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        private AnswerViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView_answer);
        }

        public void setData(Context context, int i, String content, boolean isSelected) {
            textView.setText(content);
            textView.setSelected(isSelected);

            // The listener is reset on every bind, so a recycled row reports its new position and
            // text. clickListener is read at tap time, so a listener set after binding still
            // receives the tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(i, content);
                    }
                }
            });
        }
    }
}
