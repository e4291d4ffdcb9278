/*
 * Runs the survey full screen. onCreate fetches the config and listener stored on the SDK
 * instance, a guide panel leads to the first enabled question, and each tap updates the chosen
 * options. The action button records the choice under the question's tag and joins the chosen
 * contents into a comma string. The question's next rules then pick the following enabled
 * question, or the survey reports its finish. The activity never finishes itself: the listener
 * receives it in onFinish and decides what to do.
 */
package com.app.meta.usertag.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.usertag.sdk.R;
import com.app.meta.usertag.sdk.UserTagConfig;
import com.app.meta.usertag.sdk.UserTagInfo;
import com.app.meta.usertag.sdk.UserTagSdk;
import com.app.meta.usertag.sdk.dialog.UserTagQuestionAdapter;
import com.app.meta.usertag.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTagQuestionActivity extends Activity {
    public UserTagConfig config;

    public View guideLayout;
    public TextView guideButton;

    public View questionLayout;
    public TextView titleView;
    public TextView descView;
    public RecyclerView recyclerView;
    public TextView actionButton;
    public ContentLoadingProgressBar progressBar;
    public TextView skipButton;

    public List<UserTagConfig.Question> questions;
    public UserTagConfig.Question currentQuestion;

    /**
     * Parallel selections for the current question: the labels shown and the content values at the
     * same positions, which are what gets recorded. Both are cleared in showQuestion.
     */
    public List<String> selectedAnswers = new ArrayList<>();
    public List<String> selectedContents = new ArrayList<>();
    public UserTagQuestionAdapter adapter;

    /**
     * Results keyed by question tag and kept across questions; if a tag is reached twice,
     * JSONObject.put replaces its earlier value.
     */
    public JSONObject answers = new JSONObject();


    /**
     * Searches only enabled questions, so a next rule that points to a disabled or unknown tag
     * yields null, which ends the survey.
     */
    public final UserTagConfig.Question findQuestionByTag(String tag) {
        for (UserTagConfig.Question question: questions) {
            if (question.getTag().equals(tag)) {
                return question;
            }
        }

        return null;
    }

    public final UserTagConfig.Question getNextQuestion(String answers) {
        String nextTag = currentQuestion.getNextQuestionTag(answers);

        if (!TextUtils.isEmpty(nextTag)) {
            return findQuestionByTag(nextTag);
        }

        return null;
    }

    /**
     * A single-select question stores its first chosen content as a string; any other type stores
     * a JSON array in tap order. For example, a multi-select "hobby" with taps on "B" then "A"
     * records ["B","A"]. Failures are printed and the answer is left out.
     */
    public final void recordAnswer() {
        try {
            if (currentQuestion.isSingleSelectType()) {
                answers.put(currentQuestion.getTag(), selectedContents.get(0));
            } else {
                JSONArray array = new JSONArray();
                for (String item: selectedContents) {
                    array.put(item);
                }

                answers.put(currentQuestion.getTag(), array);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * With no listener, nothing happens and the screen stays as it is. With one, the button is
     * blanked and disabled and the progress bar is shown, so repeated taps cannot report again.
     */
    public final void notifyFinish() {
        UserTagSdk.Listener listener = UserTagSdk.getInstance().getActivityListener();

        if (listener != null) {
            actionButton.setText("");
            actionButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);

            listener.onFinish(this, UserTagInfo.fromJson(answers), answers);
        }
    }

    public int getLayoutId() {
        return R.layout.user_tag_sdk_activity_question;
    }

    public void initView() {
        guideLayout = findViewById(R.id.layout_guide);
        guideButton = (TextView) findViewById(R.id.textView_guide_button);
        guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                questionLayout.setVisibility(View.VISIBLE);

                // Starts from the first enabled question in config order, taken from the list
                // assigned below.
                showQuestion(questions.get(0));
            }
        });

        questionLayout = findViewById(R.id.layout_question);
        titleView = (TextView) findViewById(R.id.textView_title);
        descView = (TextView) findViewById(R.id.textView_desc);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        questions = config.getQuestionList();

        adapter = new UserTagQuestionAdapter(this);
        adapter.setSelectedAnswerList(selectedAnswers);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(new UserTagQuestionAdapter.ClickListener() {
            @Override
            public void onClick(int position, String answer) {
                // The position indexes the content list while the adapter shows getAnswer labels.
                // Single-select keeps only this entry; multi-select toggles it by its content
                // value.
                String content = currentQuestion.getContent().get(position);

                LogUtil.d("UserTagActivity", "onClick, index: " + position + ", answer: " + answer + ", content: " + content);
                if (currentQuestion.isSingleSelectType()) {
                    selectedAnswers.clear();
                    selectedAnswers.add(answer);

                    selectedContents.clear();
                    selectedContents.add(content);
                } else {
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

        actionButton = (TextView) findViewById(R.id.textView_action);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection is ignored, so recordAnswer never runs without a choice.
                if (selectedContents.isEmpty()) {
                    return;
                }

                recordAnswer();

                // Each content is followed by a comma; for example, "A" and "C" become "A,C,",
                // which getNextQuestionTag matches against the rule keys.
                String answerString = "";
                for (String item: selectedContents) {
                    answerString += item + ",";
                }

                UserTagConfig.Question nextQuestion = getNextQuestion(answerString);
                if (nextQuestion != null) {
                    showQuestion(nextQuestion);
                } else {
                    notifyFinish();
                }
            }
        });

        progressBar = (ContentLoadingProgressBar) findViewById(R.id.progressBar);

        skipButton = (TextView) findViewById(R.id.textView_skip);

        if (config.isEnableSkip()) {
            skipButton.setVisibility(View.VISIBLE);
            skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserTagSdk.Listener listener = UserTagSdk.getInstance().getActivityListener();
                    if (listener != null) {
                        // Skipping passes null info but keeps whatever answers earlier questions
                        // recorded.
                        listener.onFinish(UserTagQuestionActivity.this, null, answers);
                    }
                }
            });
        }
    }

    /**
     * Left empty so the back key cannot close the survey.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UserTagSdk.Listener listener = UserTagSdk.getInstance().getActivityListener();
        config = UserTagSdk.getInstance().getActivityConfig();

        // Without a config, no layout is set and initView is skipped; the listener is told with
        // null results.
        if (config == null) {
            if (listener != null) {
                listener.onFinish(this, null, null);
            }
            return;
        }

        setContentView(getLayoutId());

        if (listener != null) {
            listener.onShow();
        }

        initView();
    }

    public void showQuestion(UserTagConfig.Question question) {
        currentQuestion = question;

        // hasNext only picks the button label. For example, with next {"A":"q2"} the button reads
        // "next", yet an answer "B," matches nothing and finishes the survey.
        boolean hasNext = question.hasNextQuestion();

        titleView.setText(question.getTitle());

        if (question.isSingleSelectType()) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(R.string.user_tag_sdk_dialog_multi_choice);
            descView.setVisibility(View.VISIBLE);
        }

        actionButton.setText(hasNext ? R.string.user_tag_sdk_dialog_next : R.string.user_tag_sdk_dialog_finish);

        // Each question starts with no chosen answers or contents.
        selectedAnswers.clear();
        selectedContents.clear();
        adapter.setAnswerList(question.getAnswer());
        adapter.notifyDataSetChanged();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, UserTagQuestionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
