package com.app.meta.sdk.richox.invite;

import com.google.gson.annotations.SerializedName;

/**
 * One invitee of the current user, as listed by the students request.
 */
public class Student {

    @SerializedName("user_id")
    private String id;
    /**
     * Time the invitee was bound to the inviter, in milliseconds. 0 when the key is absent.
     */
    @SerializedName("invite_time")
    private long inviteTime;

    public String getId() {
        return id;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    @Override
    public String toString() {
        return "Student{" +
                "mId='" + id + '\'' +
                ", mInviteTime=" + inviteTime +
                '}';
    }
}
