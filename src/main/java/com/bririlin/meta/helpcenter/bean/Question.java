package com.bririlin.meta.helpcenter.bean;

import com.google.gson.annotations.c;

import java.io.Serializable;

/**
 * description：question
 */
public class Question implements Serializable {
    /**
     * Either field may be null; no defaults are set here.
     */
    @c("title")
    public String mTitle;
    @c("description")
    public String mDescription;
}
