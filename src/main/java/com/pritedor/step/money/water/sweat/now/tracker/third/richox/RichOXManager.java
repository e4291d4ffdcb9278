/*
 * Wraps the RichOX SDK in a lazily created singleton. It initializes the SDK, resolves a user id,
 * and forwards user, user-data, event, mission, exchange and withdraw calls, turning each SDK
 * listener result into RichoxCallback onSuccess or onFailed. queryAssetInfo is the hub: it fetches
 * asset info, publishes it through three LiveData fields, copies balances into numeric fields, and
 * updates caches, reports and profile values from the asset list and withdraw records. Most
 * withdraw-side calls are gated on `initialized`, which only ensureInitAndRefresh sets, so that
 * method must run before them. Successful missions, exchanges and withdrawals call refreshAssets
 * to requery balances.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.richox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.richox.RichOXSDK;
import com.app.meta.sdk.richox.event.RichOXEvent;
import com.app.meta.sdk.richox.invite.Students;
import com.app.meta.sdk.richox.invite.StudentsListener;
import com.app.meta.sdk.richox.invite.StudentsResponse;
import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.app.meta.sdk.richox.toolkits.userdata.GetUserDataListener;
import com.app.meta.sdk.richox.toolkits.userdata.SaveUserDataListener;
import com.app.meta.sdk.richox.toolkits.userdata.UserData;
import com.app.meta.sdk.richox.toolkits.userdata.UserDataResponse;
import com.app.meta.sdk.richox.user.RichOXUser;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.app.meta.sdk.richox.user.UserListener;
import com.app.meta.sdk.richox.user.UserResponse;
import com.app.meta.sdk.richox.withdraw.RichOXWithdraw;
import com.app.meta.sdk.richox.withdraw.WithdrawCallback;
import com.app.meta.sdk.richox.withdraw.model.AssetInfo;
import com.app.meta.sdk.richox.withdraw.model.AssetProcessInfo;
import com.app.meta.sdk.richox.withdraw.model.AssetStock;
import com.app.meta.sdk.richox.withdraw.model.GlobalWithdrawInfo;
import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.app.meta.sdk.richox.withdraw.model.WithdrawResult;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InvitePrefs;
import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CheckTimeCache;
import com.pritedor.step.money.water.sweat.now.tracker.common.ActivationManager;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.event.rangersapplog.RangersAppLogHelper;
import com.pritedor.step.money.water.sweat.now.tracker.keepalive.NotificationHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.adjust.AdjustHelper;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.ArpuTracker;
import com.pritedor.step.money.water.sweat.now.tracker.third.firebase.FirebaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.ToastUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.UserUtil;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;

import java.util.ArrayList;
import java.util.List;

public class RichOXManager {
    public static final String TAG = "b";
    /**
     * Coin balance from the last successful asset query, truncated to a whole number before it is
     * stored. It stays 0 until a query returns a coin entry.
     */
    public double coinAmount = 0.0d;
    /**
     * Set by init, falling back to the application context. Most methods pass this field to the
     * SDK, so they rely on init having run with a usable context.
     */
    public Context context;
    /**
     * Diamond balance from the last asset query, truncated to a whole number like the coin
     * balance.
     */
    public double diamondAmount = 0.0d;
    /**
     * Star balance from the last asset query, truncated to a whole number; matched by name
     * case-insensitively.
     */
    public double starAmount = 0.0d;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Asset stock list posted by queryAssetInfo only when the list is non-empty, so an empty
     * result leaves the previous list in place.
     */
    public final MutableLiveData<List<AssetStock>> assetStockLiveData = new MutableLiveData<>();
    /**
     * Withdraw records posted by queryAssetInfo on every successful non-null result, including a
     * null list.
     */
    public final MutableLiveData<List<WithdrawRecord>> withdrawRecordsLiveData = new MutableLiveData<>();
    public final MutableLiveData<AssetInfo> assetInfoLiveData = new MutableLiveData<>();
    /**
     * Gate checked by queryAssetInfo, exchangeAsset, the mission and withdraw calls,
     * queryAssetProcess and queryInviteStudents. It is set only by ensureInitAndRefresh and never
     * cleared.
     */
    public boolean initialized;
    /**
     * Set by init right after the SDK init call returns; the early-return paths in init leave it
     * unchanged.
     */
    public boolean sdkInited;
    /**
     * In-flight guard for queryAssetInfo. It is set before the request and cleared in both
     * listener branches, so a query started while another is pending is dropped without calling
     * its callback.
     */
    public boolean assetQuerying;
    /**
     * Ticket balance from the last asset query, kept as the raw double; syncAssetValues and the
     * profile update truncate it when they read it.
     */
    public double ticketAmount = 0.0d;
    /**
     * Cached by getUserId; an empty lookup is not treated as final, so the sources are queried
     * again on the next call.
     */
    public String userId;
    public boolean userBound = false;
    /**
     * volatile so that a thread reading a non-null instance outside the lock sees a fully
     * constructed object.
     */
    public static volatile RichOXManager instance;

    /**
     * Double-checked locking: the outer check avoids taking the lock once the instance exists, and
     * the inner check stops two threads that both saw null from each constructing one.
     */
    public static RichOXManager getInstance() {
        if (instance == null) {
            synchronized (RichOXManager.class) {
                if (instance == null) {
                    instance = new RichOXManager();
                }
            }
        }
        return instance;
    }

    /**
     * Requests the user record for str and reports its Google email. A successful response with no
     * user or no Google info yields an empty string rather than a failure, so callers must treat
     * "" as no email. An unsuccessful response passes the SDK code and message through.
     */
    public void requestGoogleEmail(Context context, String str, final RichoxCallback<String> callback) {
        RichOXUserManager.getInstance().requestUser(context, str, new UserListener() {
            @Override
            public void onFinish(UserResponse response) {
                if (!response.isSuccess()) {
                    callback.onFailed(response.getCode(), response.getMessage());
                    return;
                }
                RichOXUser richOXUser = response.getData();
                if (richOXUser != null && richOXUser.getGoogleInfo() != null) {
                    callback.onSuccess(richOXUser.getGoogleInfo().getEmail());
                } else {
                    callback.onSuccess("");
                }
            }
        });
    }

    /**
     * Resolves the id in priority order: the cached field, then the PlayWell uid, then the
     * MetaUser partner user id, then the cached id from UserUtil. Each later source is tried only
     * while the value so far is empty.
     */
    public String getUserId(Context context) {
        if (TextUtils.isEmpty(this.userId)) {
            this.userId = PlayWellUserManager.getInstance().getPlayWellUId(context);
            if (TextUtils.isEmpty(this.userId)) {
                MetaUser user = MetaUserManager.getInstance().getUser(context);
                if (user != null) {
                    this.userId = user.getPartnerUserId();
                }
            }
            if (TextUtils.isEmpty(this.userId)) {
                // This last fallback reads with the field context set by init, not the argument
                // passed in.
                this.userId = UserUtil.getCachedUserId(this.context);
            }
        }
        return this.userId;
    }

    public LiveData<List<AssetStock>> getAssetStocks() {
        return this.assetStockLiveData;
    }

    /**
     * Seeds the LiveData with an empty list on first access so observers start with a non-null
     * value. setValue here must run on the main thread, unlike the postValue calls made from the
     * query listener.
     */
    public LiveData<List<WithdrawRecord>> getWithdrawRecords() {
        MutableLiveData<List<WithdrawRecord>> rVar = this.withdrawRecordsLiveData;
        if (rVar.getValue() == null) {
            this.withdrawRecordsLiveData.setValue(new ArrayList<>());
        }
        return this.withdrawRecordsLiveData;
    }

    /**
     * True only for the five codes 5404 through 5408; every other code, including 0 and negatives,
     * gives false.
     */
    public boolean isAuthErrorCode(int code) {
        return code == 5404 || code == 5405 || code == 5406 || code == 5407 || code == 5408;
    }

    /**
     * Stores the context, falling back to the application context when the argument is null. It
     * returns without calling the callback when no context is available or the SDK already reports
     * itself initialized, so the callback fires only on a fresh SDK init.
     */
    public void init(Context context, RichoxCallback<Boolean> callback) {
        this.context = context;
        if (context == null) {
            this.context = HabitGiftApp.getAppContext();
        }
        // The local copy is used for the SDK call because the argument may have been null and
        // replaced by the application context.
        Context context2 = this.context;
        if (context2 == null) {
            return;
        }
        if (RichOXSDK.getInstance().hasInit()) {
            return;
        }
        RichOXSDK.InitConfig initConfig = new RichOXSDK.InitConfig();
        initConfig.setAppId("YOUR_RICHOX_APP_ID");
        // The server URL comes from a JVM system property whose name OfferWallManager defines;
        // System.getProperty returns null when that property is unset.
        initConfig.setServerUrl(System.getProperty(OfferWallManager.SERVER_URL_PROPERTY));
        RichOXSDK.getInstance().init(context2, initConfig);
        this.sdkInited = true;
        if (callback != null) {
            callback.onSuccess(true);
        }
    }

    public boolean isUserBound() {
        return this.userBound;
    }

    public boolean isWithdrawGuideDone() {
        return CacheManager2.instance.isFinishNewbieWithdraw01(this.context);
    }

    public LiveData<AssetInfo> getAssetInfo() {
        return this.assetInfoLiveData;
    }

    public double getCoinAmount() {
        return this.coinAmount;
    }

    public double getStarAmount() {
        return this.starAmount;
    }

    public double getTicketAmountValue() {
        return this.ticketAmount;
    }

    /**
     * Initializes the SDK only if it has not been initialized yet, then sets `initialized` so the
     * gated methods start working, and queries assets. Later calls skip straight to the refresh.
     */
    public void ensureInitAndRefresh() {
        if (this.initialized) {
            refreshAssets();
            return;
        }
        if (!RichOXSDK.getInstance().hasInit()) {
            init(this.context, null);
        }
        this.initialized = true;
        refreshAssets();
    }

    /**
     * Queries with a null callback, so results reach callers only through the LiveData fields and
     * the numeric balance fields.
     */
    public void refreshAssets() {
        queryAssetInfo(null);
    }

    /**
     * Returns without calling the callback when not initialized or when a query is already in
     * flight. Otherwise it requests asset info, processes the asset list and withdraw records,
     * clears the in-flight flag, and only then forwards the result.
     */
    public void queryAssetInfo(final RichoxCallback<AssetInfo> callback) {
        if (!this.initialized) {
            return;
        }
        if (this.assetQuerying) {
            return;
        }
        this.assetQuerying = true;
        // 1366 is the same fixed id argument that every withdraw-side call in this class passes.
        RichOXWithdraw.getInstance().requestAssetInfo(this.context, 1366, new WithdrawCallback<AssetInfo>() {
            @Override
            public void onSuccess(AssetInfo assetInfo) {
                // A null result skips all processing, but the flag is still cleared and the null
                // result is passed to the callback.
                if (assetInfo != null) {
                    RichOXManager.this.assetInfoLiveData.postValue(assetInfo);
                    List<AssetStock> list = assetInfo.mAssetList;
                    int coinBalance;
                    // With a null or empty list, coinBalance stays 0 and the numeric balance
                    // fields keep their previous values, so the coin threshold checks below fail.
                    if (list != null && list.size() > 0) {
                        RichOXManager.this.assetStockLiveData.postValue(list);
                        coinBalance = 0;
                        int coinHistory = 0;
                        int ticketHistory = 0;
                        // Ticket and coin are matched case-sensitively, diamond and star
                        // case-insensitively, and other names are ignored. If a name appears
                        // twice, the later entry overwrites the fields.
                        for (AssetStock assetStock : list) {
                            if (assetStock.mAssetName.equals("ticket")) {
                                RichOXManager.this.ticketAmount = assetStock.mAssetAmount;
                                ticketHistory = (int) assetStock.mHistoryTotalAssetAmount;
                                // The history total is truncated before the check: 200.9 becomes
                                // 200 and passes, while 199.9 becomes 199 and does not. The event
                                // is sent only when it has not been reported yet and a student is
                                // bound.
                                if (ticketHistory >= 200) {
                                    InvitePrefs invitePrefs = InvitePrefs.instance;
                                    if (!invitePrefs.isEventReported(RichOXManager.this.context) && invitePrefs.isStudentBound(RichOXManager.this.context)) {
                                        RichOXManager.this.reportEventWithCallback("user_active", 2, new RichoxCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean bool) {
                                                // The reported flag is set only on a true result, so
                                                // a failed report is retried on the next asset query
                                                // that still meets the conditions.
                                                if (bool.booleanValue()) {
                                                    InvitePrefs.instance.setEventReported(RichOXManager.this.context, true);
                                                    EventReporter.inviteReachValid(RichOXManager.this.context);
                                                }
                                            }

                                            @Override
                                            public void onFailed(int code, String str) {
                                            }
                                        });
                                    }
                                }
                                // Sent on every query that contains a ticket entry, whether or not
                                // the 200 threshold is met.
                                EventReporter.reportTicketReach(RichOXManager.this.context, ticketHistory);
                            } else if (assetStock.mAssetName.equals("coin")) {
                                // The balance is truncated and held both in the field and in
                                // coinBalance. coinBalance then feeds syncAssetValues, the profile
                                // update and the 80000 checks, and the coin notification is shown
                                // on every query.
                                RichOXManager.this.coinAmount = (int) assetStock.mAssetAmount;
                                coinHistory = (int) assetStock.mHistoryTotalAssetAmount;
                                EventReporter.reportCoinReach(RichOXManager.this.context, coinHistory);
                                coinBalance = (int) assetStock.mAssetAmount;
                                NotificationHelper.getInstance(RichOXManager.this.context).showCoinNotification(coinBalance);
                            } else if (assetStock.mAssetName.equalsIgnoreCase("diamond")) {
                                RichOXManager.this.diamondAmount = (int) assetStock.mAssetAmount;
                                int diamondHistory = (int) assetStock.mHistoryTotalAssetAmount;
                                RangersAppLogHelper.setProfileDiamondValue((int) RichOXManager.this.diamondAmount);
                                RangersAppLogHelper.setProfileDiamondHistory(diamondHistory);
                            } else if (assetStock.mAssetName.equalsIgnoreCase("star")) {
                                RichOXManager.this.starAmount = (int) assetStock.mAssetAmount;
                            }
                        }
                        // Receives 0 when the list has no coin entry, which counts as a change
                        // against a non-zero cached coin amount.
                        RichOXManager.this.syncAssetValues(coinBalance);
                        RangersAppLogHelper.setProfileUserAssets(coinHistory, coinBalance, ticketHistory, (int) RichOXManager.this.ticketAmount);
                    } else {
                        coinBalance = 0;
                    }
                    // Records are posted even when null, which can replace the empty list seeded
                    // by getWithdrawRecords with null.
                    List<WithdrawRecord> records = assetInfo.mWithdrawRecords;
                    RichOXManager.this.withdrawRecordsLiveData.postValue(records);
                    boolean withdrewToday = false;
                    if (records != null && records.size() > 0) {
                        double cashTotal = 0.0d;
                        long latestInviteRequest = 0;
                        for (WithdrawRecord withdrawRecord : records) {
                            // Free and newbie withdraw records count only when their status is not
                            // WITHDRAW_FAILED; invite records are tracked whatever their status.
                            if (WithdrawUrlMatcher.isFreeWithdraw(withdrawRecord.mMissionId) && withdrawRecord.mStatus != WithdrawRecord.WITHDRAW_FAILED) {
                                CacheManager2 cacheManager2 = CacheManager2.instance;
                                // ActivationManager is refreshed only on the first transition of
                                // this flag, not on every query that finds such a record.
                                if (!cacheManager2.isFinishNewbieWithdraw10(RichOXManager.this.context)) {
                                    cacheManager2.setFinishNewbieWithdraw10(RichOXManager.this.context, true);
                                    ActivationManager.getInstance().refresh(RichOXManager.this.context, false);
                                }
                                // Each success report is guarded by a flag keyed by the event
                                // name, so it fires once even though the records are rescanned on
                                // every query.
                                if (!cacheManager2.hasReportedFb(RichOXManager.this.context, "o_newbiewithdraw_withdraw1_success")) {
                                    EventReporter.reportFBWithdraw1(RichOXManager.this.context);
                                    cacheManager2.markFbReported(RichOXManager.this.context, "o_newbiewithdraw_withdraw1_success");
                                }
                            } else if (WithdrawUrlMatcher.isNewbieWithdraw(withdrawRecord.mMissionId) && withdrawRecord.mStatus != WithdrawRecord.WITHDRAW_FAILED) {
                                CacheManager2 cacheManager22 = CacheManager2.instance;
                                if (!cacheManager22.isFinishNewbieWithdraw01(RichOXManager.this.context)) {
                                    cacheManager22.setFinishNewbieWithdraw01(RichOXManager.this.context, true);
                                }
                                if (!cacheManager22.hasReportedFb(RichOXManager.this.context, "o_newbiewithdraw_withdraw01_success")) {
                                    EventReporter.reportFBWithdraw01(RichOXManager.this.context);
                                    cacheManager22.markFbReported(RichOXManager.this.context, "o_newbiewithdraw_withdraw01_success");
                                }
                            } else if (WithdrawUrlMatcher.isInviteWithdraw(withdrawRecord.mMissionId)) {
                                // Walks the invite records keeping the largest request timestamp.
                                // For example, timestamps 100, 300, 200 write the statuses of 100
                                // and then 300, and the status of 200 is not written.
                                long requestTimeStamp = withdrawRecord.mRequestTimeStamp;
                                // keep the status of the most recent invite withdraw
                                if (requestTimeStamp > latestInviteRequest) {
                                    InvitePrefs.instance.setWithdrawStatus(RichOXManager.this.context, withdrawRecord.mStatus);
                                    latestInviteRequest = requestTimeStamp;
                                }
                            }
                            // Any record requested today counts, whatever its mission type or
                            // status, including failed ones.
                            if (DateUtil.isSameDay(withdrawRecord.mRequestTimeStamp, System.currentTimeMillis())) {
                                withdrewToday = true;
                            }
                            // Sums cash across all mission types except failed ones. For example,
                            // 0.5 and 2.0 non-failed plus a failed 1.0 stores 2.5. The threshold
                            // is written only when there is at least one record, so an empty list
                            // leaves the stored value unchanged.
                            if (withdrawRecord.mStatus != WithdrawRecord.WITHDRAW_FAILED) {
                                cashTotal += withdrawRecord.mCashAmount;
                            }
                        }
                        InvitePrefs.instance.setThresholdAmount(RichOXManager.this.context, (float) cashTotal);
                    }
                    // The two blocks below are exclusive because they test withdrewToday with
                    // opposite values. Each check time is written at most once per calendar day,
                    // because it is skipped while the stored time is already today.
                    boolean enoughCoins = coinBalance >= 80000;
                    if (withdrewToday && enoughCoins) {
                        CheckTimeCache checkTimeCache = CheckTimeCache.instance;
                        long withdrawnCheckTime = checkTimeCache.getWithdrawnCheckTime(RichOXManager.this.context);
                        if (!DateUtil.isSameDay(withdrawnCheckTime, System.currentTimeMillis())) {
                            checkTimeCache.setWithdrawnCheckTime(RichOXManager.this.context, System.currentTimeMillis());
                        }
                    }
                    if (enoughCoins && !withdrewToday) {
                        CheckTimeCache checkTimeCache2 = CheckTimeCache.instance;
                        long notWithdrawnCheckTime = checkTimeCache2.getNotWithdrawnCheckTime(RichOXManager.this.context);
                        if (!DateUtil.isSameDay(notWithdrawnCheckTime, System.currentTimeMillis())) {
                            checkTimeCache2.setNotWithdrawnCheckTime(RichOXManager.this.context, System.currentTimeMillis());
                        }
                    }
                }
                // The flag is cleared before the callback runs, so a callback may start another
                // query immediately.
                RichOXManager.this.assetQuerying = false;
                if (callback != null) {
                    callback.onSuccess(assetInfo);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                // The failure path clears the in-flight flag too; otherwise every later query
                // would be dropped.
                RichOXManager.this.assetQuerying = false;
                LogUtil2.log(RichOXManager.TAG, "query asset info fail : " + code + ", " + msg);
                if (callback != null) {
                    callback.onFailed(code, msg);
                }
            }
        });
    }

    /**
     * Compares the current truncated ticket amount and the given coin balance with the last cached
     * values, and does nothing when both match. On a change it caches the new amounts first, so
     * after the seven-day window the amounts are still tracked but no user value is requested.
     */
    public final void syncAssetValues(final int metaBalance) {
        CacheManager2 cacheManager2 = CacheManager2.instance;
        final int ticketAmountLastTime = cacheManager2.getTicketAmountLastTime(this.context);
        final int coinAmountLastTime = cacheManager2.getCoinAmountLastTime(this.context);
        if (ticketAmountLastTime != ((int) this.ticketAmount) || coinAmountLastTime != metaBalance) {
            cacheManager2.setTicketAmountLastTime(this.context, (int) this.ticketAmount);
            cacheManager2.setCoinAmountLastTime(this.context, metaBalance);
            long cachedCreatedTime = UserUtil.getCachedCreatedTime(this.context);
            // only within seven days of the cached creation time
            if (cachedCreatedTime <= 0 || System.currentTimeMillis() - cachedCreatedTime >= 604800000) {
                return;
            }
            // The previously stored user value is the baseline for the delta reported below.
            final float currentMetaUserValue = cacheManager2.getCurrentMetaUserValue(this.context);
            MetaUserManager.getInstance().requestUserValue(this.context, new MetaUserManager.UserValueListener() {
                @Override
                public void onSuccess(float currentValue) {
                    // Only a changed value is reported. For example, a stored value of 1.20 and a
                    // new value of 1.50 send a delta of about 0.30 to each revenue reporter, while
                    // the profile and ArpuTracker receive the total 1.50. The baseline is then
                    // updated to 1.50.
                    if (Math.abs(currentValue - currentMetaUserValue) > 0.0f) {
                        RangersAppLogHelper.setProfileAppMetaRev(currentValue);
                        AdjustHelper.trackCheckoutRevenue(RichOXManager.this.context, currentValue - currentMetaUserValue);
                        FirebaseHelper.reportTotalAdsRevenue(RichOXManager.this.context, currentValue - currentMetaUserValue);
                        EventReporter.reportPurchase(RichOXManager.this.context, currentValue - currentMetaUserValue);
                        CacheManager2.instance.setCurrentMetaUserValue(RichOXManager.this.context, currentValue);
                        ArpuTracker.getInstance().trackArpu(RichOXManager.this.context, currentValue);
                    }
                }

                // Failures are ignored, so the stored baseline stays and the missed delta is
                // included the next time amounts change and a request succeeds.
                @Override
                public void onFail(int code, String message) {
                }
            });
        }
    }

    /**
     * Reads the key through the SDK toolkit; the callback may be null, and only a successful
     * response carries data.
     */
    public void getUserData(String key, final RichoxCallback<UserData> callback) {
        ToolKits.getInstance().getUserData(this.context, key, new GetUserDataListener() {
            @Override
            public void onFinish(UserDataResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(response.getData());
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * Logs the key and value, then saves them. The listener yields only a boolean, so a failure is
     * reported as code -1 with an empty message.
     */
    public void saveUserData(String key, String value, final RichoxCallback<Boolean> callback) {
        LogUtil2.log(TAG, "KEY : " + key + " value: " + value);
        ToolKits.getInstance().saveUserData(this.context, key, value, new SaveUserDataListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    if (callback != null) {
                        callback.onSuccess(true);
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(-1, "");
                }
            }
        });
    }

    public void setUserBound(boolean isBound) {
        this.userBound = isBound;
    }

    /**
     * Does nothing when not initialized, so the callback is never called in that case. On success
     * the JSON string is parsed with Gson into TransformResult, passed on, and then balances are
     * refreshed.
     */
    public void exchangeAsset(String assetName, int count, final RichoxCallback<TransformResult> callback) {
        if (this.initialized) {
            RichOXWithdraw.getInstance().exchangeAsset(this.context, 1366, assetName, count, new WithdrawCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    TransformResult transformResult = new Gson().fromJson(s, TransformResult.class);
                    callback.onSuccess(transformResult);
                    RichOXManager.this.refreshAssets();
                }

                @Override
                public void onFailed(int code, String msg) {
                    callback.onFailed(code, msg);
                }
            });
        }
    }

    /**
     * Reports the event without a listener, so callers learn nothing about the outcome.
     */
    public void reportEvent2(String eventName, int value) {
        RichOXEvent.getInstance().reportEvent(this.context, eventName, value);
    }

    /**
     * The SDK's boolean result is mapped to onSuccess(true) or onFailed(-1, "").
     */
    public void reportEventWithCallback(String eventName, int value, final RichoxCallback<Boolean> callback) {
        RichOXEvent.getInstance().reportEvent(this.context, eventName, value, new RichOXEvent.ReportEventListener() {
            @Override
            public void onFinish(boolean result) {
                if (result) {
                    if (callback != null) {
                        callback.onSuccess(true);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed(-1, "");
                    }
                }
            }
        });
    }

    /**
     * Runs the mission with an amount of 0, using the context passed in rather than the field.
     * When not initialized, it shows an error toast and fails the callback with -1.
     */
    public void doMission2(Context context, String missionId, final RichoxCallback<MissionResult> callback) {
        if (this.initialized) {
            RichOXWithdraw.getInstance().doMission(context, 1366, missionId, 0, new WithdrawCallback<MissionResult>() {
                @Override
                public void onSuccess(MissionResult missionResult) {
                    if (callback != null) {
                        callback.onSuccess(missionResult);
                    }
                    RichOXManager.this.refreshAssets();
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            });
            return;
        }
        showToast(context, R.string.richox_init_error);
        if (callback != null) {
            callback.onFailed(-1, "not init success");
        }
    }

    /**
     * The amount is truncated toward zero for the SDK, so 2.9 is sent as 2. When not initialized,
     * only the toast is shown and the callback is not called.
     */
    public void doMissionWithAmount(Context context, String missionId, double amount, final RichoxCallback<MissionResult> callback) {
        if (this.initialized) {
            RichOXWithdraw.getInstance().doMission(context, 1366, missionId, (int) amount, new WithdrawCallback<MissionResult>() {
                @Override
                public void onSuccess(MissionResult missionResult) {
                    if (callback != null) {
                        callback.onSuccess(missionResult);
                    }
                    RichOXManager.this.refreshAssets();
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            });
        } else {
            showToast(context, R.string.richox_init_error);
        }
    }

    /**
     * On success it passes the asset list from the withdraw result, or null when the result itself
     * is null, then refreshes balances. When not initialized, only a toast is shown.
     */
    public void globalWithdraw2(Context context, String token, GlobalWithdrawInfo param, final RichoxCallback<List<AssetStock>> callback) {
        if (this.initialized) {
            RichOXWithdraw.getInstance().globalWithdraw(context, 1366, token, param, new WithdrawCallback<WithdrawResult>() {
                @Override
                public void onSuccess(WithdrawResult withdrawResult) {
                    if (callback != null) {
                        callback.onSuccess(withdrawResult != null ? withdrawResult.mAssetList : null);
                    }
                    RichOXManager.this.refreshAssets();
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            });
        } else {
            showToast(context, R.string.richox_init_error);
        }
    }

    /**
     * Unlike the mission calls, this one fails the callback immediately with -1 when not
     * initialized and shows no toast.
     */
    public void queryAssetProcess(String missionId, final RichoxCallback<AssetProcessInfo> callback) {
        if (this.initialized) {
            RichOXWithdraw.getInstance().requestAssetProcessInfo(this.context, 1366, missionId, new WithdrawCallback<AssetProcessInfo>() {
                @Override
                public void onSuccess(AssetProcessInfo assetProcessInfo) {
                    if (callback != null) {
                        callback.onSuccess(assetProcessInfo);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    if (callback != null) {
                        callback.onFailed(code, msg);
                    }
                }
            });
        } else {
            callback.onFailed(-1, "not init");
        }
    }

    /**
     * Binds using getUserId, which may be empty when no id source has a value. This call has no
     * `initialized` check.
     */
    public void bindSnsAccount(String snsType, String snsUserId, String snsToken, final RichoxCallback<RichOXUser> callback) {
        RichOXUserManager.getInstance().bindSnsAccount(this.context, getUserId(this.context), snsType, snsUserId, snsToken, new UserListener() {
            @Override
            public void onFinish(UserResponse response) {
                if (response.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(response.getData());
                        return;
                    }
                    return;
                }
                if (callback != null) {
                    callback.onFailed(response.getCode(), response.getMessage());
                }
            }
        });
    }

    /**
     * The SDK call takes the page index before the page size, the reverse of this method's
     * parameter order, and passes fixed arguments 1 and true.
     */
    public void queryInviteStudents(int pageSize, int pageIndex, final RichoxCallback<Students> callback) {
        if (this.initialized) {
            DateUtil.getDaysAgoMillis(30);
            RichOXUserManager.getInstance().requestVerifiedStudents(this.context, getUserId(this.context), 1, true, pageIndex, pageSize, new StudentsListener() {
                @Override
                public void onFinish(StudentsResponse response) {
                    if (response.isSuccess()) {
                        if (callback != null) {
                            callback.onSuccess(response.getData());
                            return;
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onFailed(response.getCode(), response.getMessage());
                    }
                }
            });
            return;
        }
        callback.onFailed(-1, "not init");
    }

    /**
     * Posts the toast through AppContext's runOnUiThread so that callers on any thread, such as
     * SDK listener code, can use it.
     */
    public final void showToast(final Context context, final int resId) {
        AppContext.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil2.showToast(context, resId);
            }
        });
    }
}
