package com.bririlin.meta.helpcenter.bean;

import java.io.Serializable;

/**
 * description：feedback the caller hands to the help center: the problem type to preselect and
 * extra text appended to the email
 */
public class Feedback implements Serializable {
    public String mType;
    public String mExtraInfo;

    public Feedback(String type, String extraInfo) {
        this.mType = type;
        this.mExtraInfo = extraInfo;
    }
}
