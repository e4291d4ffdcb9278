/*
 * Shows all questions at once as a vertical stack of QuestionItemView children and combines their
 * answers into one JSON object on request. setQuestionList creates one child per question,
 * numbered from 1. finishUserTag reads each child's selected contents and reports through the
 * listener, failing if any question is unanswered. Every constructor runs initView, so container
 * exists before setQuestionList is called.
 */
package com.app.meta.usertag.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.app.meta.usertag.sdk.R;
import com.app.meta.usertag.sdk.UserTagConfig;
import com.app.meta.usertag.sdk.UserTagInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTagView extends LinearLayout {
    public List<UserTagConfig.Question> questions;

    public List<QuestionItemView> questionViews = new ArrayList<>();

    public ViewGroup container;

    public interface FinishListener {
        void onFinish(boolean result, UserTagInfo userTagInfo, JSONObject jsonObject);
    }

    public UserTagView(Context context) {
        super(context);
        initView(context);
    }

    public UserTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public UserTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Calls the listener once, synchronously. It gets false with nulls when there are no questions
     * or when any question has no selection. The check stops at the first unanswered question, and
     * anything gathered up to that point is discarded.
     */
    public void finishUserTag(FinishListener listener) {
        if (questionViews.size() == 0) {
            listener.onFinish(false, null, null);
            return;
        }
        JSONObject result = new JSONObject();
        for (QuestionItemView questionItemView : questionViews) {
            List<String> list = questionItemView.getSelectedContentList();
            if (list == null || list.isEmpty()) {
                listener.onFinish(false, null, null);
                return;
            }
            // Single-select stores the first content as a string, and multi-select stores a JSON
            // array. A failed put is printed and that tag is skipped, yet the call still reports
            // true.
            try {
                if (questionItemView.getCurrentQuestion().isSingleSelectType()) {
                    result.put(questionItemView.getCurrentQuestion().getTag(), questionItemView.getSelectedContentList().get(0));
                } else {
                    JSONArray array = new JSONArray();
                    for (String item : questionItemView.getSelectedContentList()) {
                        array.put(item);
                    }
                    result.put(questionItemView.getCurrentQuestion().getTag(), array);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        listener.onFinish(true, UserTagInfo.fromJson(result), result);
    }

    public void setQuestionList(List<UserTagConfig.Question> questionList) {
        questions = questionList;
        // For a null or empty list, the existing children and questionViews are kept, although the
        // questions field has already been replaced.
        if (questions == null || questions.isEmpty()) {
            return;
        }
        // Both the list and the container are cleared, so questionViews stays in step with the
        // children shown.
        questionViews.clear();
        int position = 1;
        container.removeAllViews();
        for (UserTagConfig.Question item : questions) {
            QuestionItemView view = new QuestionItemView(getContext());
            view.setQuestion(item, position);
            questionViews.add(view);
            container.addView(view);
            position++;
        }
    }

    public final void initView(Context context) {
        inflate(context, R.layout.user_tag_sdk_user_tag_view, this);
        container = (ViewGroup) findViewById(R.id.user_tag_view_root);
    }
}
