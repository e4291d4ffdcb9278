/*
 * Fragment that shows the questions of one Subject as a vertical list. The subject field must be
 * set before the view is created, because onCreateView reads it once to fill a new
 * QuestionAdapter.
 */
package com.bririlin.meta.helpcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.meta.helpcenter.R;
import com.bririlin.meta.helpcenter.adapter.QuestionAdapter;
import com.bririlin.meta.helpcenter.bean.Question;
import com.bririlin.meta.helpcenter.bean.Subject;

import java.util.List;

public class QuestionContentFragment extends Fragment {
    public Subject subject;
    public String subjectTitle;
    public RecyclerView recyclerView;
    public QuestionAdapter adapter;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_center_fragment_question_content, container, false);
        this.recyclerView = view.findViewById(R.id.content_recycler);
        this.adapter = new QuestionAdapter();
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        this.recyclerView.setAdapter(this.adapter);

        // A null subject, or a null or empty question list, leaves the list unfilled and returns
        // the view as is.
        if (this.subject != null) {
            List<Question> questionList = this.subject.mQuestionList;
            if (questionList == null || questionList.size() == 0) {
                return view;
            }

            // The questions are assigned after the adapter is attached, so notifyDataSetChanged is
            // needed to redraw the list.
            this.adapter.questions = this.subject.mQuestionList;
            this.adapter.notifyDataSetChanged();
        }
        return view;
    }
}
