package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The in-memory state the three servers share: one account per user, known to PlayWell by its
 * playwell_uid and token, to RichOX by its asset_uid and to the offer-wall server by its
 * offer_uid, plus the data files (offers.json, strategy.json, badges.json) read once at start.
 * Every handler runs under the Store's lock.
 */
final class Store {

    final JsonObject offerWall;
    final JsonObject strategy;
    final JsonObject badges;

    final List<Account> accounts = new ArrayList<>();
    /** Device (ShuMeng id, or "device:" + device id) to the account bound on it. */
    final Map<String, Account> deviceBindings = new HashMap<>();
    /** RichOX guest registrations: RichOX device id to account. */
    final Map<String, Account> richOXDevices = new HashMap<>();
    /** Gmail logins refused with 5413, by requesting device id: the change_device they allow. */
    final Map<String, PendingChange> pendingChanges = new HashMap<>();
    /** Cash-out payee accounts ("channel:account") to the user who withdrew to them. */
    final Map<String, Account> payees = new HashMap<>();
    /** Changes of device the server's review refused, by requesting device id: the reason. */
    final Map<String, String> refusedChanges = new HashMap<>();
    /** Gift cards left per withdraw task id. */
    final Map<String, Integer> voucherStock = new HashMap<>();
    /** Events per name, every server and user together. */
    final Map<String, Integer> eventCounts = new HashMap<>();
    /** Tracking URL hits per "type/advertiser_id". */
    final Map<String, Integer> trackingHits = new HashMap<>();

    final SecureRandom random = new SecureRandom();
    private int nextId = 1;
    /** How long before its first request a new account was made: 0, or a test's earlier user. */
    long newAccountAge;
    /** How long before a play-time report or claim its stage's next part starts: 0, or a test's. */
    long stageStartLag;

    Store() throws IOException {
        offerWall = Codec.resource("offers.json").getAsJsonObject();
        strategy = Codec.resource("strategy.json").getAsJsonObject();
        badges = Codec.resource("badges.json").getAsJsonObject();
        for (JsonElement task : strategy.getAsJsonArray("withdraw_tasks")) {
            JsonObject t = task.getAsJsonObject();
            if (t.has("stock")) {
                voucherStock.put(t.get("id").getAsString(), t.get("stock").getAsInt());
            }
        }
    }

    static final class PendingChange {
        final Account account;
        final String fromDevice;
        final String toDevice;

        PendingChange(Account account, String fromDevice, String toDevice) {
            this.account = account;
            this.fromDevice = fromDevice;
            this.toDevice = toDevice;
        }
    }

    /** Amount and lifetime total of one asset. */
    static final class Balance {
        double amount;
        double history;
    }

    /** Mission (asset task) completions of one user. */
    static final class TaskRecord {
        final List<Long> times = new ArrayList<>();
        final List<Double> prizes = new ArrayList<>();
    }

    static final class UserDatum {
        String value;
        long createTime;
        long updateTime;
    }

    static final class BadgeState {
        int status;
        long getTime;
        boolean shown;
    }

    /** One user's progress on one offer. */
    static final class OfferState {
        String status = "init";
        int stagesDone;
        long stageDuration;
        long totalDuration;
        long dayDuration;
        long durationDay;
        long startTime;
        long stageStartTime;
        long completeTime;
        long assetTime;
        long lastReportTime;
        long lastSignInDay = -1;
    }

    static final class Account {
        String playWellUid;
        String token;
        String assetUid;
        String offerUid;
        String aegisUid;
        String device;
        String deviceId;
        String googleEmail;
        String googleSub;
        String facebookOpenId;
        String invitationCode;
        String inviterCode;
        String name;
        String countryCode;
        String taDistinctId;
        long createdAt;
        long installedAt;
        int initAppVerCode;
        boolean cancelled;
        /** When the binding was moved here by change_device, else 0. */
        long changedDeviceAt;
        final Map<String, Balance> assets = new LinkedHashMap<>();
        final Map<String, TaskRecord> tasks = new HashMap<>();
        final List<JsonObject> withdrawRecords = new ArrayList<>();
        final Map<String, UserDatum> userData = new LinkedHashMap<>();
        final Map<String, String> wallets = new HashMap<>();
        final Map<Integer, BadgeState> badges = new HashMap<>();
        final Map<String, Integer> events = new HashMap<>();
        final Map<Long, OfferState> offers = new HashMap<>();
        final Map<Integer, Double> piggyBanks = new HashMap<>();
        final Map<Integer, Long> piggyWithdrawn = new HashMap<>();
        /** Offer rewards credited: time and amount, for the user value and asset totals. */
        final List<double[]> offerRewards = new ArrayList<>();
        JsonObject playerInfo = new JsonObject();
        int gemCycleTotal;
        int privilegeLevel;
        long privilegeStart;
        long privilegeEnd;

        Balance balance(String asset) {
            Balance balance = assets.get(asset);
            if (balance == null) {
                balance = new Balance();
                assets.put(asset, balance);
            }
            return balance;
        }

        OfferState offer(long offerId) {
            OfferState state = offers.get(offerId);
            if (state == null) {
                state = new OfferState();
                offers.put(offerId, state);
            }
            return state;
        }
    }

    /** A new account with fresh ids; country, version and install time from the request. */
    Account newAccount(Request r) {
        int n = nextId++;
        Account a = new Account();
        a.playWellUid = "PW" + (100000 + n);
        a.assetUid = "RX" + (500000 + n);
        a.offerUid = "OW" + (700000 + n);
        a.invitationCode = invitationCode(n);
        a.aegisUid = r.str("aegis_uid", r.str("ag_id", r.str("aegis_id", "")));
        a.countryCode = r.str("country_code", "");
        a.initAppVerCode = (int) r.num("app_ver_code", 0);
        a.installedAt = r.num("installed_ts", 0);
        a.createdAt = System.currentTimeMillis() - newAccountAge;
        a.name = "Player" + (1000 + n);
        a.deviceId = r.str("device_id", "");
        for (JsonElement asset : strategy.getAsJsonArray("assets")) {
            a.balance(asset.getAsString());
        }
        accounts.add(a);
        return a;
    }

    /** Six characters, base 36, unique per account number. */
    static String invitationCode(int n) {
        String code = Long.toString(60466176L + n * 7919L, 36).toUpperCase();
        return code.substring(code.length() - 6);
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    Account byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (Account a : accounts) {
            if (token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    Account byPlayWellUid(String uid) {
        for (Account a : accounts) {
            if (a.playWellUid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    Account byAssetUid(String uid) {
        for (Account a : accounts) {
            if (a.assetUid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    Account byOfferUid(String uid) {
        for (Account a : accounts) {
            if (a.offerUid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    Account byEmail(String email) {
        for (Account a : accounts) {
            if (email.equalsIgnoreCase(a.googleEmail)) {
                return a;
            }
        }
        return null;
    }

    Account byFacebook(String openId) {
        for (Account a : accounts) {
            if (openId.equals(a.facebookOpenId)) {
                return a;
            }
        }
        return null;
    }

    Account byInvitationCode(String code) {
        for (Account a : accounts) {
            if (a.invitationCode.equalsIgnoreCase(code)) {
                return a;
            }
        }
        return null;
    }

    void bind(Account account, String device) {
        if (account.device != null && account == deviceBindings.get(account.device)) {
            deviceBindings.remove(account.device);
        }
        account.device = device;
        deviceBindings.put(device, account);
    }

    void countEvent(Account account, String name) {
        if (name == null || name.isEmpty()) {
            return;
        }
        Integer total = eventCounts.get(name);
        eventCounts.put(name, total == null ? 1 : total + 1);
        if (account != null) {
            Integer count = account.events.get(name);
            account.events.put(name, count == null ? 1 : count + 1);
        }
    }

    /** The asset list RichOX answers: every asset of the strategy, in its order. */
    JsonArray assetList(Account a) {
        JsonArray list = new JsonArray();
        for (JsonElement name : strategy.getAsJsonArray("assets")) {
            list.add(assetStock(a, name.getAsString()));
        }
        return list;
    }

    static JsonObject assetStock(Account a, String name) {
        Balance balance = a.balance(name);
        JsonObject stock = new JsonObject();
        stock.addProperty("asset_name", name);
        stock.addProperty("prize_amount", balance.amount);
        stock.addProperty("history_total_prize_value", balance.history);
        return stock;
    }

    /** Credits a prize; piggy banks fed by that asset save their share of it. */
    void credit(Account a, String asset, double amount) {
        Balance balance = a.balance(asset);
        balance.amount += amount;
        if (amount > 0) {
            balance.history += amount;
            for (JsonElement e : strategy.getAsJsonArray("piggy_banks")) {
                JsonObject piggy = e.getAsJsonObject();
                if (asset.equals(piggy.get("from_asset_name").getAsString())) {
                    int id = piggy.get("piggy_bank_id").getAsInt();
                    Double saved = a.piggyBanks.get(id);
                    a.piggyBanks.put(id, (saved == null ? 0 : saved) + amount
                            * piggy.get("to_prize_amount").getAsDouble() / piggy.get("src_prize_amount").getAsDouble());
                }
            }
        }
    }

    static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    static long weekStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart(time));
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        return calendar.getTimeInMillis();
    }

    /**
     * Start of the period a frequency type counts in: 1 day, 2 week, 3 whole life (0); any other
     * type is not limited (Long.MAX_VALUE: nothing counts).
     */
    static long periodStart(int frequencyType, long now) {
        switch (frequencyType) {
            case 1:
                return dayStart(now);
            case 2:
                return weekStart(now);
            case 3:
                return 0;
            default:
                return Long.MAX_VALUE;
        }
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }
}
