/*
 * Takes the user through a chain of questions one at a time and collects the picks into one JSON
 * object keyed by each question's tag. showQuestion resets the selection and loads the answers
 * into the adapter. A tap updates two parallel lists: selectedAnswers holds the shown answer texts
 * and selectedContents holds the content values at the same index. The action button records the
 * answer and asks the current question for the next tag, based on the joined contents. It then
 * either shows that question or hands the result to the finish listener. setQuestionList must be
 * called before onCreate, because onCreate shows the first entry.
 */
package com.app.meta.usertag.sdk.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.ui.dialog.BaseDialog2;
import com.app.meta.usertag.sdk.R;
import com.app.meta.usertag.sdk.UserTagConfig;
import com.app.meta.usertag.sdk.UserTagInfo;
import com.app.meta.usertag.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTagQuestionDialog extends BaseDialog2 {

    public TextView titleView;
    public TextView descView;
    public TextView actionView;

    public RecyclerView recyclerView;
    public FinishListener listener;
    public UserTagQuestionAdapter adapter;

    public List<UserTagConfig.Question> questions;
    public UserTagConfig.Question currentQuestion;

    /**
     * selectedAnswers is shared with the adapter for highlighting, and selectedContents keeps the
     * matching content values. showQuestion only clears these lists, so they must never be
     * reassigned, or the adapter would keep the old instance.
     */
    public List<String> selectedAnswers = new ArrayList<>();
    public List<String> selectedContents = new ArrayList<>();

    /**
     * Collects answers across all questions shown. If a tag is recorded again, put overwrites the
     * earlier value.
     */
    public JSONObject result = new JSONObject();

    public UserTagQuestionDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_tag_sdk_dialog_question);
        titleView = findViewById(R.id.textView_title);
        descView = findViewById(R.id.textView_desc);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new UserTagQuestionAdapter(getContext());

        adapter.setSelectedAnswerList(selectedAnswers);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new UserTagQuestionAdapter.ClickListener() {
            @Override
            public void onClick(int position, String answer) {
                // The answer and content lists are indexed by the same position, so getContent
                // must be at least as long as getAnswer.
                String content = currentQuestion.getContent().get(position);
                LogUtil.d("UserTagQuestionDialog", "onClick, index: " + position + ", answer: " + answer + ", content: " + content);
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
                adapter.notifyDataSetChanged();
            }
        });

        actionView = findViewById(R.id.textView_action);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until at least one option is picked.
                if (selectedContents.isEmpty()) {
                    return;
                }
                recordAnswer();

                // Contents are joined with a trailing comma each, so picks "a" and "b" give
                // "a,b,", and that string is passed to getNextQuestionTag.
                String content = "";
                for (String item : selectedContents) {
                    content += (item + ",");
                }
                UserTagConfig.Question nextQuestion = findNextQuestion(content);
                // The flow finishes when there is no next tag or the tag matches no question in
                // the list.
                if (nextQuestion != null) {
                    showQuestion(nextQuestion);
                } else {
                    if (listener != null) {
                        listener.onFinish(UserTagInfo.fromJson(result), result);
                    }
                }
            }
        });

        // The question list must be non-null and non-empty before the dialog is created.
        showQuestion(questions.get(0));
    }

    /**
     * Single-select stores the first content as a string, and multi-select stores a JSON array in
     * the order of selection. A failure is printed and swallowed, so that tag is left out of the
     * result.
     */
    public final void recordAnswer() {
        try {
            if (currentQuestion.isSingleSelectType()) {
                result.put(currentQuestion.getTag(),selectedContents.get(0));
            } else {
                JSONArray array = new JSONArray();
                for (String item : selectedContents) {
                    array.put(item);
                }
                result.put(currentQuestion.getTag(),array);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    public final void showQuestion(UserTagConfig.Question question) {
        this.currentQuestion = question;
        // Only the button label depends on this. Whether another question actually follows is
        // decided on click by findNextQuestion.
        boolean hasNext = currentQuestion.hasNextQuestion();
        titleView.setText(question.getTitle());
        if (currentQuestion.isSingleSelectType()) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(R.string.user_tag_sdk_dialog_multi_choice);
            descView.setVisibility(View.VISIBLE);
        }
        actionView.setText(hasNext ? R.string.user_tag_sdk_dialog_next : R.string.user_tag_sdk_dialog_finish);
        // The selection is cleared before the new answers load, so no highlight carries over from
        // the previous question.
        selectedAnswers.clear();
        selectedContents.clear();
        adapter.setAnswerList(question.getAnswer());
        adapter.notifyDataSetChanged();
    }

    public final UserTagConfig.Question findNextQuestion(String selected) {
        String nextTag = currentQuestion.getNextQuestionTag(selected);
        if (TextUtils.isEmpty(nextTag)) {
            return null;
        }
        return findQuestion(nextTag);
    }

    /**
     * A linear scan where the first question with an equal tag wins; returns null when nothing
     * matches.
     */
    public final UserTagConfig.Question findQuestion(String tag) {
        for (UserTagConfig.Question question : questions) {
            if (question.getTag().equals(tag)) {
                return question;
            }
        }
        return null;
    }

    public UserTagQuestionDialog setQuestionList(List<UserTagConfig.Question> questions) {
        this.questions = questions;
        return this;
    }

    public UserTagQuestionDialog setListener(FinishListener listener) {
        this.listener = listener;
        return this;
    }

    public interface FinishListener {
        void onFinish(UserTagInfo userTagInfo, JSONObject jsonObject);
    }
}
