package com.app.meta.sdk.richox.toolkits.userdata;

/**
 * Result of ToolKits.getUserData. The response is never null: a missing body or a transport failure
 * arrives as UserDataResponse.NULL(), whose data is null.
 */
public interface GetUserDataListener {

    void onFinish(UserDataResponse response);
}
