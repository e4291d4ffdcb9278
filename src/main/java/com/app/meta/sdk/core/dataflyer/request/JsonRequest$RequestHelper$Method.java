/*
 * Two HTTP request methods, GET and POST, for choosing how a request is sent.
 */
package com.app.meta.sdk.core.dataflyer.request;

public enum JsonRequest$RequestHelper$Method {
        GET, POST
    }
