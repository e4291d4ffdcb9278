package com.app.meta.sdk.core.meta.webservice.response;

/**
 * A reply that carries only a result. Any "data" the server sends is kept as Gson's plain form
 * (maps, lists, strings, numbers).
 */
public class NoDataResponse extends Response<Object> {

    /**
     * A new failure reply (code -1) for the client to fill in.
     */
    public static NoDataResponse NULL() {
        return new NoDataResponse();
    }
}
