package com.callevex.base.sdk.login.model;

/**
 * Third-party account a login goes through.
 */
public enum LoginType {
    Google,
    Facebook
}
