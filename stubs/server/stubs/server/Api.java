package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Base of the three servers: {code, message, data} answers (code 0 is success) and the failure
 * that carries a code the client handles.
 */
abstract class Api {

    final Store store;
    final Codec codec;

    Api(Store store, Codec codec) {
        this.store = store;
        this.codec = codec;
    }

    /** The answer to a request of this server's paths, or null for an unknown path (HTTP 404). */
    abstract JsonObject answer(Request r) throws Fail;

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        o.addProperty("timestamp", System.currentTimeMillis());
        return o;
    }

    static JsonObject ok() {
        return ok(null);
    }

    /** An answer the client reads as a failure with this code. */
    static final class Fail extends Exception {
        final int code;
        final JsonElement data;

        Fail(int code, String message) {
            this(code, message, null);
        }

        Fail(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("message", getMessage());
            if (data != null) {
                o.add("data", data);
            }
            o.addProperty("timestamp", System.currentTimeMillis());
            return o;
        }
    }
}
