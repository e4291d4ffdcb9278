/*
 * Holds the survey settings that Gson parses from JSON keys such as "question_list", "enable",
 * "enable_skip" and "point_list". It also holds each question's text, options and branching rules.
 * The SDK checks the master switch and whether a trigger point is listed, then takes the enabled
 * questions. The question screen walks through them by tag, using each question's "next" object to
 * pick the following one from the chosen options. Each question has two parallel option lists:
 * "answer" is what is shown and "content" is what is recorded.
 */
package com.app.meta.usertag.sdk;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UserTagConfig implements Serializable {
    /**
     * 题目集合
     */
    @SerializedName("question_list")
    private ArrayList<Question> questionList;

    /**
     * 是否启用用户调研
     */
    @SerializedName("enable")
    private boolean enable;

    /**
     * 是否允许跳过用户调研 true启用
     */
    @SerializedName("enable_skip")
    private boolean enableSkip;

    /**
     * 触发地点
     */
    @SerializedName("point_list")
    private ArrayList<String> pointList;


    /**
     * Returns the raw list, which is null when the JSON has no "point_list".
     */
    public ArrayList<String> getPointList() {
        return pointList;
    }

    /**
     * Builds a new list on each call with only the questions whose own enable flag is true, in
     * config order. It is empty, never null, when the list is missing or every question is
     * disabled.
     */
    public List<Question> getQuestionList() {
        List<Question> list = new ArrayList<>();
        if (questionList != null) {
            for (Question item: questionList) {
                if (item.isEnable()) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isEnableSkip() {
        return enableSkip;
    }

    /**
     * False when no point list was configured; otherwise the given point must equal one of the
     * listed names exactly.
     */
    public boolean isPointEnable(String point) {
        return pointList != null && pointList.contains(point);
    }

    @Override
    public String toString() {
        return "UserTagConfig{" +
                "mEnable=" + enable +
                ", mEnableSkip=" + enableSkip +
                ", mPointList=" + pointList +
                ", mQuestionList=" + questionList +
                '}';
    }

    /**
     * One survey question. Its tag is both the jump target in other questions' next rules and the
     * key under which its answer is recorded.
     */
    public static class Question implements Serializable {
        /**
         * Values compared with select_type; any other value makes both isSingleSelectType and
         * isMultiSelectType false.
         */
        public interface Type {
            String Single = "single";
            String Multi = "multi";
        }

        /**
         * 是否启动本题
         */
        @SerializedName("enable")
        private boolean enable;

        /**
         * 题目标记
         */
        @SerializedName("tag")
        private String tag;

        /**
         * 题干
         */
        @SerializedName("title")
        private String title;

        /**
         * 选择类型 single: 单选 multi: 多选
         */
        @SerializedName("select_type")
        private String selectType;

        /**
         * 题目内容
         */
        @SerializedName("content")
        private ArrayList<String> content;

        @SerializedName("answer")
        private ArrayList<String> answer;

        /**
         * 下题目的跳转规则
         */
        @SerializedName("next")
        private JsonObject next;


        /**
         * Display labels: the answer list when it has at least one entry, otherwise the content
         * list. A click on a label is turned into content by position, so the two lists must be in
         * the same order.
         */
        public ArrayList<String> getAnswer() {
            if (answer != null && !answer.isEmpty()) {
                return answer;
            }

            return content;
        }

        public ArrayList<String> getContent() {
            return content;
        }

        /**
         * The argument is the chosen contents joined with a trailing comma, e.g. "A,B,". Each key
         * other than "def" is tested as a substring, in the key order of the config JSON, and the
         * first hit wins, so key "A" also matches "AB,". With no hit the "def" target is used.
         * Returns "" when there are no rules, or when nothing matches and there is no "def" key.
         */
        public String getNextQuestionTag(String answers) {
            if (next != null) {
                Set<String> keys = next.keySet();

                for (String key: keys) {
                    if (key.equals("def")) {
                        continue;
                    }

                    if (answers.contains(key)) {
                        return next.get(key).getAsString();
                    }
                }

                return next.has("def") ? next.get("def").getAsString() : "";
            }

            return "";
        }

        public String getSelectType() {
            return selectType;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        /**
         * True with two or more rules, or with a single rule keyed by something other than "def".
         * With only "def", the result depends on that target being non-empty. For example,
         * {"def":""} and {} give false, while {"A":"q2"} gives true.
         */
        public boolean hasNextQuestion() {
            if (next != null) {
                if (next.keySet().size() > 1) {
                    return true;
                }

                if (!next.has("def")) {
                    return !next.keySet().isEmpty();
                }

                return !TextUtils.isEmpty(next.get("def").getAsString());
            }

            return false;
        }

        public boolean isEnable() {
            return enable;
        }

        public boolean isMultiSelectType() {
            return Type.Multi.equals(selectType);
        }

        public boolean isSingleSelectType() {
            return Type.Single.equals(selectType);
        }

        @Override
        public String toString() {
            return "Question{" +
                    "mEnable=" + enable +
                    ", mTag='" + tag + '\'' +
                    ", mTitle='" + title + '\'' +
                    ", mSelectType='" + selectType + '\'' +
                    ", mContent=" + content +
                    ", mNext=" + next +
                    '}';
        }
    }

}
