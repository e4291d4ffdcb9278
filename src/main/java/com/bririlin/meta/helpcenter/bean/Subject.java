/*
 * Gson-mapped group of help entries: a subject string and the Question list shown under it.
 */
package com.bririlin.meta.helpcenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * description：subject
 */
public class Subject implements Serializable {
    @SerializedName("subject")
    public String mSubject;
    @SerializedName("question_list")
    public List<Question> mQuestionList;
}
