package com.bririlin.meta.helpcenter.bean;

import com.google.gson.annotations.c;

import java.io.Serializable;
import java.util.List;

/**
 * description：subject
 */
public class Subject implements Serializable {
    /**
     * mQuestionList may be null or empty; QuestionContentFragment then shows nothing.
     */
    @c("subject")
    public String mSubject;
    @c("question_list")
    public List<Question> mQuestionList;
}
