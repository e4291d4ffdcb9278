/*
 * Gson-mapped single help entry that holds a title and its description text, both read from JSON.
 */
package com.bririlin.meta.helpcenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * description：question
 */
public class Question implements Serializable {
    @SerializedName("title")
    public String mTitle;
    @SerializedName("description")
    public String mDescription;
}
