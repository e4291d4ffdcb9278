/*
 * Answers the offer-wall API. answer routes each path to a handler that reads the fixed wall
 * definition in store.offerWall and reads or changes the caller's Store.Account: its per-offer
 * OfferState map, its reward list and its gem and privilege fields. Most handlers resolve the
 * caller through user first, so a user must register before anything else works, and a cancelled
 * one is refused. Offers advance only through start, finish, timeReport and claim, and claim is
 * the only place here that credits assets. track and clickThrough serve the tracking URLs that
 * advertiserJson builds; answer never reaches them.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The offer-wall server, paths api/v1/...: the offer wall (list, keep playing, search, status),
 * an advertiser's offers, offer ext info, progress, finish, play-time report and reward, finished
 * records, the user (register, ids, info, device, cancel, value, privilege), its asset and the event
 * reports. Advertisers and offers come from offers.json; each user's progress on them is kept here.
 * The user is the one the common field user_id (PlayWell's offer_uid) names.
 *
 * Offer states: init, ongoing once the SDK reports offer_start/install_start, rewarding once
 * completed (finish report, or the play time of a stage reached), finished once every reward was
 * claimed. A play-time offer stays init while its current stage is played (the SDK measures only
 * init ones): each time report adds to the stage and moves its start to the report, and a claimed
 * stage starts the next one as init. Only the first offer and the ones whose previous offer is
 * completed are unlocked.
 */
final class OfferWallServer extends Api {

    /**
     * Codes carried by Fail; each handler picks one, and the same constants appear in status block
     * codes and tracker error JSON.
     */
    static final int WRONG_PARAMETER = 5400;
    static final int REPEAT_HANDLE = 5401;
    static final int USER_ID_NOT_EXIST = 5402;
    static final int USER_HAS_CANCELLED = 5404;
    static final int OFFER_WALL_NOT_EXIST = 5200;
    static final int TASK_NOT_EXIST = 5301;
    static final int ADVERTISER_NOT_EXIST = 5302;
    static final int TASK_LOCKED = 5305;
    static final int TASK_CONDITIONS_NOT_MET = 5307;

    OfferWallServer(Store store, Codec codec) {
        super(store, codec);
    }

    /**
     * Dispatches on the exact path string and wraps each handler's result with ok. A Fail thrown
     * by a handler propagates out of answer unchanged, and an unlisted path gives null.
     */
    @Override
    JsonObject answer(Request r) throws Fail {
        switch (r.path) {
            case "api/v1/user/register":
                return ok(register(r));
            case "api/v1/user/set_user_id":
                return ok(setUserId(r));
            case "api/v1/user/get_info":
                return ok(user(r).playerInfo);
            case "api/v1/user/set_info": {
                Store.Account a = user(r);
                // Only these keys are copied, and only when present, so a partial body leaves the
                // other answers as they were; values are stored as the raw JSON given.
                for (String key : Arrays.asList("gender", "age_stage", "hobby", "game_duration", "free_time2", "iap_habit", "no_iap_reason")) {
                    if (r.body.has(key)) {
                        a.playerInfo.add(key, r.body.get(key));
                    }
                }
                return ok();
            }
            case "api/v1/user/update": {
                Store.Account a = user(r);
                // Keeps the old aegis id when the request sends no ag_id.
                a.aegisUid = r.str("ag_id", a.aegisUid);
                // Rebinds only when an sm_id is sent and differs from the account's device, so
                // repeating an update with the same id leaves the bindings alone.
                if (r.has("sm_id") && !r.str("sm_id", "").equals(a.device)) {
                    store.bind(a, r.str("sm_id", ""));
                }
                return ok();
            }
            case "api/v1/user/cancel":
                // From here on user refuses this account with 5404, and register refuses it too
                // instead of making a new one.
                user(r).cancelled = true;
                return ok();
            case "api/v1/user/get_value":
                // The defaults leave a missing bound open: no start_time counts from 0, no
                // end_time up to Long.MAX_VALUE.
                return ok(userValue(user(r), r.num("start_time", 0), r.num("end_time", Long.MAX_VALUE)));
            case "api/v1/user/get_privilege":
                return ok(privilege(user(r)));
            case "api/v1/user/set_privilege":
                return ok(setPrivilege(user(r), (int) r.num("level", 0), r.num("valid_ms", 0)));
            case "api/v1/asset/get":
                return ok(asset(user(r)));
            // Both event paths share one handler and are treated alike.
            case "api/v1/event/app_trace":
            case "api/v1/event/report":
                reportEvents(r);
                return ok();
            case "api/v1/offerwall/list":
            case "api/v1/offerwall/search":
            case "api/v1/offerwall/keepplaying":
                // list and search share the handler; search only adds a search_string filter. The
                // keepplaying suffix switches the status default and drops unstarted advertisers.
                return ok(offerWall(r, r.path.endsWith("keepplaying")));
            case "api/v1/offerwall/status":
                return ok(status(r));
            case "api/v1/offerwall/offer/list": {
                checkOfferWall(r);
                Store.Account a = user(r);
                // A missing advertiser_id reads as 0 and so fails with 5302 unless some advertiser
                // really has id 0.
                JsonObject adv = advertiser(r.num("advertiser_id", 0));
                if (adv == null) {
                    throw new Fail(ADVERTISER_NOT_EXIST, "advertiser " + r.str("advertiser_id", "") + " does not exist");
                }
                return ok(advertiserJson(a, adv, r.str("rt_id", ""), r.baseUrl));
            }
            case "api/v1/offerwall/offer/ext_info": {
                // No user is resolved here, so ext_info answers any caller; an unknown offer id
                // fails with 5301 inside offerDef.
                JsonObject offer = offerDef(r.num("offer_id", 0));
                JsonObject ext = new JsonObject();
                ext.addProperty("complete_guide", offer.has("complete_guide") ? offer.get("complete_guide").getAsString() : "");
                return ok(ext);
            }
            case "api/v1/offerwall/offer/progress":
                return ok(progress(r));
            case "api/v1/offerwall/offer/finish":
                finish(user(r), r.num("offer_id", 0));
                return ok();
            case "api/v1/offerwall/offer/timereport":
                timeReport(user(r), r.num("offer_id", 0), r.num("report_duration", 0));
                return ok();
            case "api/v1/offerwall/offer/reward":
                claim(user(r), r.num("offer_id", 0));
                return ok();
            case "api/v1/offerwall/offer/finished_record": {
                JsonObject answer = ok(finishedRecord(r));
                return answer;
            }
            default:
                // null tells the caller the path is not this server's.
                return null;
        }
    }

    // ------------------------------------------------------------------------------------ users

    Store.Account user(Request r) throws Fail {
        // An empty user_id is not looked up at all and fails like an unknown one; existence is
        // checked before cancellation, so an unknown id never gets 5404.
        String uid = r.str("user_id", "");
        Store.Account a = uid.isEmpty() ? null : store.byOfferUid(uid);
        if (a == null) {
            throw new Fail(USER_ID_NOT_EXIST, "user " + uid + " does not exist");
        }
        if (a.cancelled) {
            throw new Fail(USER_HAS_CANCELLED, "user " + uid + " has been cancelled");
        }
        return a;
    }

    /** Finds the user by its RichOX id or its device, or makes one. */
    JsonObject register(Request r) throws Fail {
        // The RichOX id is tried first, so a known partner_user_id wins over whatever device the
        // request names.
        Store.Account a = store.byAssetUid(r.str("partner_user_id", ""));
        // Devices reported by device_id are keyed with a device: prefix, keeping them apart from
        // sm_id keys in deviceBindings.
        String device = r.has("sm_id") ? r.str("sm_id", "") : "device:" + r.str("device_id", "");
        if (a == null) {
            a = store.deviceBindings.get(device);
        }
        // A cancelled account found by either key blocks registration rather than being replaced
        // by a fresh account.
        if (a != null && a.cancelled) {
            throw new Fail(USER_HAS_CANCELLED, "user has been cancelled");
        }
        if (a == null) {
            // A new account is bound to the device key straight away, so the next register from
            // that device finds it.
            a = store.newAccount(r);
            store.bind(a, device);
        }
        // ag_id only overwrites when sent, for found and new accounts alike.
        if (r.has("ag_id")) {
            a.aegisUid = r.str("ag_id", a.aegisUid);
        }
        return metaUser(a);
    }

    JsonObject setUserId(Request r) throws Fail {
        Store.Account a = user(r);
        String partner = r.str("partner_user_id", "");
        Store.Account owner = store.byAssetUid(partner);
        // Setting the partner id the account already owns is allowed, so repeating the call
        // succeeds.
        if (partner.isEmpty() || owner != null && owner != a) {
            throw new Fail(WRONG_PARAMETER, "partner user id " + partner + " missing or bound to another user");
        }
        a.assetUid = partner;
        return metaUser(a);
    }

    static JsonObject metaUser(Store.Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.offerUid);
        u.addProperty("ag_id", a.aegisUid);
        // Always false here.
        u.addProperty("send_mmp_event", false);
        u.addProperty("created_at", a.createdAt);
        u.addProperty("country_code", a.countryCode);
        u.addProperty("installed_at", a.installedAt);
        u.addProperty("invitation_code", a.invitationCode);
        u.addProperty("inviter_id", a.inviterCode);
        u.addProperty("name", a.name);
        u.addProperty("partner_user_id", a.assetUid);
        u.addProperty("init_app_ver_code", a.initAppVerCode);
        // google_info is added only once the account has a Google email.
        if (a.googleEmail != null) {
            u.add("google_info", PlayWellServer.googleInfo(a));
        }
        return u;
    }

    /** The offer rewards credited between start and end. */
    static JsonObject userValue(Store.Account a, long start, long end) {
        // Each entry of offerRewards is {time ms, amount}. Both bounds are inclusive: rewards 2.0
        // at t=100 and 3.0 at t=200 with start 150 give total_value 3.0.
        double total = 0;
        for (double[] reward : a.offerRewards) {
            total += reward[0] >= start && reward[0] <= end ? reward[1] : 0;
        }
        JsonObject value = new JsonObject();
        value.addProperty("total_value", total);
        return value;
    }

    static JsonObject asset(Store.Account a) {
        // Sums the offerRewards list, not the balances that Store.credit keeps, so both grow only
        // through claim.
        long dayStart = Store.dayStart(System.currentTimeMillis());
        double total = 0;
        double today = 0;
        for (double[] reward : a.offerRewards) {
            total += reward[1];
            today += reward[0] >= dayStart ? reward[1] : 0;
        }
        JsonObject asset = new JsonObject();
        asset.addProperty("total_asset", total);
        asset.addProperty("today_asset", today);
        return asset;
    }

    /**
     * The program runs for every user while the offer wall has levels (privilege_status and
     * client_privilege_status 1). The current level is the highest one the gems of the cycle
     * reach, valid to the end of the month (UTC), or a level set for the user while it is valid, if
     * higher.
     */
    JsonObject privilege(Store.Account a) {
        // Every config entry whose need_gem the cycle gems reach and whose level beats the best so
        // far becomes current. With 120 gems and levels needing 0, 100 and 300, the 100-gem level
        // wins.
        JsonArray config = store.offerWall.getAsJsonArray("privilege_config");
        long now = System.currentTimeMillis();
        int current = 0;
        long start = 0;
        long end = 0;
        for (JsonElement e : config) {
            JsonObject def = e.getAsJsonObject();
            if (a.gemCycleTotal >= def.get("need_gem").getAsInt() && def.get("level").getAsInt() > current) {
                current = def.get("level").getAsInt();
                Calendar month = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                month.setTimeInMillis(now);
                // Period of a computed level: on any day of March it runs from March 1
                // 00:00:00.000 UTC to one millisecond before April 1 00:00 UTC.
                month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
                month.set(Calendar.MILLISECOND, 0);
                start = month.getTimeInMillis();
                month.add(Calendar.MONTH, 1);
                end = month.getTimeInMillis() - 1;
            }
        }
        // A set level outranks the computed one only while it is higher and still valid, and it
        // brings its own start and end instead of the month bounds.
        if (a.privilegeLevel > current && a.privilegeEnd > now) {
            current = a.privilegeLevel;
            start = a.privilegeStart;
            end = a.privilegeEnd;
        }
        // Levels are matched by their string form. If no level is reached current stays 0 and
        // start and end stay 0; level_name is empty unless the config defines a level 0.
        JsonObject level = Store.find(config, "level", String.valueOf(current));
        // The program is on for every user whenever privilege_config has any entry.
        int program = config.size() > 0 ? 1 : 0;
        JsonObject p = new JsonObject();
        p.addProperty("privilege_status", program);
        p.addProperty("client_privilege_status", program);
        p.addProperty("user_id", a.offerUid);
        p.addProperty("current_level", current);
        p.addProperty("level_name", level != null ? level.get("name").getAsString() : "");
        p.addProperty("gem_cycle_total", a.gemCycleTotal);
        p.addProperty("current_start_time", start);
        p.addProperty("current_end_time", end);
        p.add("privilege_config", config);
        return p;
    }

    JsonObject setPrivilege(Store.Account a, int level, long validMs) throws Fail {
        JsonObject def = Store.find(store.offerWall.getAsJsonArray("privilege_config"), "level", String.valueOf(level));
        // validMs must be positive and the level must exist in privilege_config.
        if (def == null || validMs <= 0) {
            throw new Fail(WRONG_PARAMETER, "unknown level " + level + " or no validity");
        }
        // A level can only be set if the cycle gems already reach it; it then helps only through
        // its own validity window, which may outlast the month.
        if (a.gemCycleTotal < def.get("need_gem").getAsInt()) {
            throw new Fail(TASK_CONDITIONS_NOT_MET, "level " + level + " needs " + def.get("need_gem").getAsInt() + " gems");
        }
        a.privilegeLevel = level;
        a.privilegeStart = System.currentTimeMillis();
        a.privilegeEnd = a.privilegeStart + validMs;
        // Answers the recomputed privilege, which shows the set level only if it beats the
        // computed one.
        return privilege(a);
    }

    /**
     * Counts every event; offer_start moves its offer (not a play-time one), install_start its
     * advertiser's install offer, to ongoing.
     */
    void reportEvents(Request r) throws Fail {
        // Events without user_id are still counted, against no account; with a user_id that is
        // unknown or cancelled, user throws and nothing is counted.
        Store.Account a = r.has("user_id") ? user(r) : null;
        JsonElement events = r.body.get("events");
        List<JsonObject> list = new ArrayList<>();
        // A missing or non-array events field counts nothing, and non-object entries are skipped.
        if (events != null && events.isJsonArray()) {
            for (JsonElement e : events.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    list.add(e.getAsJsonObject());
                }
            }
        }
        for (JsonObject event : list) {
            // An event without a name is counted under the empty name.
            String name = event.has("event_name") ? event.get("event_name").getAsString() : "";
            store.countEvent(a, name);
            if (a == null) {
                continue;
            }
            if (name.equals("offer_start") && event.has("offer_id")) {
                start(a, event.get("offer_id").getAsLong());
            } else if (name.equals("install_start") && event.has("advertiser_id")) {
                JsonObject adv = advertiser(event.get("advertiser_id").getAsLong());
                // The advertiser's first offer of category install is the one started.
                JsonObject install = adv == null ? null : Store.find(adv.getAsJsonArray("offers"), "category", "install");
                if (install != null) {
                    start(a, install.get("id").getAsLong());
                }
            }
        }
    }

    void start(Store.Account a, long offerId) {
        JsonObject adv = advertiserOf(offerId);
        // Unknown or locked offers are ignored without error, since events carry no answer per
        // offer.
        if (adv == null || !unlocked(a, adv, offerId)) {
            return;
        }
        Store.OfferState state = a.offer(offerId);
        // Only an init offer moves, so a repeated offer_start never resets startTime. Play-time
        // offers stay init because the SDK measures only init ones.
        if (state.status.equals("init") && !Store.find(adv.getAsJsonArray("offers"), "id", String.valueOf(offerId))
                .get("category").getAsString().equals("use_time_v2")) {
            state.status = "ongoing";
            state.startTime = System.currentTimeMillis();
            state.stageStartTime = state.startTime;
        }
    }

    /** Tracking URL hits, counted per type and advertiser. */
    void track(String path, Map<String, String> query) {
        // Key is the tracking type and advertiser, e.g. impression/42. A URL without advertiser_id
        // is counted under impression/null.
        String key = path.substring("api/v1/track/".length()) + "/" + query.get("advertiser_id");
        Integer hits = store.trackingHits.get(key);
        store.trackingHits.put(key, hits == null ? 1 : hits + 1);
    }

    /**
     * The click URL's hops, as an ad tracker chains them: redirect (the click) to attribution, then
     * to the store link with the click as install referrer. An unknown or cancelled user, or an
     * unknown advertiser, gets the tracker's own JSON error instead (code as the API answers it).
     * A postback (the game's attribution reporting an offer's goal reached) completes the offer.
     * Other tracking paths redirect nowhere (null).
     */
    String clickThrough(String path, Map<String, String> query, String baseUrl) {
        String type = path.substring("api/v1/track/".length());
        if (type.equals("postback")) {
            // String.valueOf turns a missing user_id into the text null, which is looked up like
            // any other id.
            Store.Account a = store.byOfferUid(String.valueOf(query.get("user_id")));
            try {
                if (a != null) {
                    // An unknown user or bad offer_id is not reported; only a Fail from finish
                    // (locked, already completed, play-time) comes back as error JSON.
                    finish(a, parseLong(query.get("offer_id")));
                }
            } catch (Fail fail) {
                return fail.toJson().toString();
            }
            return null;
        }
        if (!type.equals("redirect") && !type.equals("attribution")) {
            return null;
        }
        Store.Account a = store.byOfferUid(String.valueOf(query.get("user_id")));
        JsonObject adv = advertiser(parseLong(query.get("advertiser_id")));
        // Checked in order user, cancellation, advertiser, so a click of a cancelled user for an
        // unknown advertiser answers 5404.
        int code = a == null ? USER_ID_NOT_EXIST : a.cancelled ? USER_HAS_CANCELLED : adv == null ? ADVERTISER_NOT_EXIST : 0;
        if (code != 0) {
            return new Fail(code, "click of advertiser " + query.get("advertiser_id") + " refused").toJson().toString();
        }
        String rtId = query.containsKey("rt_id") ? query.get("rt_id") : "";
        if (type.equals("redirect")) {
            return baseUrl + "api/v1/track/attribution?advertiser_id=" + adv.get("advertiser_id").getAsString()
                    + "&user_id=" + a.offerUid + "&rt_id=" + rtId;
        }
        // The referrer is URL-encoded once; for the example above it decodes to
        // utm_source=offerwall&click_id=u1-r1.
        return "market://details?id=" + adv.get("package_name").getAsString()
                + "&referrer=utm_source%3Dofferwall%26click_id%3D" + a.offerUid + "-" + rtId;
    }

    static long parseLong(String value) {
        try {
            // Missing, blank or non-numeric values all become 0, so a bad id simply finds nothing.
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ----------------------------------------------------------------------------- offer wall

    void checkOfferWall(Request r) throws Fail {
        String id = r.str("offerwall_id", "");
        // The id must equal the wall's offerwall_id exactly; a missing one reads as empty and
        // fails the same way.
        if (!id.equals(store.offerWall.get("offerwall_id").getAsString())) {
            throw new Fail(OFFER_WALL_NOT_EXIST, "offer wall " + id + " does not exist");
        }
    }

    JsonObject advertiser(long id) {
        return Store.find(store.offerWall.getAsJsonArray("advertisers"), "advertiser_id", String.valueOf(id));
    }

    JsonObject advertiserOf(long offerId) {
        // Linear scan of every advertiser; if two advertisers listed the same offer id, the first
        // would own it.
        for (JsonElement e : store.offerWall.getAsJsonArray("advertisers")) {
            if (Store.find(e.getAsJsonObject().getAsJsonArray("offers"), "id", String.valueOf(offerId)) != null) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject offerDef(long offerId) throws Fail {
        JsonObject adv = advertiserOf(offerId);
        if (adv == null) {
            throw new Fail(TASK_NOT_EXIST, "offer " + offerId + " does not exist");
        }
        // Not null here, because advertiserOf matched this very id.
        return Store.find(adv.getAsJsonArray("offers"), "id", String.valueOf(offerId));
    }

    /** The first offer is unlocked; each later one once the one before is completed. */
    static boolean unlocked(Store.Account a, JsonObject adv, long offerId) {
        // Unlocking follows the order of the offers array, not the ids.
        JsonArray offers = adv.getAsJsonArray("offers");
        for (int i = 0; i < offers.size(); i++) {
            if (offers.get(i).getAsJsonObject().get("id").getAsLong() == offerId) {
                if (i == 0) {
                    return true;
                }
                Store.OfferState previous = a.offers.get(offers.get(i - 1).getAsJsonObject().get("id").getAsLong());
                // Ongoing is not enough; the previous offer must be rewarding or finished, or a
                // play-time offer with at least one stage claimed. No state yet means locked.
                return previous != null && (previous.status.equals("rewarding") || previous.status.equals("finished") || previous.stagesDone > 0);
            }
        }
        // An id not in this advertiser's offers is never unlocked.
        return false;
    }

    /** init when no offer was started, finished when all are, ongoing in between. */
    static String advertiserStatus(Store.Account a, JsonObject adv) {
        int init = 0;
        int finished = 0;
        JsonArray offers = adv.getAsJsonArray("offers");
        for (JsonElement e : offers) {
            Store.OfferState state = a.offers.get(e.getAsJsonObject().get("id").getAsLong());
            // Offers never touched count as init. For three offers in init, finished and init the
            // advertiser is ongoing.
            String status = state == null ? "init" : state.status;
            init += status.equals("init") ? 1 : 0;
            finished += status.equals("finished") ? 1 : 0;
        }
        return finished == offers.size() ? "finished" : init == offers.size() ? "init" : "ongoing";
    }

    /**
     * The advertisers of the wall that match status (comma list of init, ongoing, finished, all),
     * genre, tag, search string and store types, from offset, count of them. Keep playing lists
     * only started advertisers (status ongoing unless the request names others).
     */
    JsonObject offerWall(Request r, boolean keepPlaying) throws Fail {
        checkOfferWall(r);
        Store.Account a = user(r);
        // The status list is lowercased and split on commas without trimming, so each entry must
        // match exactly.
        List<String> statuses = Arrays.asList(r.str("status", keepPlaying ? "ongoing" : "all").toLowerCase(Locale.US).split(","));
        String genre = r.str("genre", "");
        String tag = r.str("tag", "");
        String search = r.str("search_string", "").toLowerCase(Locale.US).trim();
        // Store types default to both 1 and 2 and are compared as text with the advertiser's ast.
        List<String> storeTypes = Arrays.asList(r.str("ast", "1,2").split(","));
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : store.offerWall.getAsJsonArray("advertisers")) {
            JsonObject adv = e.getAsJsonObject();
            String status = advertiserStatus(a, adv);
            // Keep playing drops unstarted advertisers even when status asks for init or all.
            if (keepPlaying && status.equals("init")) {
                continue;
            }
            if (!statuses.contains("all") && !statuses.contains(status)) {
                continue;
            }
            if (!genre.isEmpty() && !genre.equalsIgnoreCase(adv.get("genre").getAsString())) {
                continue;
            }
            if (!tag.isEmpty() && !hasTag(adv, tag)) {
                continue;
            }
            // Search is a lowercase substring test over name, developer and description joined by
            // spaces.
            if (!search.isEmpty() && !(adv.get("advertiser_name").getAsString() + " " + adv.get("developer").getAsString()
                    + " " + adv.get("description").getAsString()).toLowerCase(Locale.US).contains(search)) {
                continue;
            }
            if (!storeTypes.contains(adv.get("ast").getAsString())) {
                continue;
            }
            matches.add(adv);
        }
        // Offset is clamped at 0; count defaults to the wall's default_count, and zero or negative
        // gives an empty page.
        int offset = (int) Math.max(0, r.num("offset", 0));
        int count = (int) r.num("count", store.offerWall.get("default_count").getAsInt());
        // A sent rt_id is echoed so that pages of one listing share it; otherwise each call gets a
        // new random one.
        String rtId = r.has("rt_id") ? r.str("rt_id", "") : UUID.randomUUID().toString();
        JsonArray page = new JsonArray();
        // With 7 matches, offset 5 and count 5 the page holds matches 5 and 6: count 2,
        // total_count 7.
        for (int i = offset; i < matches.size() && page.size() < count; i++) {
            page.add(advertiserJson(a, matches.get(i), rtId, r.baseUrl));
        }
        JsonObject wall = new JsonObject();
        wall.addProperty("timestamp", System.currentTimeMillis());
        wall.addProperty("offerwall_id", store.offerWall.get("offerwall_id").getAsString());
        wall.addProperty("rt_id", rtId);
        wall.addProperty("count", page.size());
        wall.addProperty("total_count", matches.size());
        wall.add("advertisers", page);
        return wall;
    }

    static boolean hasTag(JsonObject adv, String tags) {
        for (JsonElement e : adv.getAsJsonArray("offers")) {
            // Matches when any offer's tag equals any comma entry, trimmed and ignoring case.
            for (String tag : tags.split(",")) {
                if (tag.trim().equalsIgnoreCase(e.getAsJsonObject().get("tag").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The wall can be shown unless the wall is unknown or the user cancelled. */
    JsonObject status(Request r) throws Fail {
        JsonObject status = new JsonObject();
        String id = r.str("offerwall_id", "");
        Store.Account a = store.byOfferUid(r.str("user_id", ""));
        // Never throws: the wall is checked first, then the user, then cancellation, and the first
        // failure gives block_code.
        int code = !id.equals(store.offerWall.get("offerwall_id").getAsString()) ? OFFER_WALL_NOT_EXIST
                : a == null ? USER_ID_NOT_EXIST : a.cancelled ? USER_HAS_CANCELLED : 0;
        status.addProperty("can_show", code == 0);
        status.addProperty("block_code", code);
        status.addProperty("message", code == 0 ? "" : code == OFFER_WALL_NOT_EXIST ? "offer wall " + id + " does not exist"
                : "user cannot use the offer wall");
        return status;
    }

    JsonObject advertiserJson(Store.Account a, JsonObject adv, String rtId, String baseUrl) {
        long now = System.currentTimeMillis();
        long id = adv.get("advertiser_id").getAsLong();
        JsonObject j = new JsonObject();
        j.addProperty("offerwall_id", store.offerWall.get("offerwall_id").getAsString());
        j.addProperty("advertiser_id", id);
        for (String key : Arrays.asList("package_name", "advertiser_name", "description", "detail_description", "developer", "genre")) {
            j.addProperty(key, adv.get(key).getAsString());
        }
        j.addProperty("title", adv.get("advertiser_name").getAsString());
        j.addProperty("score", adv.get("score").getAsFloat());
        j.addProperty("real_installs", adv.get("real_installs").getAsLong());
        j.addProperty("ast", adv.get("ast").getAsInt());
        j.addProperty("click_url", baseUrl + "api/v1/track/redirect?advertiser_id=" + id + "&user_id=" + a.offerUid + "&rt_id=" + rtId);
        String status = advertiserStatus(a, adv);
        j.addProperty("status", status);
        // finish_code is present only for finished advertisers.
        if (status.equals("finished")) {
            j.addProperty("finish_code", 200);
        }
        j.addProperty("timestamp", now);
        j.addProperty("rt_id", rtId);
        // One template, filled per tracking type; each tracking list holds a single URL, and the
        // event URL keeps its __EVENT_NAME__, __EVENT_VALUE__ and __SDK_VER__ placeholders as
        // written.
        String track = baseUrl + "api/v1/track/%s?advertiser_id=" + id + "&user_id=" + a.offerUid;
        j.add("tracking_url_imp", urls(String.format(track, "impression")));
        j.add("tracking_url_click", urls(String.format(track, "click")));
        j.add("tracking_url_list_click", urls(String.format(track, "list_click")));
        j.add("tracking_url_detail_imp", urls(String.format(track, "detail_impression")));
        j.add("tracking_url_event", urls(String.format(track, "event") + "&name=__EVENT_NAME__&value=__EVENT_VALUE__&sdk=__SDK_VER__"));
        j.addProperty("icon_url", baseUrl + "art/icon_" + id + ".png");
        JsonObject media = new JsonObject();
        media.addProperty("id", String.valueOf(id));
        media.addProperty("image_url", baseUrl + "art/media_" + id + ".png");
        j.add("material", media);

        JsonArray offers = new JsonArray();
        float totalAsset = 0;
        int gems = 0;
        long totalDuration = 0;
        long todayDuration = 0;
        boolean canStartDuration = false;
        boolean firstValid = true;
        for (JsonElement e : adv.getAsJsonArray("offers")) {
            JsonObject def = e.getAsJsonObject();
            long offerId = def.get("id").getAsLong();
            // Untouched offers get a fresh OfferState that is not put in a.offers, so building the
            // listing stores nothing.
            Store.OfferState state = a.offers.containsKey(offerId) ? a.offers.get(offerId) : new Store.OfferState();
            JsonObject o = offerJson(a, adv, def, state, now);
            // first_valid marks only the first offer that is unlocked and not finished.
            if (o.get("is_unlock").getAsBoolean() && !state.status.equals("finished") && firstValid) {
                o.addProperty("first_valid", true);
                firstValid = false;
            }
            // asset_amount is stage_max times stage_reward, e.g. 3 stages of 0.5 add 1.5.
            totalAsset += o.get("asset_amount").getAsFloat();
            gems += def.has("gem_total") ? def.get("gem_total").getAsInt() : 0;
            if (def.get("category").getAsString().equals("use_time_v2")) {
                totalDuration += state.totalDuration;
                todayDuration += state.durationDay == Store.dayStart(now) ? state.dayDuration : 0;
                // True if any play-time offer is unlocked, unfinished and under its daily maximum.
                canStartDuration |= o.get("is_unlock").getAsBoolean() && !state.status.equals("finished")
                        && !o.get("has_reached_max").getAsBoolean();
            }
            offers.add(o);
        }
        j.addProperty("total_asset", totalAsset);
        j.addProperty("gem_amount", gems);
        j.addProperty("total_duration", totalDuration);
        j.addProperty("today_duration", todayDuration);
        j.addProperty("sdk_can_start_duration_offer", canStartDuration);
        Store.OfferState install = installState(a, adv);
        boolean active = install != null && install.completeTime > 0;
        // 2 once the install offer completed, 1 while it is ongoing, 0 otherwise or when there is
        // no install offer.
        j.addProperty("active_status", active ? 2 : install != null && install.status.equals("ongoing") ? 1 : 0);
        j.addProperty("active_time_ms", active ? install.completeTime : 0);
        j.add("offers", offers);
        return j;
    }

    static JsonArray urls(String url) {
        JsonArray list = new JsonArray();
        list.add(url);
        return list;
    }

    static Store.OfferState installState(Store.Account a, JsonObject adv) {
        JsonObject install = Store.find(adv.getAsJsonArray("offers"), "category", "install");
        return install == null ? null : a.offers.get(install.get("id").getAsLong());
    }

    static int stageMax(JsonObject def) {
        // An offer without stage_max is a single stage.
        return def.has("stage_max") ? def.get("stage_max").getAsInt() : 1;
    }

    static float stageReward(JsonObject def) {
        // Without stage_reward the whole asset_amount is the reward of its one stage.
        return def.has("stage_reward") ? def.get("stage_reward").getAsFloat() : def.get("asset_amount").getAsFloat();
    }

    JsonObject offerJson(Store.Account a, JsonObject adv, JsonObject def, Store.OfferState state, long now) {
        long offerId = def.get("id").getAsLong();
        boolean duration = def.get("category").getAsString().equals("use_time_v2");
        long stageDuration = def.has("stage_duration_ms") ? def.get("stage_duration_ms").getAsLong() : 0;
        long dailyMax = def.has("daily_max_duration_ms") ? def.get("daily_max_duration_ms").getAsLong() : 0;
        // Time played counts as today's only while the stored day is today; a stale day reads 0
        // without changing the state.
        long today = state.durationDay == Store.dayStart(now) ? state.dayDuration : 0;
        JsonObject o = new JsonObject();
        o.addProperty("id", offerId);
        o.addProperty("category", def.get("category").getAsString());
        o.addProperty("tag", def.get("tag").getAsString());
        o.addProperty("name", def.get("name").getAsString());
        o.addProperty("asset_amount", stageMax(def) * stageReward(def));
        o.addProperty("gem_total", def.has("gem_total") ? def.get("gem_total").getAsInt() : 0);
        o.addProperty("has_ext_info", def.has("complete_guide"));
        o.addProperty("status", state.status);
        boolean unlocked = unlocked(a, adv, offerId);
        o.addProperty("is_unlock", unlocked);
        o.addProperty("unlock_type", unlocked ? 0 : 1);
        o.addProperty("complete_timestamp_ms", state.completeTime);
        o.addProperty("asset_timestamp_ms", state.assetTime);
        o.addProperty("first_valid", false);
        // Capped at stage_max: with 3 stages and 3 done it stays 3 rather than 4.
        o.addProperty("stage_current", Math.min(state.stagesDone + 1, stageMax(def)));
        o.addProperty("stage_max", stageMax(def));
        o.addProperty("stage_reward", stageReward(def));
        if (duration) {
            o.addProperty("stage_duration", stageDuration);
            o.addProperty("stage_completed_duration", state.stageDuration);
            o.addProperty("stage_total_duration", stageDuration * stageMax(def));
            o.addProperty("stage_lock_duration", stageDuration);
            o.addProperty("daily_max_duration", dailyMax);
            o.addProperty("stage_start_time", state.stageStartTime);
            o.addProperty("last_report_time", state.lastReportTime);
        }
        // Never true without a daily_max_duration_ms, because dailyMax is then 0.
        o.addProperty("has_reached_max", duration && dailyMax > 0 && today >= dailyMax);
        o.addProperty("offer_version", 2);
        JsonObject material = new JsonObject();
        material.addProperty("id", String.valueOf(offerId));
        material.addProperty("title", def.get("name").getAsString());
        material.addProperty("text", def.has("complete_guide") ? def.get("complete_guide").getAsString() : def.get("name").getAsString());
        o.add("material", material);
        return o;
    }

    /**
     * Completed stages (reward claimed, or play time reached) of the play-time offers: of the
     * offer named, or of all of the advertiser named.
     */
    JsonArray progress(Request r) throws Fail {
        checkOfferWall(r);
        Store.Account a = user(r);
        long id = r.num("offer_id", 0);
        List<JsonObject> defs = new ArrayList<>();
        // The id is tried as an offer id first and only then as an advertiser id, so an id that is
        // both resolves to the offer.
        JsonObject adv = advertiserOf(id);
        if (adv != null) {
            defs.add(Store.find(adv.getAsJsonArray("offers"), "id", String.valueOf(id)));
        } else if ((adv = advertiser(id)) != null) {
            for (JsonElement e : adv.getAsJsonArray("offers")) {
                defs.add(e.getAsJsonObject());
            }
        } else {
            throw new Fail(TASK_NOT_EXIST, "offer " + id + " does not exist");
        }
        JsonArray list = new JsonArray();
        for (JsonObject def : defs) {
            // Only offers with stage_duration_ms have stages to list.
            if (!def.has("stage_duration_ms")) {
                continue;
            }
            Store.OfferState state = a.offers.get(def.get("id").getAsLong());
            // A rewarding stage counts as done though unclaimed: 2 stages claimed plus one
            // rewarding lists stages 1 to 3.
            int done = state == null ? 0 : state.stagesDone + (state.status.equals("rewarding") ? 1 : 0);
            for (int stage = 1; stage <= done; stage++) {
                JsonObject p = new JsonObject();
                p.addProperty("offer_id", def.get("id").getAsLong());
                p.addProperty("stage", stage);
                // Reported in whole seconds; integer division drops any remainder.
                p.addProperty("stage_duration", def.get("stage_duration_ms").getAsLong() / 1000);
                p.addProperty("stage_reward", stageReward(def));
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The SDK saw the offer done (install, activation, a day's sign-in), or the game's attribution
     * postback reported its goal: it becomes rewarding; an install is credited at once. A sign-in
     * counts once a day.
     */
    void finish(Store.Account a, long offerId) throws Fail {
        // offerDef fails with 5301 first, so advertiserOf below cannot return null.
        JsonObject def = offerDef(offerId);
        if (!unlocked(a, advertiserOf(offerId), offerId)) {
            throw new Fail(TASK_LOCKED, "offer " + offerId + " is locked");
        }
        Store.OfferState state = a.offer(offerId);
        long now = System.currentTimeMillis();
        // Both rewarding and finished refuse, so an offer cannot complete twice before its reward
        // is claimed.
        if (state.status.equals("finished") || state.status.equals("rewarding")) {
            throw new Fail(REPEAT_HANDLE, "offer " + offerId + " already completed");
        }
        if (def.get("category").getAsString().equals("sign_in")) {
            // A sign-in offer goes back to init when a claim leaves stages, so this daily check is
            // what holds it to once a day; with stage_max 1 the first claim finishes it.
            if (state.lastSignInDay == Store.dayStart(now)) {
                throw new Fail(REPEAT_HANDLE, "already signed in today");
            }
            state.lastSignInDay = Store.dayStart(now);
        } else if (def.get("category").getAsString().equals("use_time_v2")) {
            // Play-time offers can only become rewarding through timeReport.
            throw new Fail(TASK_CONDITIONS_NOT_MET, "play-time offers complete by their reported time");
        }
        // startTime keeps the first start, whether from an offer_start event or an earlier stage.
        if (state.startTime == 0) {
            state.startTime = now;
        }
        state.completeTime = now;
        state.status = "rewarding";
        if (def.get("category").getAsString().equals("install")) {
            // installs are attributed here: the SDK has no claim for them, the server credits it
            claim(a, offerId);
        }
    }

    /**
     * Adds played time to the current stage, up to the daily maximum, and starts the stage's next
     * measurement at this report; a full stage is rewarding.
     */
    void timeReport(Store.Account a, long offerId, long duration) throws Fail {
        JsonObject def = offerDef(offerId);
        // Checked before the lock, so a wrong category or non-positive duration answers 5400 even
        // for a locked offer.
        if (!def.get("category").getAsString().equals("use_time_v2") || duration <= 0) {
            throw new Fail(WRONG_PARAMETER, "offer " + offerId + " takes no play time, or no duration");
        }
        if (!unlocked(a, advertiserOf(offerId), offerId)) {
            throw new Fail(TASK_LOCKED, "offer " + offerId + " is locked");
        }
        Store.OfferState state = a.offer(offerId);
        // Only init offers measure time; reports for a full stage awaiting claim, or a finished
        // offer, are dropped without error.
        if (!state.status.equals("init")) {
            return;
        }
        long now = System.currentTimeMillis();
        // The first report of a new day resets the daily total.
        if (state.durationDay != Store.dayStart(now)) {
            state.durationDay = Store.dayStart(now);
            state.dayDuration = 0;
        }
        // No daily maximum acts as unlimited; dayDuration is never negative, so the subtraction
        // below cannot overflow.
        long dailyMax = def.has("daily_max_duration_ms") ? def.get("daily_max_duration_ms").getAsLong() : Long.MAX_VALUE;
        long stageDuration = def.get("stage_duration_ms").getAsLong();
        // Counts what fits both the day and the stage: 120000 ms reported with 50000 ms left today
        // and 20000 ms left in the stage counts 20000.
        long counted = Math.min(duration, Math.min(dailyMax - state.dayDuration, stageDuration - state.stageDuration));
        if (state.startTime == 0) {
            state.startTime = now;
        }
        // Set back from now by the store's stageStartLag, also after a claim.
        state.stageStartTime = now - store.stageStartLag;
        // Clamped at 0 so a negative remainder adds nothing.
        state.dayDuration += Math.max(counted, 0);
        state.stageDuration += Math.max(counted, 0);
        state.totalDuration += Math.max(counted, 0);
        state.lastReportTime = now;
        // A full stage turns rewarding; later reports are dropped until claim moves it on.
        if (state.stageDuration >= stageDuration) {
            state.status = "rewarding";
            state.completeTime = now;
        }
    }

    /**
     * Credits a rewarding offer's (stage) reward, times the asset ratio of the user's privilege
     * level, to the asset the offer names, once; the next
     * stage starts or the offer is finished. A finished offer answers 5401.
     */
    void claim(Store.Account a, long offerId) throws Fail {
        JsonObject def = offerDef(offerId);
        Store.OfferState state = a.offer(offerId);
        // Finished is checked first so a repeated claim answers 5401 instead of 5307.
        if (state.status.equals("finished")) {
            throw new Fail(REPEAT_HANDLE, "reward of offer " + offerId + " already received");
        }
        if (!state.status.equals("rewarding")) {
            throw new Fail(TASK_CONDITIONS_NOT_MET, "offer " + offerId + " is not completed");
        }
        long now = System.currentTimeMillis();
        // The ratio uses the privilege level at claim time: a stage reward of 0.5 at ratio 1.2
        // credits 0.6.
        float reward = stageReward(def) * assetRatio(a);
        store.credit(a, def.get("asset_name").getAsString(), reward);
        // Recorded for userValue and asset, which read only this list.
        a.offerRewards.add(new double[]{now, reward});
        state.assetTime = now;
        state.stagesDone++;
        if (state.stagesDone >= stageMax(def)) {
            state.status = "finished";
            // Gems count only when the last stage is claimed, and can raise the privilege level
            // and so the ratio of later claims.
            a.gemCycleTotal += def.has("gem_total") ? def.get("gem_total").getAsInt() : 0;
        } else {
            // The next stage starts empty, but dayDuration is kept, so the daily cap spans stages.
            state.status = "init";
            state.stageDuration = 0;
            state.stageStartTime = now - store.stageStartLag;
        }
    }

    /** The asset ratio of the user's current privilege level, else 1. */
    float assetRatio(Store.Account a) {
        // Recomputes the whole privilege answer to get the level; level 0 gives ratio 1 unless the
        // config defines a level 0.
        JsonObject level = Store.find(store.offerWall.getAsJsonArray("privilege_config"), "level",
                privilege(a).get("current_level").getAsString());
        return level != null ? level.get("asset_ratio").getAsFloat() : 1f;
    }

    /**
     * Offers with a reward received, newest first, filtered by category (comma list) and
     * advertiser, from offset, count of them; each carries its advertiser.
     */
    JsonObject finishedRecord(Request r) throws Fail {
        checkOfferWall(r);
        Store.Account a = user(r);
        String categories = r.str("category", "");
        long advertiserId = r.num("advertiser_id", 0);
        final List<Object[]> done = new ArrayList<>();
        for (JsonElement e : store.offerWall.getAsJsonArray("advertisers")) {
            JsonObject adv = e.getAsJsonObject();
            if (advertiserId != 0 && adv.get("advertiser_id").getAsLong() != advertiserId) {
                continue;
            }
            for (JsonElement o : adv.getAsJsonArray("offers")) {
                JsonObject def = o.getAsJsonObject();
                Store.OfferState state = a.offers.get(def.get("id").getAsLong());
                // Any offer with at least one claim qualifies, including multi-stage offers not
                // yet finished.
                if (state == null || state.assetTime == 0) {
                    continue;
                }
                // Categories are matched exactly after a plain comma split; an empty filter keeps
                // all, as advertiser_id 0 does above.
                if (!categories.isEmpty() && !Arrays.asList(categories.split(",")).contains(def.get("category").getAsString())) {
                    continue;
                }
                done.add(new Object[]{adv, def, state});
            }
        }
        // Newest claim first; the sort is stable, so equal times keep wall order.
        Collections.sort(done, (x, y) -> Long.compare(((Store.OfferState) y[2]).assetTime, ((Store.OfferState) x[2]).assetTime));
        int offset = (int) Math.max(0, r.num("offset", 0));
        int count = (int) r.num("count", store.offerWall.get("default_count").getAsInt());
        long now = System.currentTimeMillis();
        JsonArray page = new JsonArray();
        for (int i = offset; i < done.size() && page.size() < count; i++) {
            JsonObject adv = (JsonObject) done.get(i)[0];
            JsonObject offer = offerJson(a, adv, (JsonObject) done.get(i)[1], (Store.OfferState) done.get(i)[2], now);
            // Each record carries its advertiser's listing without the offers array, with the
            // request's rt_id or an empty one.
            JsonObject advJson = advertiserJson(a, adv, r.str("rt_id", ""), r.baseUrl);
            advJson.remove("offers");
            offer.add("advertiser", advJson);
            page.add(offer);
        }
        JsonObject record = new JsonObject();
        record.addProperty("count", page.size());
        record.addProperty("total_count", done.size());
        record.add("offers", page);
        return record;
    }
}
