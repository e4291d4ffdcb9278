package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The RichOX server, paths rox/v1/...: users (guest, Facebook and Google registration, inviter,
 * SNS, TA and wallet binding, info, invitees, cancel), assets and their task progress, missions,
 * withdraw (PayPal and gift card), piggy banks, the strategy config, asset exchange, cloud user data
 * and events. The user is the one the common field uid_fission (the asset_uid PlayWell gave) or
 * the body's user_id names. Missions, exchanges, withdraw tasks and piggy banks come from
 * strategy.json.
 */
final class RichOXServer extends Api {

    static final int WRONG_PARAMETER = 5400;
    static final int REPEAT_HANDLE = 5401;
    static final int USER_ID_NOT_EXIST = 5402;
    static final int TASK_CONDITIONS_NOT_MET = 5307;
    static final int TASK_ID_INVALID = 5500;
    static final int TASK_AMOUNT_OVER_LIMIT = 5404;
    static final int DAILY_LIMIT = 5405;
    static final int WEEK_LIMIT = 5406;
    static final int WHOLE_LIMIT = 5407;
    static final int DAILY_ASSET_OVER_LIMIT = 5408;
    static final int WITHDRAW_ASSET_INVALID = 5414;
    static final int WITHDRAW_TIMES_TODAY = 3303;
    static final int WITHDRAW_TIMES_OVER = 3304;
    static final int VOUCHERS_OUT_OF_STOCK = 3351;
    static final int GOOGLE_BOUND_BY_OTHER = 3109;
    static final int BOUND_WITH_OTHER_GOOGLE = 3110;

    RichOXServer(Store store, Codec codec) {
        super(store, codec);
    }

    @Override
    JsonObject answer(Request r) throws Fail {
        switch (r.path) {
            case "rox/v1/user/register_guest":
                return ok(register(r, guest(r)));
            case "rox/v1/user/register_facebook":
                return ok(register(r, facebook(r)));
            case "rox/v1/user/register_google":
                return ok(register(r, google(r)));
            case "rox/v1/user/bind_inviter":
                bindInviter(user(r), r.str("inviter_uid", ""));
                return ok();
            case "rox/v1/user/bind_sns":
                return ok(bindSns(r));
            case "rox/v1/user/bind_ta_info":
                user(r).taDistinctId = r.str("distinct_id", "");
                return ok();
            case "rox/v1/user/bind_wallet": {
                if (!r.has("bind_type")) {
                    throw new Fail(WRONG_PARAMETER, "no wallet");
                }
                user(r).wallets.put(r.str("bind_type", ""), r.str("wallet_info", ""));
                return ok();
            }
            case "rox/v1/user/info":
                return ok(userJson(user(r)));
            case "rox/v1/user/students":
                return ok(students(r));
            case "rox/v1/user/cancel":
                user(r).cancelled = true;
                return ok();
            case "rox/v1/asset/info":
                return ok(assetInfo(r));
            case "rox/v1/asset/process":
                return ok(assetProcess(r));
            case "rox/v1/mission/do":
                return ok(doMission(r));
            case "rox/v1/withdraw/global":
                return ok(withdraw(r, false));
            case "rox/v1/withdraw/voucher":
                withdraw(r, true);
                return ok();
            case "rox/v1/piggy_bank/list":
                return ok(piggyBanks(user(r)));
            case "rox/v1/piggy_bank/withdraw":
                withdrawPiggyBank(user(r), (int) r.num("piggy_bank_id", 0));
                return ok();
            case "rox/v1/strategy/config":
                return strategyConfig(r);
            case "rox/v1/asset/exchange":
                return ok(new com.google.gson.JsonPrimitive(exchange(r).toString()));
            case "rox/v1/toolkits/user_data/get":
                return ok(userDataGet(user(r), r.str("key", "")));
            case "rox/v1/toolkits/user_data/save":
                userDataSave(user(r), r.obj("user_data"));
                return ok();
            case "rox/v1/event/report": {
                Store.Account a = user(r);
                JsonElement events = r.body.get("events");
                if (events != null && events.isJsonArray()) {
                    for (JsonElement e : events.getAsJsonArray()) {
                        if (e.isJsonObject() && e.getAsJsonObject().has("event_name")) {
                            store.countEvent(a, e.getAsJsonObject().get("event_name").getAsString());
                        }
                    }
                }
                return ok();
            }
            default:
                return null;
        }
    }

    /** The user uid_fission or user_id names; an unknown one is an error the client reports. */
    Store.Account user(Request r) throws Fail {
        String uid = r.str("uid_fission", r.str("user_id", ""));
        if (uid.isEmpty()) {
            Store.Account a = store.richOXDevices.get(r.str("device_id", ""));
            if (a != null) {
                return a;
            }
            throw new Fail(USER_ID_NOT_EXIST, "no user in the request");
        }
        Store.Account a = store.byAssetUid(uid);
        if (a == null) {
            throw new Fail(USER_ID_NOT_EXIST, "user " + uid + " does not exist");
        }
        return a;
    }

    Store.Account guest(Request r) {
        String device = r.str("device_id", "");
        Store.Account a = store.byAssetUid(r.str("uid_fission", ""));
        if (a == null) {
            a = store.richOXDevices.get(device);
        }
        if (a == null) {
            a = store.newAccount(r);
        }
        store.richOXDevices.put(device, a);
        return a;
    }

    Store.Account facebook(Request r) throws Fail {
        String openId = r.str("open_id", "");
        if (openId.isEmpty()) {
            throw new Fail(WRONG_PARAMETER, "no open_id");
        }
        Store.Account a = store.byFacebook(openId);
        if (a == null) {
            a = store.newAccount(r);
            a.facebookOpenId = openId;
        }
        return a;
    }

    Store.Account google(Request r) throws Fail {
        String email = PlayWellServer.emailOfToken(r.str("id_token", ""));
        if (email.isEmpty()) {
            throw new Fail(WRONG_PARAMETER, "no Google account in id_token");
        }
        Store.Account a = store.byEmail(email);
        if (a == null) {
            a = store.newAccount(r);
            a.googleEmail = email;
            a.googleSub = "g" + Integer.toHexString(email.toLowerCase().hashCode());
        }
        return a;
    }

    /** A registration with an inviter binds it too, when the code is valid. */
    JsonObject register(Request r, Store.Account a) throws Fail {
        if (a.cancelled) {
            throw new Fail(PlayWellServer.USER_HAS_CANCELLED, "user has been cancelled");
        }
        if (r.has("inviter_uid") && a.inviterCode == null) {
            Store.Account inviter = store.byInvitationCode(r.str("inviter_uid", ""));
            if (inviter != null && inviter != a) {
                a.inviterCode = inviter.invitationCode;
            }
        }
        return userJson(a);
    }

    void bindInviter(Store.Account a, String code) throws Fail {
        Store.Account inviter = store.byInvitationCode(code);
        if (inviter == null || inviter == a) {
            throw new Fail(WRONG_PARAMETER, "invalid invitation code " + code);
        }
        if (a.inviterCode != null) {
            throw new Fail(REPEAT_HANDLE, "inviter already bound");
        }
        if (System.currentTimeMillis() - a.createdAt > 24L * 60 * 60 * 1000) {
            throw new Fail(TASK_CONDITIONS_NOT_MET, "invitation codes are accepted for 24 hours after sign-up");
        }
        a.inviterCode = inviter.invitationCode;
    }

    JsonObject bindSns(Request r) throws Fail {
        Store.Account a = user(r);
        String type = r.str("bind_type", "");
        if (type.equals("google")) {
            String email = PlayWellServer.emailOfToken(r.str("bind_code", ""));
            if (email.isEmpty()) {
                email = PlayWellServer.emailOfToken(r.str("sns_id", ""));
            }
            if (email.isEmpty()) {
                throw new Fail(WRONG_PARAMETER, "no Google account");
            }
            Store.Account owner = store.byEmail(email);
            if (owner != null && owner != a) {
                throw new Fail(GOOGLE_BOUND_BY_OTHER, "Google account bound by another user");
            }
            if (a.googleEmail != null && !a.googleEmail.equalsIgnoreCase(email)) {
                throw new Fail(BOUND_WITH_OTHER_GOOGLE, "user bound with another Google account");
            }
            a.googleEmail = email;
            a.googleSub = r.str("sns_id", "g" + Integer.toHexString(email.toLowerCase().hashCode()));
        } else if (type.equals("facebook")) {
            String openId = r.str("sns_id", "");
            Store.Account owner = openId.isEmpty() ? null : store.byFacebook(openId);
            if (openId.isEmpty() || owner != null && owner != a) {
                throw new Fail(WRONG_PARAMETER, "Facebook account missing or bound by another user");
            }
            a.facebookOpenId = openId;
        } else {
            throw new Fail(WRONG_PARAMETER, "unsupported bind_type " + type);
        }
        return userJson(a);
    }

    static JsonObject userJson(Store.Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.assetUid);
        u.addProperty("created_at", a.createdAt);
        u.addProperty("country_code", a.countryCode);
        u.addProperty("installed_at", a.installedAt);
        u.addProperty("invitation_code", a.invitationCode);
        u.addProperty("inviter_id", a.inviterCode);
        u.addProperty("name", a.name);
        u.addProperty("init_app_ver_code", a.initAppVerCode);
        if (a.googleEmail != null) {
            u.add("google_info", PlayWellServer.googleInfo(a));
        }
        if (a.facebookOpenId != null) {
            JsonObject fb = new JsonObject();
            fb.addProperty("fb_openid", a.facebookOpenId);
            u.add("fb_info", fb);
        }
        return u;
    }

    /**
     * Invitees of level 1 (who entered the user's code) or 2 (theirs); verified=1 keeps those who
     * reported the event user_active. cur_page is the number already received, used as offset.
     */
    JsonObject students(Request r) throws Fail {
        Store.Account a = user(r);
        List<Store.Account> level = new ArrayList<>();
        level.add(a);
        for (int depth = 0; depth < Math.max(1, r.num("level", 1)); depth++) {
            List<Store.Account> next = new ArrayList<>();
            for (Store.Account s : store.accounts) {
                for (Store.Account teacher : level) {
                    if (teacher.invitationCode.equals(s.inviterCode)) {
                        next.add(s);
                    }
                }
            }
            level = next;
        }
        if (r.num("verified", 0) == 1) {
            List<Store.Account> verified = new ArrayList<>();
            for (Store.Account s : level) {
                if (s.events.containsKey("user_active")) {
                    verified.add(s);
                }
            }
            level = verified;
        }
        int offset = (int) Math.max(0, r.num("cur_page", 0));
        int size = (int) r.num("page_size", 20);
        JsonArray page = new JsonArray();
        for (int i = offset; i < level.size() && page.size() < size; i++) {
            JsonObject s = new JsonObject();
            s.addProperty("user_id", level.get(i).assetUid);
            s.addProperty("invite_time", level.get(i).createdAt);
            page.add(s);
        }
        JsonObject students = new JsonObject();
        students.addProperty("total", level.size());
        students.add("students", page);
        return students;
    }

    void checkStrategy(Request r) throws Fail {
        int id = store.strategy.getAsJsonObject("strategy").get("strategy_id").getAsInt();
        if (r.num("strategy_id", -1) != id) {
            throw new Fail(WRONG_PARAMETER, "unknown strategy " + r.str("strategy_id", ""));
        }
    }

    JsonObject assetInfo(Request r) throws Fail {
        checkStrategy(r);
        Store.Account a = user(r);
        JsonObject info = new JsonObject();
        info.addProperty("uid", a.assetUid);
        info.addProperty("current_timestamp_ms", System.currentTimeMillis());
        info.addProperty("strategy_id", r.num("strategy_id", 0));
        info.add("asset_info", store.assetList(a));
        JsonArray records = new JsonArray();
        for (JsonObject record : a.withdrawRecords) {
            records.add(record);
        }
        info.add("withdraw_records", records);
        return info;
    }

    /**
     * update_times counts the task's completions in its current period. asset_task_id names one
     * task or several, comma-separated; none: all.
     */
    JsonObject assetProcess(Request r) throws Fail {
        checkStrategy(r);
        Store.Account a = user(r);
        String only = r.str("asset_task_id", "");
        List<String> ids = java.util.Arrays.asList(only.split(","));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.strategy.getAsJsonArray("missions")) {
            JsonObject mission = e.getAsJsonObject();
            String id = mission.get("id").getAsString();
            if (!only.isEmpty() && !ids.contains(id)) {
                continue;
            }
            int type = mission.has("frequency_type") ? mission.get("frequency_type").getAsInt() : 4;
            Store.TaskRecord record = a.tasks.get(id);
            JsonObject p = new JsonObject();
            p.addProperty("id", id);
            p.addProperty("name", mission.get("name").getAsString());
            p.addProperty("frequency", mission.get("frequency").getAsInt());
            p.addProperty("frequency_type", type);
            long since = Store.periodStart(type, System.currentTimeMillis());
            p.addProperty("update_times", record == null ? 0 : timesSince(record, since == Long.MAX_VALUE ? 0 : since));
            p.addProperty("last_update_time", record == null || record.times.isEmpty() ? 0 : record.times.get(record.times.size() - 1));
            list.add(p);
        }
        if (!only.isEmpty() && list.size() == 0) {
            throw new Fail(TASK_ID_INVALID, "no task " + only);
        }
        JsonObject info = new JsonObject();
        info.addProperty("uid", a.assetUid);
        info.add("task_process", list);
        return info;
    }

    static int timesSince(Store.TaskRecord record, long since) {
        int n = 0;
        for (long t : record.times) {
            n += t >= since ? 1 : 0;
        }
        return n;
    }

    /**
     * Adds the task's prize (or the prize_amount sent, up to the task's max_prize_amount) to its
     * asset, once per allowed completion of its period.
     */
    JsonObject doMission(Request r) throws Fail {
        checkStrategy(r);
        Store.Account a = user(r);
        String id = r.str("asset_task_id", "");
        JsonObject mission = Store.find(store.strategy.getAsJsonArray("missions"), "id", id);
        if (mission == null) {
            throw new Fail(TASK_ID_INVALID, "invalid task id " + id);
        }
        long now = System.currentTimeMillis();
        int type = mission.has("frequency_type") ? mission.get("frequency_type").getAsInt() : 4;
        Store.TaskRecord record = a.tasks.get(id);
        if (record == null) {
            record = new Store.TaskRecord();
            a.tasks.put(id, record);
        }
        long periodStart = Store.periodStart(type, now);
        if (periodStart != Long.MAX_VALUE && timesSince(record, periodStart) >= mission.get("frequency").getAsInt()) {
            throw new Fail(type == 1 ? DAILY_LIMIT : type == 2 ? WEEK_LIMIT : WHOLE_LIMIT, "task " + id + " frequency reached");
        }
        double prize = mission.get("prize_amount").getAsDouble();
        if (r.has("prize_amount")) {
            double asked = r.dbl("prize_amount", prize);
            double max = mission.has("max_prize_amount") ? mission.get("max_prize_amount").getAsDouble() : prize;
            if (asked <= 0 || asked > max) {
                throw new Fail(TASK_AMOUNT_OVER_LIMIT, "prize " + asked + " over the task's limit " + max);
            }
            prize = asked;
        }
        if (mission.has("daily_asset_limit")) {
            double today = 0;
            long dayStart = Store.dayStart(now);
            for (int i = 0; i < record.times.size(); i++) {
                today += record.times.get(i) >= dayStart ? record.prizes.get(i) : 0;
            }
            if (today + prize > mission.get("daily_asset_limit").getAsDouble()) {
                throw new Fail(DAILY_ASSET_OVER_LIMIT, "task " + id + " daily asset limit reached");
            }
        }
        String asset = mission.get("asset_name").getAsString();
        store.credit(a, asset, prize);
        record.times.add(now);
        record.prizes.add(prize);
        JsonObject result = new JsonObject();
        result.addProperty("delta_asset_name", asset);
        result.addProperty("delta_prize_amount", prize);
        result.addProperty("total_prize_amount", a.balance(asset).amount);
        return result;
    }

    /**
     * Checks the task, the channel, the period's count and the balance, takes the cost and records
     * the withdraw. PayPal waits for review (status 1); a gift card is issued at once (status 100)
     * with its code and pin in the record's comment.
     */
    JsonObject withdraw(Request r, boolean voucher) throws Fail {
        checkStrategy(r);
        Store.Account a = user(r);
        String id = r.str("withdraw_task_id", "");
        JsonObject task = Store.find(store.strategy.getAsJsonArray("withdraw_tasks"), "id", id);
        if (task == null) {
            throw new Fail(TASK_ID_INVALID, "invalid withdraw task " + id);
        }
        String type = task.get("withdraw_type").getAsString();
        if (voucher != type.equals("voucher")) {
            throw new Fail(WRONG_PARAMETER, "task " + id + " is not a " + (voucher ? "gift card" : "cash") + " task");
        }
        if (!voucher && (!r.has("payee_account") || !type.equalsIgnoreCase(r.str("wallet_channel", "")))) {
            throw new Fail(WRONG_PARAMETER, "payee account and channel " + type + " needed");
        }
        if (voucher && !r.has("email")) {
            throw new Fail(WRONG_PARAMETER, "e-mail needed for the gift card");
        }
        long now = System.currentTimeMillis();
        int frequencyType = task.get("frequency_type").getAsInt();
        long since = Store.periodStart(frequencyType, now);
        if (since != Long.MAX_VALUE) {
            int done = 0;
            for (JsonObject record : a.withdrawRecords) {
                int status = record.get("status").getAsInt();
                if (record.get("withdraw_task_id").getAsString().equals(id) && status != 3 && status != 5
                        && record.get("withdraw_timestamp_ms").getAsLong() >= since) {
                    done++;
                }
            }
            if (done >= task.get("frequency").getAsInt()) {
                throw new Fail(frequencyType == 1 ? WITHDRAW_TIMES_TODAY : WITHDRAW_TIMES_OVER, "withdraw task " + id + " frequency reached");
            }
        }
        String asset = task.get("asset_name").getAsString();
        double cost = task.get("asset_cost_amount").getAsDouble();
        if (a.balance(asset).amount < cost) {
            throw new Fail(WITHDRAW_ASSET_INVALID, "not enough " + asset + ": " + a.balance(asset).amount + " < " + cost);
        }
        Integer stock = store.voucherStock.get(id);
        if (voucher && stock != null && stock <= 0) {
            throw new Fail(VOUCHERS_OUT_OF_STOCK, "gift cards of " + id + " are out of stock");
        }
        a.balance(asset).amount -= cost;
        JsonObject record = new JsonObject();
        record.addProperty("id", "W" + (a.withdrawRecords.size() + 1) + "-" + a.assetUid);
        record.addProperty("withdraw_task_id", id);
        record.addProperty("user_id", a.assetUid);
        record.addProperty("pay_remark", r.str("pay_remark", store.strategy.getAsJsonObject("strategy").get("pay_remark").getAsString()));
        record.addProperty("amount", task.get("cash_amount").getAsDouble());
        record.addProperty("requested_day", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(now)));
        record.addProperty("withdraw_timestamp_ms", now);
        if (voucher) {
            if (stock != null) {
                store.voucherStock.put(id, stock - 1);
            }
            record.addProperty("status", 100);
            record.addProperty("voucher_type", r.str("voucher_type", task.get("voucher_type").getAsString()));
            JsonObject comment = new JsonObject();
            comment.addProperty("type", 2);
            comment.addProperty("code", cardDigits(16));
            comment.addProperty("pin", cardDigits(4));
            comment.addProperty("sku", r.str("sku_id", ""));
            record.addProperty("comment", comment.toString());
        } else {
            record.addProperty("status", 1);
            record.addProperty("wallet_channel", r.str("wallet_channel", type));
        }
        a.withdrawRecords.add(record);
        JsonObject result = new JsonObject();
        result.add("asset_info", store.assetList(a));
        return result;
    }

    String cardDigits(int n) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            builder.append(alphabet.charAt(store.random.nextInt(alphabet.length())));
        }
        return builder.toString();
    }

    JsonObject piggyBanks(Store.Account a) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.strategy.getAsJsonArray("piggy_banks")) {
            JsonObject def = e.getAsJsonObject();
            int id = def.get("piggy_bank_id").getAsInt();
            Double saved = a.piggyBanks.get(id);
            Long last = a.piggyWithdrawn.get(id);
            JsonObject p = new JsonObject();
            p.addProperty("piggy_bank_id", id);
            p.addProperty("app_id", "");
            p.addProperty("piggy_bank_name", def.get("piggy_bank_name").getAsString());
            p.addProperty("user_id", a.assetUid);
            p.addProperty("to_asset_name", def.get("to_asset_name").getAsString());
            p.addProperty("src_prize_amount", def.get("src_prize_amount").getAsInt());
            p.addProperty("to_prize_amount", def.get("to_prize_amount").getAsInt());
            p.addProperty("prize_amount", saved == null ? 0 : saved);
            p.addProperty("update_time_ms", System.currentTimeMillis());
            p.addProperty("last_withdraw_time_ms", last == null ? 0 : last);
            list.add(p);
        }
        JsonObject bank = new JsonObject();
        bank.add("piggy_bank", list);
        return bank;
    }

    /** Moves the whole units saved to the bank's asset. */
    void withdrawPiggyBank(Store.Account a, int id) throws Fail {
        JsonObject def = Store.find(store.strategy.getAsJsonArray("piggy_banks"), "piggy_bank_id", String.valueOf(id));
        if (def == null) {
            throw new Fail(WRONG_PARAMETER, "no piggy bank " + id);
        }
        Double saved = a.piggyBanks.get(id);
        double whole = saved == null ? 0 : Math.floor(saved);
        if (whole < 1) {
            throw new Fail(TASK_CONDITIONS_NOT_MET, "piggy bank " + id + " is empty");
        }
        a.balance(def.get("to_asset_name").getAsString()).amount += whole;
        a.balance(def.get("to_asset_name").getAsString()).history += whole;
        a.piggyBanks.put(id, saved - whole);
        a.piggyWithdrawn.put(id, System.currentTimeMillis());
    }

    /** A bare StrategyConfig; an unknown strategy id gets no body (HTTP 404). */
    JsonObject strategyConfig(Request r) {
        JsonObject strategy = store.strategy.getAsJsonObject("strategy").deepCopy();
        if (r.num("strategy_id", -1) != strategy.get("strategy_id").getAsInt()) {
            return null;
        }
        strategy.addProperty("app_id", r.str("app_id", ""));
        JsonArray tasks = new JsonArray();
        for (JsonElement e : store.strategy.getAsJsonArray("withdraw_tasks")) {
            JsonObject task = e.getAsJsonObject().deepCopy();
            task.remove("stock");
            tasks.add(task);
        }
        JsonObject conf = new JsonObject();
        conf.add("tasks", tasks);
        strategy.add("default_withdraw_conf", conf);
        JsonObject config = new JsonObject();
        config.add("strategy", strategy);
        return config;
    }

    /**
     * Moves exchange_coin (default: one unit) of the exchange's source asset to its target at the
     * exchange's rate; the answer's data is the JSON text of the change.
     */
    JsonObject exchange(Request r) throws Fail {
        checkStrategy(r);
        Store.Account a = user(r);
        String id = r.str("exchange_id", "");
        JsonObject ex = Store.find(store.strategy.getAsJsonArray("exchanges"), "id", id);
        if (ex == null) {
            throw new Fail(TASK_ID_INVALID, "invalid exchange " + id);
        }
        double unit = ex.get("from_amount").getAsDouble();
        double amount = r.has("exchange_coin") ? r.dbl("exchange_coin", unit) : unit;
        if (amount <= 0 || amount % unit != 0) {
            throw new Fail(WRONG_PARAMETER, "amount must be a multiple of " + unit);
        }
        String from = ex.get("from_asset").getAsString();
        String to = ex.get("to_asset").getAsString();
        if (a.balance(from).amount < amount) {
            throw new Fail(WITHDRAW_ASSET_INVALID, "not enough " + from);
        }
        double gained = amount / unit * ex.get("to_amount").getAsDouble();
        a.balance(from).amount -= amount;
        store.credit(a, to, gained);
        JsonObject fromAsset = new JsonObject();
        fromAsset.addProperty("delta_asset_name", from);
        fromAsset.addProperty("delta_prize_amount", -amount);
        fromAsset.addProperty("total_prize_amount", a.balance(from).amount);
        JsonObject toAsset = new JsonObject();
        toAsset.addProperty("delta_asset_name", to);
        toAsset.addProperty("delta_prize_amount", gained);
        toAsset.addProperty("total_prize_amount", a.balance(to).amount);
        JsonObject changed = new JsonObject();
        changed.add("from_asset", fromAsset);
        changed.add("to_asset", toAsset);
        JsonObject result = new JsonObject();
        result.add("changed_asset", changed);
        return result;
    }

    /** The stored value of the key; a key never saved answers without value. */
    JsonObject userDataGet(Store.Account a, String key) throws Fail {
        if (key.isEmpty()) {
            throw new Fail(WRONG_PARAMETER, "no key");
        }
        Store.UserDatum datum = a.userData.get(key);
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        if (datum != null) {
            data.addProperty("value", datum.value);
            data.addProperty("create_time", datum.createTime);
            data.addProperty("update_time", datum.updateTime);
        }
        data.addProperty("server_time", System.currentTimeMillis());
        return data;
    }

    void userDataSave(Store.Account a, JsonObject values) throws Fail {
        if (values.size() == 0) {
            throw new Fail(WRONG_PARAMETER, "no user_data");
        }
        long now = System.currentTimeMillis();
        for (Map.Entry<String, JsonElement> entry : values.entrySet()) {
            Store.UserDatum datum = a.userData.get(entry.getKey());
            if (datum == null) {
                datum = new Store.UserDatum();
                datum.createTime = now;
                a.userData.put(entry.getKey(), datum);
            }
            datum.value = entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString();
            datum.updateTime = now;
        }
    }
}
