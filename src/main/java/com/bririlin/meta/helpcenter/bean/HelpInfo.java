/*
 * Gson-mapped help-center payload that pairs a list of type strings with the list of subjects,
 * each of which holds questions.
 */
package com.bririlin.meta.helpcenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * description：help info
 */
public class HelpInfo implements Serializable {
    @SerializedName("type_list")
    public List<String> mSubjectTitle;
    @SerializedName("subject_list")
    public List<Subject> mSubjectList;
}
