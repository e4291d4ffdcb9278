package com.app.meta.sdk.playwell.user;

import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Reply of the PlayWell login, bind and change-device requests, carrying the user.
 */
public class LoginResponse extends Response<PlayWellUserInfo> {
}
