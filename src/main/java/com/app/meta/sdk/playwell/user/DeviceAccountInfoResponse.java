package com.app.meta.sdk.playwell.user;

import com.app.meta.sdk.api.user.playwell.PlayWellThirdAccountInfo;
import com.app.meta.sdk.core.meta.webservice.response.Response;

/**
 * Reply of the device account query: the third-party account bound to the device.
 */
public class DeviceAccountInfoResponse extends Response<PlayWellThirdAccountInfo> {
}
