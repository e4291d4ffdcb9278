/*
 * Process-wide singleton that sits in front of the PlayWell user API and answers profile questions
 * for the current user. The account, Gmail and guest login flows each send a register_start event,
 * then a register_end event that carries the elapsed time and a result code, and then report to an
 * optional listener. The other remote calls turn API callbacks into listener calls and send no
 * events. Profile getters read a PlayWell user record that is loaded from CacheManager on first
 * use into a shared field, and many fall back to the MetaUser and RichOXUser records in that
 * order.
 */
package com.app.meta.sdk.api.user.playwell;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.user.GoogleInfo;
import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.cache.AegisCache;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.gaid.GaidUtil;
import com.app.meta.sdk.playwell.user.PlayWellUserApi;
import com.app.meta.sdk.richox.user.RichOXUser;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.app.meta.sdk.ui.login.LoginResult;

import org.json.JSONObject;

/**
 * PlayWell user manager.
 */

public class PlayWellUserManager {

    /**
     * Log tag passed to LogUtil for every message from this class.
     */
    private static final String TAG = "PlayWellUserManager";

    /**
     * Created eagerly when the class loads and handed out by getInstance, so every caller shares
     * the same cached user field.
     */
    public static PlayWellUserManager instance = new PlayWellUserManager();

    /**
     * In-memory copy of the PlayWell user. Null means it has not been loaded yet, was cleared, or
     * the cache had none. It is only read and written inside the synchronized getPlayWellUser and
     * clearUser.
     */
    public PlayWellUserInfo playWellUserInfo;

    public static PlayWellUserManager getInstance() {
        return instance;
    }

    /**
     * The start time is taken before the request, and each callback works out its own duration
     * from it. On failure the API's MetaResult is wrapped into a LoginResult, so this flow shares
     * the LoginListener type with gmailLogin, whose API already fails with a LoginResult. Events
     * are sent even when listener is null.
     */
    public void accountLogin(final Context context, String password, final LoginListener listener) {
        final long startTime = System.currentTimeMillis();
        // register_start goes out before the network call, so every register_end from this flow
        // has a matching start event.
        MetaEventManager.sendEvent(context, "register_start");
        PlayWellUserApi.accountLogin(context, password, new PlayWellUserApi.AccountLoginCallback() {
            @Override
            public void onFail(MetaResult result) {
                LogUtil.d(TAG, "accountLogin onFail, result: " + result);
                JSONObject jsonObject = new JSONObject();
                try {
                    // JSONObject.put can throw JSONException. It is caught so register_end is
                    // still sent, just with an empty payload.
                    jsonObject.put("duration", System.currentTimeMillis() - startTime);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // On failure the server result code goes into register_end. For example, a start
                // at 1000 ms and a failure at 2500 ms send the code with duration 1500.
                MetaEventManager.sendEvent(context, "register_end", result.getCode(), jsonObject);

                if (listener != null) {
                    listener.onFail(new LoginResult(result));
                }
            }

            @Override
            public void onSuccess(PlayWellUserInfo dto) {
                LogUtil.d(TAG, "accountLogin onSuccess: " + dto);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("duration", System.currentTimeMillis() - startTime);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // Code 0 marks success in register_end; failures carry the result's own code.
                MetaEventManager.sendEvent(context, "register_end", 0, jsonObject);

                if (listener != null) {
                    listener.onSuccess(dto);
                }
            }
        });
    }
    /**
     * Pure pass-through to the API with no events or logging. The listener may be null, in which
     * case the result is dropped.
     */
    public void bindGmail(Context context, String accessToken, String clientId, final BindGmailListener listener) {
        PlayWellUserApi.bindGmail(context, accessToken, clientId, new PlayWellUserApi.BindGmailCallback() {
            @Override
            public void onFail(LoginResult result) {
                if (listener != null) {
                    listener.onFail(result);
                }
            }

            @Override
            public void onSuccess(PlayWellUserInfo dto) {
                if (listener != null) {
                    listener.onSuccess(dto);
                }
            }
        });
    }

    /**
     * The first record that exists decides the answer. A PlayWell user that returns false does not
     * fall through to the MetaUser or RichOX record. With no record at all the answer is false.
     */
    public boolean canInputInviteCode(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        if (playWellUserInfo != null) {
            return playWellUserInfo.canInputInviteCode();
        }

        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        if (metaUser != null) {
            return metaUser.canInputInviteCode();
        }

        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        if (richOXUser != null) {
            return richOXUser.canInputInviteCode();
        }
        return false;
    }

    /**
     * The API reports through one onFinish callback, and isSuccess picks the listener method. A
     * failed response is wrapped in a MetaResult. With a null listener the response is not
     * inspected.
     */
    public void cancelUser(Context context, String reason, final CancelUserListener listener) {
        PlayWellUserApi.cancelUser(context, reason, new PlayWellUserApi.CancelUserCallback() {
            @Override
            public void onFinish(NoDataResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFail(new MetaResult(response));
                    }
                }
            }
        });
    }

    /**
     * Forwards the API's success and failure as they are, logging only failures.
     */
    public void changeDevice(Context context, String accessToken, final ChangeDeviceListener listener) {
        PlayWellUserApi.changeDevice(context, accessToken, new PlayWellUserApi.ChangeDeviceCallback() {
            @Override
            public void onFail(MetaResult result) {
                LogUtil.d(TAG, "gmailLogin onFail, result: " + result);
                if (listener != null) {
                    listener.onFail(result);
                }
            }

            @Override
            public void onSuccess(PlayWellUserInfo dto) {
                if (listener != null) {
                    listener.onSuccess(dto);
                }
            }
        });
    }

    /**
     * Drops only the in-memory copy; this method does not touch CacheManager. The next
     * getPlayWellUser call reloads the user from the cache.
     */
    public synchronized void clearUser() {
        playWellUserInfo = null;
    }

    /**
     * Tries the PlayWell record, then MetaUser's stored id, then AegisCache, stopping at the first
     * non-empty value. Any Exception or Error is swallowed, and the method returns whatever was
     * found before it, possibly the initial empty string.
     */
    public String getAegisUId(Context context) {
        String aegisUId = "";
        try {
            PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
            if (playWellUserInfo != null) {
                aegisUId = playWellUserInfo.getAegisUId();
            }
            if (TextUtils.isEmpty(aegisUId)) {
                aegisUId = MetaUser.getAegisId(context);
            }
            if (TextUtils.isEmpty(aegisUId)) {
                aegisUId = AegisCache.INSTANCE.getAegisId(context);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return aegisUId;
    }

    /**
     * Uses the PlayWell metaUId, then the MetaUser user id. The RichOX record is not consulted
     * here. The result is empty when neither record exists.
     */
    public String getAppMetaUId(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        String uid = "";
        if (playWellUserInfo != null) {
            uid = playWellUserInfo.getMetaUId();
        }
        if (TextUtils.isEmpty(uid)) {
            MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
            if (metaUser != null) {
                uid = metaUser.getUserId();
            }
        }
        return uid;
    }

    /**
     * All three records are fetched up front, and the first non-empty avatar wins.
     * TextUtils.isEmpty treats null as empty, so if the last source tried returns null, the result
     * is null rather than "".
     */
    public String getAvatarUrl(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        String avatarUrl = "";
        if (playWellUserInfo != null) {
            avatarUrl = playWellUserInfo.getAvatarUrl();
        }
        if (TextUtils.isEmpty(avatarUrl) && metaUser != null) {
            avatarUrl = metaUser.getAvatarUrl();
        }
        if (TextUtils.isEmpty(avatarUrl) && richOXUser != null) {
            avatarUrl = richOXUser.getAvatarUrl();
        }
        return avatarUrl;
    }

    /**
     * Same precedence as getAvatarUrl: PlayWell, then MetaUser, then RichOX, taking the first
     * non-empty country code. A null from the last source tried is returned as null.
     */
    public String getCountryCode(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        String countryCode = "";
        if (playWellUserInfo != null) {
            countryCode = playWellUserInfo.getCountryCode();
        }
        if (TextUtils.isEmpty(countryCode) && metaUser != null) {
            countryCode = metaUser.getCountryCode();
        }
        if (TextUtils.isEmpty(countryCode) && richOXUser != null) {
            countryCode = richOXUser.getCountryCode();
        }
        return countryCode;
    }

    /**
     * The source is chosen by which record exists, not by its value. A PlayWell record whose
     * created time is 0 returns 0 without trying the other records. The result is 0 when no record
     * exists.
     */
    public long getCreatedTime(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        if (playWellUserInfo != null) {
            return playWellUserInfo.getCreatedTime();
        } else if (metaUser != null) {
            return metaUser.getCreatedTime();
        } else if (richOXUser != null) {
            return richOXUser.getCreatedTime();
        }
        return 0;
    }

    /**
     * Returns the device GAID; when it is empty and the cache flag is set,
     * falls back to the cached user's test GAID.
     *
     * @param context context
     * @return sdk Gaid
     */
    public String getGaid(Context context) {
        // The device GAID from GaidUtil is preferred whenever it is non-empty.
        String gaid = GaidUtil.getGaid(context);
        // The test GAID is used only when both conditions hold: the device GAID is empty and
        // CacheManager reports an account login. Otherwise an empty GAID is returned as it is.
        if (TextUtils.isEmpty(gaid) && CacheManager.INSTANCE.isAccountLogin(context)) {
            PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
            if (playWellUserInfo != null) {
                gaid = playWellUserInfo.getTestGaid();
            }
        }
        return gaid;
    }

    /**
     * Checks the PlayWell Google email, then the RichOX one; the MetaUser record is skipped here.
     * Either a missing record or missing GoogleInfo leads to the next source, and the result is ""
     * when none yields an email.
     */
    public String getGmailAccount(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        String account = "";
        if (playWellUserInfo != null) {
            GoogleInfo googleInfo = playWellUserInfo.getGoogleInfo();
            if (googleInfo != null) {
                account = googleInfo.getEmail();
            }
        }
        if (TextUtils.isEmpty(account)) {
            RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
            if (richOXUser != null) {
                GoogleInfo googleInfo = richOXUser.getGoogleInfo();
                if (googleInfo != null) {
                    account = googleInfo.getEmail();
                }
            }
        }
        return account;
    }

    /**
     * Unlike the presence-based getters, this one moves on when a record exists but has no
     * GoogleInfo. For example, a PlayWell user without GoogleInfo and a MetaUser with GoogleInfo
     * returns the MetaUser's. The result is null when no record has GoogleInfo.
     */
    public GoogleInfo getGoogleInfo(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        if (playWellUserInfo != null && playWellUserInfo.getGoogleInfo() != null) {
            return playWellUserInfo.getGoogleInfo();
        } else if (metaUser != null && metaUser.getGoogleInfo() != null) {
            return metaUser.getGoogleInfo();
        } else if (richOXUser != null && richOXUser.getGoogleInfo() != null) {
            return richOXUser.getGoogleInfo();
        } else {
            return null;
        }
    }

    /**
     * Presence-based like getCreatedTime: the first record that exists supplies the version code,
     * even 0. The RichOX record is used only when both others are null. The result is 0 when none
     * exist.
     */
    public int getInitAppVerCode(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        if (playWellUserInfo != null) {
            return playWellUserInfo.getInitAppVerCode();
        } else if (metaUser != null) {
            return metaUser.getInitAppVerCode();
        }
        if (richOXUser != null) {
            return richOXUser.getInitAppVerCode();
        }
        return 0;
    }

    /**
     * Presence-based: the first record that exists supplies the install time, with no fallback on
     * a 0 value. The result is 0 when no record exists.
     */
    public long getInstallTime(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        if (playWellUserInfo != null) {
            return playWellUserInfo.getInstallTime();
        } else if (metaUser != null) {
            return metaUser.getInstallTime();
        } else if (richOXUser != null) {
            return richOXUser.getInstallTime();
        }
        return 0;
    }

    /**
     * Only the first record that exists is inspected, and Google is checked before Facebook.
     * Anything else gives Guest. For example, a PlayWell user with neither linked returns Guest
     * even if the MetaUser record has GoogleInfo. This method never returns Account.
     */
    public LoginType getLoginType(Context context) {
        PlayWellUserInfo userInfo = getPlayWellUser(context);
        MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
        RichOXUser richOXUser = RichOXUserManager.getInstance().getUser(context);
        if (userInfo != null) {
            if (userInfo.getGoogleInfo() != null) {
                return LoginType.Google;
            } else if (userInfo.getFacebookInfo() != null) {
                return LoginType.Facebook;
            }
        } else if (metaUser != null) {
            if (metaUser.getGoogleInfo() != null) {
                return LoginType.Google;
            } else if (metaUser.getFacebookInfo() != null) {
                return LoginType.Facebook;
            }
        } else if (richOXUser != null) {
            if (richOXUser.getGoogleInfo() != null) {
                return LoginType.Google;
            } else if (richOXUser.getFacebookInfo() != null) {
                return LoginType.Facebook;
            }
        }
        return LoginType.Guest;
    }

    /**
     * Reads only the PlayWell record, with no fallback. The result is "" when no PlayWell user is
     * loaded or cached.
     */
    public String getPlayWellUId(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        if (playWellUserInfo != null) {
            return playWellUserInfo.getPlayWellUserId();
        }
        return "";
    }

    /**
     * Lazy load from CacheManager. Synchronization makes concurrent first reads share one load
     * into the field. If the cache returns null, the field stays null and the next call tries the
     * cache again.
     */
    public synchronized PlayWellUserInfo getPlayWellUser(Context context) {
        if (playWellUserInfo == null) {
            playWellUserInfo = CacheManager.INSTANCE.getPlayWellUser(context);
        }
        return playWellUserInfo;
    }

    /**
     * Uses the PlayWell record's RichOX id, then falls back to RichOXUserManager's user id when
     * that is empty or no PlayWell user exists.
     */
    public String getRichOXUId(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        String uid = "";
        if (playWellUserInfo != null) {
            uid = playWellUserInfo.getRichOXUId();
        }
        if (TextUtils.isEmpty(uid)) {
            uid = RichOXUserManager.getInstance().getUserId(context);
        }
        return uid;
    }

    /**
     * Read straight from AegisCache; no user record is involved.
     */
    public String getShuMengId(Context context) {
        return AegisCache.INSTANCE.getSmId(context);
    }

    /**
     * The token comes only from the PlayWell record. The result is "" when there is no PlayWell
     * user, or whatever getToken returns otherwise.
     */
    public String getUserToken(Context context) {
        PlayWellUserInfo playWellUserInfo = getPlayWellUser(context);
        String token = "";
        if (playWellUserInfo != null) {
            token = playWellUserInfo.getToken();
        }
        return token;
    }

    /**
     * Same event and timing pattern as accountLogin, with inviterId passed on to the API. Here the
     * API already fails with a LoginResult, so it reaches the listener unwrapped.
     */
    public void gmailLogin(final Context context, String accessToken, String clientId, String inviterId, final LoginListener listener) {
        final long startTime = System.currentTimeMillis();
        MetaEventManager.sendEvent(context, "register_start");
        PlayWellUserApi.gmailLogin(context, accessToken, clientId, inviterId, new PlayWellUserApi.GmailLoginCallback() {
            @Override
            public void onFail(LoginResult result) {
                LogUtil.d(TAG, "gmailLogin onFail, result: " + result);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("duration", System.currentTimeMillis() - startTime);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // The failure's own code is reported, with the duration measured from startTime.
                MetaEventManager.sendEvent(context, "register_end", result.getCode(), jsonObject);

                if (listener != null) {
                    listener.onFail(result);
                }
            }

            @Override
            public void onSuccess(PlayWellUserInfo dto) {
                LogUtil.d(TAG, "gmailLogin onSuccess: " + dto);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("duration", System.currentTimeMillis() - startTime);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // Success is reported as code 0 with the elapsed duration.
                MetaEventManager.sendEvent(context, "register_end", 0, jsonObject);

                if (listener != null) {
                    listener.onSuccess(dto);
                }
            }
        });
    }

    /**
     * Same event and timing pattern as accountLogin. The API's MetaResult failure is wrapped in a
     * LoginResult for the shared LoginListener.
     */
    public void guestLogin(final Context context, String inviterId, final LoginListener listener) {
        final long startTime = System.currentTimeMillis();
        MetaEventManager.sendEvent(context, "register_start");
        PlayWellUserApi.guestLogin(context, inviterId, new PlayWellUserApi.GuestLoginCallback() {
            @Override
            public void onFail(MetaResult result) {
                LogUtil.d(TAG, "guestLogin onFail, result: " + result);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("duration", System.currentTimeMillis() - startTime);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // Failure code and duration go into register_end before the listener is called.
                MetaEventManager.sendEvent(context, "register_end", result.getCode(), jsonObject);

                if (listener != null) {
                    listener.onFail(new LoginResult(result));
                }
            }

            @Override
            public void onSuccess(PlayWellUserInfo dto) {
                LogUtil.d(TAG, "guestLogin onSuccess: " + dto);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("duration", System.currentTimeMillis() - startTime);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
                // Code 0 with the duration marks a successful guest registration.
                MetaEventManager.sendEvent(context, "register_end", 0, jsonObject);

                if (listener != null) {
                    listener.onSuccess(dto);
                }
            }
        });
    }

    /**
     * Same onFinish-to-listener mapping as cancelUser. This method does not call clearUser, so the
     * in-memory user stays until something else clears it.
     */
    public void logout(Context context, String reason, final LogoutListener listener) {
        PlayWellUserApi.logout(context, reason, new PlayWellUserApi.LogoutCallback() {
            @Override
            public void onFinish(NoDataResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFail(new MetaResult(response));
                    }
                }
            }
        });
    }

    /**
     * Logs both outcomes and forwards them. On success the listener gets a
     * PlayWellThirdAccountInfo rather than a user record.
     */
    public void queryAccountInfo(Context context, String gmailAccountEmail, final QueryThirdAccountListener listener) {
        PlayWellUserApi.queryAccountInfo(context, gmailAccountEmail, new PlayWellUserApi.QueryAccountCallback() {
            @Override
            public void onFail(MetaResult result) {
                LogUtil.d(TAG, "queryAccountInfo onFail, result: " + result);
                if (listener != null) {
                    listener.onFail(result);
                }
            }

            @Override
            public void onSuccess(PlayWellThirdAccountInfo dto) {
                LogUtil.d(TAG, "queryAccountInfo onSuccess: " + dto);
                if (listener != null) {
                    listener.onSuccess(dto);
                }
            }
        });
    }

    /**
     * Sends the access token and params to the API, then maps onFinish to onSuccess or to onFail
     * with a MetaResult built from the response.
     */
    public void updateInfo(Context context, String accessToken, UpdateInfoParams param, final UpdateInfoListener listener) {
        PlayWellUserApi.updateInfo(context, accessToken, param, new PlayWellUserApi.UpdateInfoCallback() {
            @Override
            public void onFinish(NoDataResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFail(new MetaResult(response));
                    }
                }
            }
        });
    }

    /**
     * Values that getLoginType chooses among; in this class only Guest, Facebook and Google are
     * ever returned.
     */
    public enum LoginType {
        Account, Guest, Facebook, Google
    }

    /**
     * Shared by accountLogin, gmailLogin and guestLogin, so every login failure arrives as a
     * LoginResult.
     */
    public interface LoginListener {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(LoginResult result);
    }

    /**
     * Callback for bindGmail; it gets the API's LoginResult on failure.
     */
    public interface BindGmailListener {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(LoginResult result);
    }

    /**
     * Request options for updateInfo. The setters return this so calls can chain, as in new
     * UpdateInfoParams().setShuMengId(id).setForceUpdate(true). Unset fields stay null and false.
     */
    public static class UpdateInfoParams {
        public String mShuMengId;
        public boolean mForceUpdate;

        public String getShuMengId() {
            return mShuMengId;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public UpdateInfoParams setForceUpdate(boolean forceUpdate) {
            this.mForceUpdate = forceUpdate;
            return this;
        }

        public UpdateInfoParams setShuMengId(String shuMengId) {
            this.mShuMengId = shuMengId;
            return this;
        }

        @Override
        public String toString() {
            // Text used when the params are logged, listing both fields.
            return "UpdateInfoParams{" +
                    "mShuMengId='" + mShuMengId + '\'' +
                    ", mForceUpdate=" + mForceUpdate +
                    '}';
        }
    }

    /**
     * Callback for changeDevice; failures arrive as MetaResult, not LoginResult.
     */
    public interface ChangeDeviceListener {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(MetaResult result);
    }

    /**
     * Callback for logout; onFail gets a MetaResult built from the failed response.
     */
    public interface LogoutListener {
        void onSuccess();

        void onFail(MetaResult result);
    }

    /**
     * Callback for queryAccountInfo, which delivers the looked-up account info on success.
     */
    public interface QueryThirdAccountListener {
        void onSuccess(PlayWellThirdAccountInfo accountInfo);

        void onFail(MetaResult result);
    }

    /**
     * Callback for cancelUser; the success callback carries no data.
     */
    public interface CancelUserListener {
        void onSuccess();

        void onFail(MetaResult result);
    }

    /**
     * Callback for updateInfo; onFail receives a MetaResult built from the failed NoDataResponse.
     */
    public interface UpdateInfoListener {
        void onSuccess();

        void onFail(MetaResult result);
    }
}
