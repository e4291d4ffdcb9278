package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The PlayWell server, paths pw/v1/...: guest, Gmail and account logins, Gmail binding, change of
 * device, the device's account, logout, cancel, info update, and the badges (list, progress,
 * client grant, reward, event report). A login makes or finds the account and issues a new token;
 * the other calls need that token in x-access-token.
 */
final class PlayWellServer extends Api {

    static final int WRONG_PARAMETER = 5400;
    static final int REPEAT_HANDLE = 5401;
    static final int USER_ID_NOT_EXIST = 5402;
    static final int USER_HAS_CANCELLED = 5404;
    static final int INVALID_TOKEN = 5406;
    static final int CANCELED_GMAIL = 5407;
    static final int TASK_CONDITIONS_NOT_MET = 5307;
    /** The Gmail account is bound on another device (message: that device). */
    static final int ACCOUNT_ON_OTHER_DEVICE = 5413;
    /** This device is bound to another Gmail account (message: its e-mail). */
    static final int DEVICE_ON_OTHER_ACCOUNT = 5411;

    PlayWellServer(Store store, Codec codec) {
        super(store, codec);
    }

    @Override
    JsonObject answer(Request r) throws Fail {
        baseUrl = r.baseUrl;
        switch (r.path) {
            case "pw/v1/user/login/guest":
                return ok(loginGuest(r));
            case "pw/v1/user/login/gmail":
                return ok(loginGmail(r));
            case "pw/v1/user/login/account":
                return ok(loginAccount(r));
            case "pw/v1/user/bind/gmail":
                return ok(bindGmail(r));
            case "pw/v1/user/request/change_device":
                return ok(changeDevice(r));
            case "pw/v1/user/device/account_info":
                return ok(accountInfo(r));
            case "pw/v1/user/logout": {
                Store.Account a = session(r);
                a.token = null;
                return ok();
            }
            case "pw/v1/user/cancel": {
                Store.Account a = session(r);
                a.cancelled = true;
                a.token = null;
                return ok();
            }
            case "pw/v1/user/info/update": {
                Store.Account a = session(r);
                String device = device(r);
                if (!device.equals(a.device) || r.str("force_update", "false").equals("true")) {
                    store.bind(a, device);
                }
                if (r.has("aegis_uid")) {
                    a.aegisUid = r.str("aegis_uid", a.aegisUid);
                }
                return ok();
            }
            case "pw/v1/badge/list":
                return ok(badgeList(session(r), (int) r.num("offset", 0), (int) r.num("count", 20)));
            case "pw/v1/badge/progress":
                return ok(badgeToShow(session(r)));
            case "pw/v1/badge/client_grant":
                return ok(clientGrant(session(r), (int) r.num("badge_id", 0)));
            case "pw/v1/badge/receive_reward":
                receiveReward(session(r), (int) r.num("badge_id", 0));
                return ok();
            case "pw/v1/event/report": {
                Store.Account a = session(r);
                JsonElement events = r.body.get("events");
                if (events != null && events.isJsonArray()) {
                    for (JsonElement e : events.getAsJsonArray()) {
                        if (e.isJsonObject() && e.getAsJsonObject().has("event_name")) {
                            store.countEvent(a, e.getAsJsonObject().get("event_name").getAsString());
                        }
                    }
                }
                grantByEvents(a);
                return ok();
            }
            default:
                return null;
        }
    }

    /** The device a request comes from: its ShuMeng id, else the SDK's device id. */
    static String device(Request r) {
        String smId = r.str("sm_id", "");
        return !smId.isEmpty() ? smId : "device:" + r.str("device_id", "");
    }

    /** The account bound to the requesting device, known by its ShuMeng id or by its device id. */
    Store.Account boundTo(Request r) {
        Store.Account a = store.deviceBindings.get(device(r));
        return a != null ? a : store.deviceBindings.get("device:" + r.str("device_id", ""));
    }

    /** The account of the token the server issued; anything else is an invalid token. */
    Store.Account session(Request r) throws Fail {
        Store.Account a = store.byToken(r.accessToken);
        if (a == null) {
            throw new Fail(INVALID_TOKEN, "invalid token");
        }
        String uid = r.str("playwell_uid", "");
        if (!uid.isEmpty() && !uid.equals(a.playWellUid)) {
            throw new Fail(INVALID_TOKEN, "token does not belong to " + uid);
        }
        return a;
    }

    /** Issues a new token; earlier ones stop working. */
    JsonObject login(Store.Account a, Request r) {
        a.token = store.newToken();
        if (r.has("aegis_uid")) {
            a.aegisUid = r.str("aegis_uid", a.aegisUid);
        }
        if (a.countryCode.isEmpty()) {
            a.countryCode = r.str("country_code", "");
        }
        return userInfo(a);
    }

    JsonObject loginGuest(Request r) throws Fail {
        String device = device(r);
        Store.Account a = boundTo(r);
        if (a != null && a.cancelled) {
            throw new Fail(USER_HAS_CANCELLED, "the account of this device has been cancelled");
        }
        if (a == null) {
            a = store.newAccount(r);
            store.bind(a, device);
        }
        return login(a, r);
    }

    JsonObject loginAccount(Request r) throws Fail {
        String account = r.str("account", "").trim();
        Store.Account a = store.byPlayWellUid(account);
        if (a == null && account.contains("@")) {
            a = store.byEmail(account);
        }
        if (a == null) {
            throw new Fail(USER_ID_NOT_EXIST, "account " + account + " does not exist");
        }
        if (a.cancelled) {
            throw new Fail(USER_HAS_CANCELLED, "account " + account + " has been cancelled");
        }
        return login(a, r);
    }

    JsonObject loginGmail(Request r) throws Fail {
        String email = r.has("email") ? r.str("email", "") : emailOfToken(r.str("google_token", ""));
        if (email.isEmpty()) {
            throw new Fail(WRONG_PARAMETER, "no Google account in the request");
        }
        String device = device(r);
        Store.Account onDevice = boundTo(r);
        Store.Account a = store.byEmail(email);
        if (a != null && a.cancelled) {
            throw new Fail(CANCELED_GMAIL, "the account of " + email + " has been cancelled");
        }
        if (onDevice != null && onDevice != a && !onDevice.cancelled && onDevice.googleEmail != null) {
            throw new Fail(DEVICE_ON_OTHER_ACCOUNT, onDevice.googleEmail);
        }
        if (a != null && a.device != null && a != onDevice && a == store.deviceBindings.get(a.device)) {
            // The account stays on its device until a change_device asks for it from this one.
            store.pendingChanges.put(r.str("device_id", ""), new Store.PendingChange(a, a.device, device));
            JsonObject user = userInfo(a);
            user.remove("token");
            user.addProperty("show_asset_info", true);
            user.add("asset_info", exchangeAssetInfo(onDevice, a));
            throw new Fail(ACCOUNT_ON_OTHER_DEVICE, a.device, user);
        }
        if (a == null) {
            // A guest account on this device keeps its assets and becomes the Gmail account.
            a = onDevice != null && !onDevice.cancelled && onDevice.googleEmail == null ? onDevice : store.newAccount(r);
            a.googleEmail = email;
            // google_sub is built here from a hash of the lower-cased e-mail. In a Google ID
            // token, sub is the account's own stable identifier, and this stub does not read that
            // claim.
            a.googleSub = "g" + Integer.toHexString(email.toLowerCase().hashCode());
        }
        store.bind(a, device);
        return login(a, r);
    }

    JsonObject bindGmail(Request r) throws Fail {
        Store.Account a = session(r);
        String email = emailOfToken(r.str("google_token", ""));
        if (email.isEmpty()) {
            throw new Fail(WRONG_PARAMETER, "no Google account in the token");
        }
        Store.Account owner = store.byEmail(email);
        if (owner != null && owner != a) {
            throw new Fail(DEVICE_ON_OTHER_ACCOUNT, email);
        }
        if (a.googleEmail != null && !a.googleEmail.equalsIgnoreCase(email)) {
            throw new Fail(REPEAT_HANDLE, "already bound to " + a.googleEmail);
        }
        a.googleEmail = email;
        a.googleSub = "g" + Integer.toHexString(email.toLowerCase().hashCode());
        return userInfo(a);
    }

    /** Moves the account that a 5413 named to the requesting device. */
    JsonObject changeDevice(Request r) throws Fail {
        Store.PendingChange change = store.pendingChanges.get(r.str("device_id", ""));
        if (change == null || !change.fromDevice.equals(r.str("from_device_id", ""))) {
            throw new Fail(WRONG_PARAMETER, "no change of device requested from " + r.str("from_device_id", ""));
        }
        store.pendingChanges.remove(r.str("device_id", ""));
        Store.Account a = change.account;
        if (a.cancelled) {
            throw new Fail(USER_HAS_CANCELLED, "the account has been cancelled");
        }
        move(change);
        return login(a, r);
    }

    void move(Store.PendingChange change) {
        Store.Account a = change.account;
        Store.Account previous = store.deviceBindings.get(change.toDevice);
        if (previous != null && previous != a) {
            previous.device = null;
        }
        store.deviceBindings.remove(change.fromDevice);
        store.bind(a, change.toDevice);
        a.changedDeviceAt = System.currentTimeMillis();
    }

    /**
     * The server's review of the changes of device waiting for the Google account of that e-mail:
     * an approval moves the account to the device that asked, as change_device does; a refusal
     * ends the wait with the reason, which that device's account_info then reports (status 4).
     */
    void reviewChanges(String email, boolean approve, String reason) {
        for (java.util.Iterator<java.util.Map.Entry<String, Store.PendingChange>> it = store.pendingChanges.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<String, Store.PendingChange> waiting = it.next();
            Store.Account a = waiting.getValue().account;
            if (a.googleEmail != null && a.googleEmail.equalsIgnoreCase(email) && !a.cancelled) {
                it.remove();
                if (approve) {
                    move(waiting.getValue());
                } else {
                    store.refusedChanges.put(waiting.getKey(), reason);
                }
            }
        }
    }

    /**
     * The account bound to the device: status 1 bound, 2 moved here by a change of device, 3 a
     * change of device to here waits for confirmation, 4 the server refused one (reject_reason);
     * a device without an account gets status 0 and an empty account type.
     */
    JsonObject accountInfo(Request r) {
        Store.Account a = boundTo(r);
        JsonObject info = new JsonObject();
        Store.PendingChange pending = store.pendingChanges.get(r.str("device_id", ""));
        String refused = store.refusedChanges.get(r.str("device_id", ""));
        if (pending == null && refused != null) {
            info.addProperty("reject_reason", refused);
        }
        if (a == null || a.cancelled) {
            info.addProperty("account_type", "");
            info.addProperty("account", "");
            info.addProperty("status", pending != null ? 3 : refused != null ? 4 : 0);
            return info;
        }
        info.addProperty("account_type", a.googleEmail != null ? "gmail" : "guest");
        info.addProperty("account", a.googleEmail != null ? a.googleEmail : a.playWellUid);
        info.addProperty("status", pending != null ? 3 : refused != null ? 4 : a.changedDeviceAt > 0 ? 2 : 1);
        info.addProperty("create_ts", a.changedDeviceAt > 0 ? a.changedDeviceAt : a.createdAt);
        JsonObject user = userInfo(a);
        // The token goes only to a login of the account, not to whoever asks about the device.
        user.remove("token");
        info.add("user_info", user);
        return info;
    }

    /** Old: what the device's own account holds now; new: what the moved account brings. */
    JsonArray exchangeAssetInfo(Store.Account onDevice, Store.Account moving) {
        JsonArray list = new JsonArray();
        for (JsonElement name : store.strategy.getAsJsonArray("assets")) {
            String asset = name.getAsString();
            JsonObject item = new JsonObject();
            item.addProperty("asset_name", asset);
            item.addProperty("old_prize_amount", onDevice != null ? (int) onDevice.balance(asset).amount : 0);
            item.addProperty("new_prize_amount", (int) moving.balance(asset).amount);
            list.add(item);
        }
        return list;
    }

    static JsonObject userInfo(Store.Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("playwell_uid", a.playWellUid);
        u.addProperty("token", a.token);
        u.addProperty("asset_uid", a.assetUid);
        u.addProperty("offer_uid", a.offerUid);
        u.addProperty("aegis_uid", a.aegisUid);
        u.addProperty("send_mmp_event", false);
        u.addProperty("created_at", a.createdAt);
        u.addProperty("country_code", a.countryCode);
        u.addProperty("installed_at", a.installedAt);
        u.addProperty("invitation_code", a.invitationCode);
        u.addProperty("inviter_id", a.inviterCode);
        u.addProperty("name", a.name);
        u.addProperty("init_app_ver_code", a.initAppVerCode);
        if (a.googleEmail != null) {
            u.add("google_info", googleInfo(a));
        }
        return u;
    }

    static JsonObject googleInfo(Store.Account a) {
        JsonObject google = new JsonObject();
        google.addProperty("email", a.googleEmail);
        google.addProperty("google_name", a.googleEmail.substring(0, a.googleEmail.indexOf('@') > 0 ? a.googleEmail.indexOf('@') : a.googleEmail.length()));
        google.addProperty("google_sub", a.googleSub);
        return google;
    }

    /**
     * The e-mail of a Google sign-in token: the "email" claim of an ID token (JWT), or the token
     * itself when it is an address. Signatures cannot be checked here.
     */
    static String emailOfToken(String token) {
        if (token.contains("@") && !token.contains(".ey")) {
            return token.trim();
        }
        String[] parts = token.split("\\.");
        if (parts.length >= 2) {
            try {
                String payload = new String(Base64.getUrlDecoder().decode(parts[1].replace('+', '-').replace('/', '_').replace("=", "")), StandardCharsets.UTF_8);
                JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
                if (claims.has("email")) {
                    return claims.get("email").getAsString();
                }
            } catch (RuntimeException ignored) {
                // not a JWT
            }
        }
        return "";
    }

    // ---------------------------------------------------------------------------------- badges

    Store.BadgeState badge(Store.Account a, int id) {
        Store.BadgeState state = a.badges.get(id);
        if (state == null) {
            state = new Store.BadgeState();
            a.badges.put(id, state);
        }
        return state;
    }

    JsonObject badgeDef(int id) {
        for (JsonElement g : store.badges.getAsJsonArray("groups")) {
            for (JsonElement b : g.getAsJsonObject().getAsJsonArray("badges")) {
                if (b.getAsJsonObject().get("id").getAsInt() == id) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Badges whose event count is reached become obtained (status 1). */
    void grantByEvents(Store.Account a) {
        for (JsonElement g : store.badges.getAsJsonArray("groups")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("badges")) {
                JsonObject def = e.getAsJsonObject();
                if (!def.has("event_name")) {
                    continue;
                }
                Integer count = a.events.get(def.get("event_name").getAsString());
                Store.BadgeState state = badge(a, def.get("id").getAsInt());
                if (state.status == 0 && count != null && count >= def.get("target").getAsInt()) {
                    state.status = 1;
                    state.getTime = System.currentTimeMillis();
                }
            }
        }
    }

    /** The base URL of the request being answered; badge art is served under it. */
    private String baseUrl;

    JsonObject badgeJson(Store.Account a, JsonObject def) {
        Store.BadgeState state = badge(a, def.get("id").getAsInt());
        JsonObject b = new JsonObject();
        b.addProperty("id", def.get("id").getAsInt());
        b.addProperty("name", def.get("name").getAsString());
        b.addProperty("desc", def.get("desc").getAsString());
        b.addProperty("icon_url", baseUrl + "art/badge_" + def.get("id").getAsInt() + ".svg");
        b.addProperty("get_time", state.getTime);
        b.addProperty("status", state.status);
        JsonArray rewards = new JsonArray();
        for (JsonElement e : def.getAsJsonArray("reward_list")) {
            JsonObject reward = e.getAsJsonObject().deepCopy();
            reward.addProperty("icon_url", baseUrl + "art/asset_" + reward.get("name").getAsString() + ".svg");
            rewards.add(reward);
        }
        b.add("reward_list", rewards);
        return b;
    }

    /**
     * Groups from offset, count of them; count answers how many groups this page has and
     * total_count how many there are. A group's reward_status is 2 when every badge's reward was
     * received, 1 when every badge is obtained, else 0.
     */
    JsonObject badgeList(Store.Account a, int offset, int count) {
        grantByEvents(a);
        JsonArray groups = store.badges.getAsJsonArray("groups");
        JsonArray page = new JsonArray();
        for (int i = Math.max(offset, 0); i < groups.size() && page.size() < Math.max(count, 1); i++) {
            JsonObject def = groups.get(i).getAsJsonObject();
            JsonArray list = new JsonArray();
            int obtained = 0;
            int rewarded = 0;
            for (JsonElement e : def.getAsJsonArray("badges")) {
                JsonObject badge = badgeJson(a, e.getAsJsonObject());
                int status = badge.get("status").getAsInt();
                obtained += status >= 1 ? 1 : 0;
                rewarded += status == 2 ? 1 : 0;
                list.add(badge);
            }
            JsonObject group = new JsonObject();
            group.addProperty("id", def.get("id").getAsInt());
            group.addProperty("name", def.get("name").getAsString());
            group.addProperty("reward_status", rewarded == list.size() ? 2 : obtained == list.size() ? 1 : 0);
            group.add("badge_list", list);
            page.add(group);
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", page.size());
        info.addProperty("total_count", groups.size());
        info.add("group_list", page);
        return info;
    }

    /** The latest obtained badge not shown yet, once; null when there is none. */
    JsonObject badgeToShow(Store.Account a) {
        grantByEvents(a);
        JsonObject latest = null;
        Store.BadgeState latestState = null;
        for (JsonElement g : store.badges.getAsJsonArray("groups")) {
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("badges")) {
                Store.BadgeState state = badge(a, e.getAsJsonObject().get("id").getAsInt());
                if (state.status == 1 && !state.shown && (latestState == null || state.getTime > latestState.getTime)) {
                    latest = e.getAsJsonObject();
                    latestState = state;
                }
            }
        }
        if (latest == null) {
            return null;
        }
        latestState.shown = true;
        return badgeJson(a, latest);
    }

    JsonObject clientGrant(Store.Account a, int badgeId) throws Fail {
        JsonObject def = badgeDef(badgeId);
        if (def == null) {
            throw new Fail(WRONG_PARAMETER, "no badge " + badgeId);
        }
        if (!def.has("client_grant") || !def.get("client_grant").getAsBoolean()) {
            throw new Fail(TASK_CONDITIONS_NOT_MET, "badge " + badgeId + " is granted by the server");
        }
        Store.BadgeState state = badge(a, badgeId);
        if (state.status != 0) {
            throw new Fail(REPEAT_HANDLE, "badge " + badgeId + " already obtained");
        }
        state.status = 1;
        state.getTime = System.currentTimeMillis();
        return badgeJson(a, def);
    }

    /** Credits the badge's rewards to the RichOX assets they name. */
    void receiveReward(Store.Account a, int badgeId) throws Fail {
        JsonObject def = badgeDef(badgeId);
        if (def == null) {
            throw new Fail(WRONG_PARAMETER, "no badge " + badgeId);
        }
        grantByEvents(a);
        Store.BadgeState state = badge(a, badgeId);
        if (state.status == 0) {
            throw new Fail(TASK_CONDITIONS_NOT_MET, "badge " + badgeId + " not obtained");
        }
        if (state.status == 2) {
            throw new Fail(REPEAT_HANDLE, "reward of badge " + badgeId + " already received");
        }
        for (JsonElement e : def.getAsJsonArray("reward_list")) {
            JsonObject reward = e.getAsJsonObject();
            store.credit(a, reward.get("name").getAsString(), reward.get("amount").getAsDouble());
        }
        state.status = 2;
    }
}
