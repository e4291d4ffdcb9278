package com.callevex.base.sdk.login.third;

/**
 * LoginCallback under the name used where a caller has a LoginCallback of its own in scope.
 */
public interface SignInCallback extends LoginCallback {
}
