package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Another user of the servers, for tests of a user's invitees: a friend's app signs up on RichOX
 * with the user's invitation code on a device of its own and, once the friend became active,
 * reports user_active, in the servers' own protocol.
 */
public final class Friend {

    /** The friend's RichOX user id. */
    public static String signUp(StubServer server, String invitationCode, boolean active) throws Exception {
        Codec rox = Codec.of(Codec.loadConfigAsset(), "rox");
        JsonObject register = new JsonObject();
        register.addProperty("device_id", UUID.randomUUID().toString());
        register.addProperty("inviter_uid", invitationCode);
        String uid = post(server, rox, "rox/v1/user/register_guest", register)
                .getAsJsonObject("data").get("user_id").getAsString();
        if (active) {
            JsonObject event = new JsonObject();
            event.addProperty("event_name", "user_active");
            JsonArray events = new JsonArray();
            events.add(event);
            JsonObject report = new JsonObject();
            report.addProperty("user_id", uid);
            report.add("events", events);
            post(server, rox, "rox/v1/event/report", report);
        }
        return uid;
    }

    static JsonObject post(StubServer server, Codec codec, String path, JsonObject body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("x-ssp-ce", "aesgzip");
        connection.getOutputStream().write(codec.encode(body.toString()));
        byte[] answer = codec.decode(Codec.readAll(connection.getInputStream()));
        JsonObject json = JsonParser.parseString(new String(answer, StandardCharsets.UTF_8)).getAsJsonObject();
        if (json.get("code").getAsInt() != 0) {
            throw new IllegalStateException(path + ": " + json);
        }
        return json;
    }
}
