package com.app.meta.sdk.richox.user;

/**
 * Result of a RichOX user request (register, bind, refresh). The response is never null: a missing
 * body or a transport failure arrives as UserResponse.NULL() with what is known of the failure.
 */
public interface UserListener {

    void onFinish(UserResponse response);
}
