package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * One decoded request: its path below the base URL (e.g. "rox/v1/mission/do"), the JSON body with
 * the common fields the interceptor merged in, and the headers the server reads.
 */
final class Request {

    final String path;
    final JsonObject body;
    final Map<String, String> query;
    final String accessToken;
    final String baseUrl;

    Request(String path, JsonObject body, Map<String, String> query, String accessToken, String baseUrl) {
        this.path = path;
        this.body = body;
        this.query = query;
        this.accessToken = accessToken;
        this.baseUrl = baseUrl;
    }

    boolean has(String key) {
        JsonElement e = body.get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    String str(String key, String fallback) {
        return has(key) && body.get(key).isJsonPrimitive() ? body.get(key).getAsString() : fallback;
    }

    /** A number given as a JSON number or a numeric string; else the fallback. */
    long num(String key, long fallback) {
        if (!has(key) || !body.get(key).isJsonPrimitive()) {
            return fallback;
        }
        JsonPrimitive p = body.getAsJsonPrimitive(key);
        try {
            return p.isNumber() ? p.getAsLong() : Long.parseLong(p.getAsString().trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    double dbl(String key, double fallback) {
        if (!has(key) || !body.get(key).isJsonPrimitive()) {
            return fallback;
        }
        try {
            return body.getAsJsonPrimitive(key).getAsDouble();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    JsonObject obj(String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }
}
