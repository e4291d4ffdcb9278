/*
 * Typed response for the user value query, holding a MetaUserValue.
 */
package com.app.meta.sdk.core.meta.user;

import com.app.meta.sdk.api.user.MetaUserValue;
import com.app.meta.sdk.core.meta.webservice.response.Response;

public class UserValueResponse extends Response<MetaUserValue> {
}
