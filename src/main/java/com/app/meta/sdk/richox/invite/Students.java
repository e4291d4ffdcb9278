package com.app.meta.sdk.richox.invite;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of invitees plus the total count, so callers can page until they hold total items.
 */
public class Students {

    /**
     * Number of invitees matching the request over all pages.
     */
    @SerializedName("total")
    private int total;
    /**
     * This page's invitees; null when the key is absent.
     */
    @SerializedName("students")
    private List<Student> studentList;

    public int getTotal() {
        return total;
    }

    public List<Student> getStudentList() {
        return studentList;
    }

    @Override
    public String toString() {
        return "Students{" +
                "mTotal=" + total +
                ", mStudentList=" + studentList +
                '}';
    }
}
