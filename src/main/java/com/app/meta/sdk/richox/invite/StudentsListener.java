package com.app.meta.sdk.richox.invite;

/**
 * Result of a students (invitees) request. The response is never null: a missing body or a
 * transport failure arrives as StudentsResponse.NULL().
 */
public interface StudentsListener {

    void onFinish(StudentsResponse response);
}
