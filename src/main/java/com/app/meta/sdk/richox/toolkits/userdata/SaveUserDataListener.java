package com.app.meta.sdk.richox.toolkits.userdata;

/**
 * Result of ToolKits.saveUserData: true only when the server answered with a success code.
 */
public interface SaveUserDataListener {

    void onFinish(boolean success);
}
