package com.bririlin.meta.helpcenter.bean;

import com.google.gson.annotations.c;

import java.io.Serializable;

public class TerminologyItem implements Serializable {
    @c("title")
    public String mTitle;
    @c("content")
    public String mContent;
    @c("icon_type")
    public int mIconType;
    @c("icon")
    public String mIcon;

    /**
     * mIconType is a plain int; values other than these constants are not rejected here.
     */
    public interface IconType {
        int ICON_WEB = 2;
        int ICON_LOCAL = 1;
    }
}
