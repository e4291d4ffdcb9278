/*
 * Expands or collapses one question row's answer and swaps its arrow icon to match.
 */
package com.bririlin.meta.helpcenter.adapter;

import android.view.View;

import com.bririlin.meta.helpcenter.R;

/**
 * QuestionAdapter: Triggers switching the display status of the question details
 **/
public final class ToggleDetailClickListener implements View.OnClickListener {
    public final QuestionAdapter.QuestionViewHolder holder;

    public ToggleDetailClickListener(QuestionAdapter.QuestionViewHolder questionViewHolder) {
        holder = questionViewHolder;
    }

    @Override
    public final void onClick(View v) {
        // True when the answer is currently hidden, meaning this click shows it; a visible answer
        // is hidden again.
        boolean isVisible = holder.answerView.getVisibility() == View.GONE;
        holder.answerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        // help_center_more_detail marks an open row and help_center_more a closed one, matching
        // QuestionAdapter's reset on bind.
        holder.moreIcon.setImageResource(isVisible ? R.drawable.help_center_more_detail : R.drawable.help_center_more);
    }
}
