/*
 * Shows a list of questions whose answers expand and collapse when tapped. Each row binds a title
 * and an answer, resets the row to the collapsed state, and attaches a ToggleDetailClickListener
 * that flips only that row's holder. The questions list is public and is replaced or filled from
 * outside.
 */
package com.bririlin.meta.helpcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.meta.helpcenter.R;
import com.bririlin.meta.helpcenter.bean.Question;

import java.util.ArrayList;
import java.util.List;

public final class QuestionAdapter extends RecyclerView.Adapter {
    public List<Question> questions = new ArrayList<>();

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows, so nothing is bound.
        return this.questions != null && this.questions.size() != 0 ? this.questions.size() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;
        Question questionInfo = questions.get(position);
        questionViewHolder.titleView.setText(questionInfo.mTitle);
        questionViewHolder.answerView.setText(questionInfo.mDescription);
        // A reused holder may still show the last question's answer open; each row starts closed.
        questionViewHolder.answerView.setVisibility(View.GONE);
        questionViewHolder.moreIcon.setImageResource(R.drawable.help_center_more);
        // A new listener is attached on every bind so it always targets the holder now showing
        // this position.
        questionViewHolder.rootView.setOnClickListener(new ToggleDetailClickListener(questionViewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The view is inflated with the parent for layout params but not attached; RecyclerView
        // attaches it itself.
        return new QuestionViewHolder(LayoutInflater.from(context).inflate(R.layout.help_center_holder_question, parent, false));
    }

    public final class QuestionViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView titleView;
        public final ImageView moreIcon;
        public final TextView answerView;

        public QuestionViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.titleView = (TextView) view.findViewById(R.id.question_title);
            this.moreIcon = (ImageView) view.findViewById(R.id.question_more);
            this.answerView = (TextView) view.findViewById(R.id.question_answer);
        }
    }
}
