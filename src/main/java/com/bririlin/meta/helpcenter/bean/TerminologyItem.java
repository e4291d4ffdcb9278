/*
 * Gson-mapped glossary entry with a title, content and an icon whose source kind is given by an
 * int code.
 */
package com.bririlin.meta.helpcenter.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TerminologyItem implements Serializable {
    @SerializedName("title")
    public String mTitle;
    @SerializedName("content")
    public String mContent;
    @SerializedName("icon_type")
    public int mIconType;
    @SerializedName("icon")
    public String mIcon;

    /**
     * Values that mIconType is compared against.
     */
    public interface IconType {
        int ICON_WEB = 2;
        int ICON_LOCAL = 1;
    }
}
