/*
 * Shows one numbered question with its answers in a grid and tracks the user's picks, for stacking
 * several questions in a single screen. setQuestion builds a new adapter over the question's
 * answers and shares selectedAnswers with it. Taps update selectedAnswers and the parallel
 * selectedContents, which getSelectedContentList exposes to the caller. Every constructor runs
 * initView, so the title and list views exist before setQuestion is called.
 */
package com.app.meta.usertag.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.usertag.sdk.R;
import com.app.meta.usertag.sdk.UserTagConfig;
import com.app.meta.usertag.sdk.dialog.UserTagQuestionAdapter;
import com.app.meta.usertag.sdk.util.LogUtil;
import com.app.meta.usertag.sdk.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionItemView extends ConstraintLayout {
    public TextView questionTitle;
    public RecyclerView optionList;
    public UserTagQuestionAdapter adapter;

    public UserTagConfig.Question currentQuestion;

    public List<String> selectedAnswers = new ArrayList<>();
    public List<String> selectedContents = new ArrayList<>();

    public QuestionItemView(Context context) {
        super(context);
        initView(context);
    }

    public QuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuestionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public QuestionItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public UserTagConfig.Question getCurrentQuestion() {
        return currentQuestion;
    }

    /**
     * Returns the live list, not a copy, so later taps change what the caller holds.
     */
    public List<String> getSelectedContentList() {
        return selectedContents;
    }

    public void setQuestion(UserTagConfig.Question question, int position) {
        // A null question leaves the view unchanged.
        if (question == null) {
            return;
        }
        currentQuestion = question;
        // The position is shown as given, so 1 with title "Age" gives "1. Age".
        questionTitle.setText(position + ". " + currentQuestion.getTitle());

        // Six dp is converted to pixels and used as the total horizontal gap, which the decoration
        // splits across the columns.
        int space = ScreenUtil.dp2px(getContext(), 6);
        // An even number of answers uses two columns and an odd number uses three. For example, 4
        // answers give a 2x2 grid and 5 answers give rows of 3 and 2. The top spacing is 0, so
        // rows get no extra vertical gap.
        if (currentQuestion.getAnswer().size() % 2 == 0) {
            optionList.setLayoutManager(new GridLayoutManager(getContext(), 2));
            optionList.addItemDecoration(new SpaceItemDecoration(2, 0, space));
        } else {
            optionList.setLayoutManager(new GridLayoutManager(getContext(), 3));
            optionList.addItemDecoration(new SpaceItemDecoration(3, 0, space));
        }

        adapter = new UserTagQuestionAdapter(getContext());
        adapter.setAnswerList(currentQuestion.getAnswer());

        // The adapter reads this same list instance, so the in-place changes below are what it
        // highlights.
        adapter.setSelectedAnswerList(selectedAnswers);
        optionList.setAdapter(adapter);

        adapter.setClickListener(new UserTagQuestionAdapter.ClickListener() {
            @Override
            public void onClick(int position, String answer) {
                // The content value is taken from the same index as the tapped answer, so
                // getContent must be at least as long as getAnswer.
                String content = currentQuestion.getContent().get(position);
                LogUtil.d("QuestionItemView", "onClick, index: " + position + ", answer: " + answer + ", content: " + content);
                if (currentQuestion.isSingleSelectType()) {
                    // 单选
                    selectedAnswers.clear();
                    selectedAnswers.add(answer);
                    selectedContents.clear();
                    selectedContents.add(content);
                } else {
                    // 多选
                    if (selectedContents.contains(content)) {
                        selectedAnswers.remove(answer);
                        selectedContents.remove(content);
                    } else {
                        selectedAnswers.add(answer);
                        selectedContents.add(content);
                    }
                }
                // A full refresh is needed because a single-select tap can clear the highlight on
                // a different row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void initView(Context context) {
        // The layout is inflated with this view as the root, so its children are attached here and
        // findViewById can find them.
        inflate(context, R.layout.user_tag_sdk_viewholder_subject, this);
        questionTitle = (TextView) findViewById(R.id.textView_question_title);
        optionList = (RecyclerView) findViewById(R.id.recyclerView_question);
    }
}
