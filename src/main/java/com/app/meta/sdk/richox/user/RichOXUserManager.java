/*
 * Keeps a RichOX user account in step with the server: each request method builds a JSON body,
 * posts it through RichOXService's user service with Retrofit's asynchronous enqueue, and reports
 * the outcome to an optional listener. Calls that return a user and succeed write the UserResponse
 * to CacheManager and then drop the in-memory `user` field, so the next loadUser parses the fresh
 * cached copy. The cache and that field are the shared state; getUser and getUserId read through
 * them. A listener that is not null is handed a response object on every path, with the type's
 * NULL() placeholder standing in for an empty body or a network failure.
 */
package com.app.meta.sdk.richox.user;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.RichOXService;
import com.app.meta.sdk.richox.invite.BindInviterListener;
import com.app.meta.sdk.richox.invite.StudentsListener;
import com.app.meta.sdk.richox.invite.StudentsResponse;
import com.app.meta.sdk.richox.withdraw.BindWalletListener;
import com.google.gson.Gson;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RichOXUserManager {
    private static final String TAG = "RichOXUserManager";

    /**
     * Values for the snsType argument of bindSnsAccount, which sends them unchanged as
     * "bind_type".
     */
    public interface SnsType {
        String Facebook = "facebook";
        String Google = "google";
        String WeChat = "wechat";
        String Apple = "apple";
        String AliPay = "apy";
    }

    /**
     * Eagerly created shared instance; getInstance returns this same object, and getUserId reaches
     * the cached user through it.
     */
    public static final RichOXUserManager instance = new RichOXUserManager();

    public static RichOXUserManager getInstance() {
        return instance;
    }

    /**
     * In-memory copy of the cached UserResponse. Null means "not loaded yet": loadUser fills it
     * from the cache, and clearUser resets it after every successful cache write so the next read
     * picks up the newest data.
     */
    public UserResponse user;

    /**
     * Resolves the user id by falling back through three sources in order: the id cached by
     * CacheManager, the partner id in the SDK init config, then the id inside the cached RichOX
     * user. For example, with an empty cache and a config id of "u1", "u1" is returned and saved,
     * so the next call finds it in the cache. If every source is empty, the empty value is
     * returned and nothing is saved.
     */
    public String getUserId(final Context context) {
        String userId = CacheManager.INSTANCE.getPartnerUserId(context);
        if (TextUtils.isEmpty(userId)) {
            userId = MetaSDK.getInstance().getInitConfig().getPartnerUserId();
        }

        if (TextUtils.isEmpty(userId)) {
            // Last fallback: the user parsed from the cached registration or refresh response,
            // which is null until one of those succeeded.
            RichOXUser richOXUser = getInstance().getUser(context);
            if (richOXUser != null) {
                userId = richOXUser.getUserId();
            }
        }

        // Saves only a non-empty id that differs from the cached one, so a repeat call with the
        // same id does no write.
        if (!TextUtils.isEmpty(userId) && !userId.equals(CacheManager.INSTANCE.getPartnerUserId(context))) {
            CacheManager.INSTANCE.savePartnerUserId(context, userId);
        }
        return userId;
    }

    /**
     * Returns the user only when the loaded response reports success; an unsuccessful or missing
     * cached response gives null.
     */
    public RichOXUser getUser(final Context context) {
        UserResponse user = loadUser(context);
        if (user != null && user.isSuccess()) {
            return user.getData();
        }
        return null;
    }

    /**
     * Synchronized with clearUser so a parse and a reset cannot interleave. Parsing happens once
     * per reset: later calls reuse the field. When the cache holds nothing, the field stays null
     * and every later call tries the cache again.
     */
    public final synchronized UserResponse loadUser(final Context context) {
        LogUtil.d(TAG, "getUser");
        if (this.user == null) {
            String userResponse = CacheManager.INSTANCE.getUserResponse(context);
            LogUtil.d(TAG, "getUser userResponse: " + userResponse);
            if (!TextUtils.isEmpty(userResponse)) {
                this.user = new Gson().fromJson(userResponse, UserResponse.class);
            }
            LogUtil.d(TAG, "getUser UserResponse: " + this.user);
        }
        return user;
    }

    /**
     * Drops only the in-memory copy; the cached response is untouched, so the next loadUser
     * re-parses whatever was saved last.
     */
    public synchronized void clearUser() {
        this.user = null;
    }

    /**
     * Guest registration: the risky flag is sent as 1 or 0, and inviter_uid is left out of the
     * body entirely when it is null or empty.
     */
    public void registerUserViaGuest(final Context context, final boolean riskyClick, String inviterUid, final UserListener listener) {
        LogUtil.d(TAG, "registerRichOXUserViaGuest");
        JSONObject json = new JSONObject();
        try {
            json.put("is_risky", riskyClick ? 1 : 0);
            if (!TextUtils.isEmpty(inviterUid)) {
                json.put("inviter_uid", inviterUid);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "registerRichOXUserViaGuest: request: " + json.toString());
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        // Runs asynchronously; the shared registration callback caches the user and notifies the
        // listener.
        RichOXService.getInstance().getUserService().registerViaGuest(requestBody).enqueue(newUserCallback(context, "registerRichOXUserViaGuest", listener));
    }

    /**
     * Registers with a Facebook open id and access token; the response goes through the same
     * callback as the guest path.
     */
    public void registerUserViaFacebook(final Context context, final String openId, final String accessToken, final UserListener listener) {
        LogUtil.d(TAG, "registerRichOXUserViaFacebook");
        JSONObject json = new JSONObject();
        try {
            json.put("open_id", openId);
            json.put("access_token", accessToken);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // the access token is left out of the log
        LogUtil.d(TAG, "registerRichOXUserViaFacebook: request: open_id: " + openId);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().registerViaFacebook(requestBody).enqueue(newUserCallback(context, "registerRichOXUserViaFacebook", listener));
    }

    /**
     * Registers with a Google id token; handled by the same callback as the other registration
     * paths.
     */
    public void registerUserViaGoogle(final Context context, final String idToken, final UserListener listener) {
        LogUtil.d(TAG, "registerRichOXUserViaGoogle");
        JSONObject json = new JSONObject();
        try {
            json.put("id_token", idToken);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // the id token is left out of the log
        LogUtil.d(TAG, "registerRichOXUserViaGoogle: request");
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().registerViaGoogle(requestBody).enqueue(newUserCallback(context, "registerRichOXUserViaGoogle", listener));
    }

    /**
     * Builds the callback shared by the three registration calls; tag only labels the log lines,
     * so each call can be told apart in the logs.
     */
    public final Callback<UserResponse> newUserCallback(final Context context, final String tag, final UserListener listener) {
        return new Callback<UserResponse>() {

            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> rsp) {
                UserResponse userResponse = rsp.body();
                LogUtil.d(TAG, tag + ": onResponse: " + userResponse);
                if (userResponse != null) {
                    if (userResponse.isSuccess()) {
                        RichOXUser user = userResponse.getData();
                        // A success code with no user data is turned into a failure, so the
                        // listener never sees success without a user.
                        if (user == null) {
                            userResponse.setFail().setSubMessage("return success code but User is null");
                        } else {
                            // save user to cache
                            CacheManager.INSTANCE.saveUserResponse(context, userResponse);
                            clearUser();   // clear user in memory to re-init
                            String invitationCode = user.getInvitationCode();
                            // A user without an invitation code triggers a background refresh with
                            // no listener. On success, requestUser caches the refreshed user by
                            // itself. The registration listener does not wait for it and is called
                            // right away with this response.
                            if (TextUtils.isEmpty(invitationCode)) {
                                LogUtil.d(TAG, "User invitationCode is empty, requestUser");
                                requestUser(context, user.getUserId(), null);
                            } else {
                                LogUtil.d(TAG, "User invitationCode: " + invitationCode);
                            }
                        }
                    }
                    // The listener gets the body whether it reported success or failure, including
                    // a success turned into a failure above.
                    if (listener != null) {
                        listener.onFinish(userResponse);
                    }
                } else {
                    // Retrofit leaves the body null for non-2xx HTTP replies; the placeholder
                    // carries the HTTP status code and message instead.
                    LogUtil.e(TAG, tag + ": onResponse: response.body() is null");
                    if (listener != null) {
                        UserResponse user = UserResponse.NULL();
                        user.setCode(rsp.code());
                        user.setMessage(rsp.message());
                        user.setSubMessage("response.body() is null");
                        listener.onFinish(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                LogUtil.d(TAG, tag + ": onFailure");
                t.printStackTrace();
                if (listener != null) {
                    UserResponse user = UserResponse.NULL();
                    user.setMessage(t.getClass().getSimpleName())
                            .setSubMessage(t.getMessage());
                    listener.onFinish(user);
                }
            }
        };
    }

    /**
     * The inviter uid is upper-cased before sending, so "ab12" is sent as "AB12"; a null uid is
     * sent as an empty string.
     */
    public void bindInviter(final Context context, final String userId, final String inviterUid, final BindInviterListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("inviter_uid", inviterUid != null ? inviterUid.toUpperCase() : "");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "bindInviter: request: " + json);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().bindInviter(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> rsp) {
                LogUtil.d(TAG, "bindInviter: onResponse");
                NoDataResponse noDataResponse = rsp.body();
                if (noDataResponse != null) {
                    LogUtil.d(TAG, "bindInviter, noDataResponse is: " + noDataResponse);
                    // Any non-null body, success or not, triggers a user refresh. The listener is
                    // called only after that refresh completes, and it still receives the bind
                    // response, not the refreshed user; the refresh result is only cached by
                    // requestUser.
                    requestUser(context, userId, new UserListener() {

                        @Override
                        public void onFinish(UserResponse response) {
                            if (listener != null) {
                                listener.onFinish(noDataResponse);
                            }
                        }
                    });
                } else {
                    // Both a missing body and a network failure give a bare NULL() placeholder
                    // with no HTTP code or error text.
                    LogUtil.e(TAG, "bindInviter, noDataResponse is null");
                    if (listener != null) {
                        listener.onFinish(NoDataResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.d(TAG, "bindInviter: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(NoDataResponse.NULL());
                }
            }
        });
    }

    /**
     * Links a social account to the user: snsType is sent as bind_type (see SnsType), openId as
     * sns_id and idToken as bind_code.
     */
    public void bindSnsAccount(final Context context, final String userId, final String snsType, String openId, String idToken, final UserListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("bind_type", snsType);
            json.put("sns_id", openId);
            json.put("bind_code", idToken);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        // the bind code is left out of the log
        LogUtil.d(TAG, "bindSnsAccount: request: user_id: " + userId + ", bind_type: " + snsType + ", sns_id: " + openId);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().bindSnsAccount(requestBody).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> rsp) {
                LogUtil.d(TAG, "bindSnsAccount: onResponse");
                UserResponse userResponse = rsp.body();
                if (userResponse != null) {
                    LogUtil.d(TAG, "bindSnsAccount, userResponse is: " + userResponse);
                    // Only a successful reply replaces the cached user and resets the in-memory
                    // copy; a failed one leaves both as they were.
                    if (userResponse.isSuccess()) {
                        // save user to cache
                        CacheManager.INSTANCE.saveUserResponse(context, userResponse);
                        clearUser();   // clear user in memory to re-init
                    }
                    if (listener != null) {
                        listener.onFinish(userResponse);
                    }
                } else {
                    LogUtil.e(TAG, "bindSnsAccount, userResponse is null");
                    if (listener != null) {
                        // The placeholder keeps the HTTP status code and appends a note to the
                        // HTTP message, for example "Not Found, UserResponse is null".
                        UserResponse user = UserResponse.NULL();
                        user.setCode(rsp.code());
                        user.setMessage(rsp.message() + ", UserResponse is null");
                        listener.onFinish(user);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                LogUtil.d(TAG, "bindSnsAccount: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    // Only the exception text is kept; unlike the registration callback, no class
                    // name is recorded.
                    UserResponse user = UserResponse.NULL();
                    user.setMessage(t.getMessage());
                    listener.onFinish(user);
                }
            }
        });
    }

    /**
     * Sends the account and distinct ids and passes the reply through; neither the cached nor the
     * in-memory user is changed.
     */
    public void bindTAInfo(final Context context, String accountId, String distinctId, final BindTAInfoListener listener) {
        LogUtil.d(TAG, "bindTAInfo");
        JSONObject json = new JSONObject();
        try {
            json.put("account_id", accountId);
            json.put("distinct_id", distinctId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "bindTAInfo: request: " + json);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().bindTAInfo(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> rsp) {
                LogUtil.d(TAG, "bindTAInfo: onResponse");
                NoDataResponse noDataResponse = rsp.body();
                if (noDataResponse != null) {
                    LogUtil.d(TAG, "bindTAInfo, noDataResponse is: " + noDataResponse);
                    if (listener != null) {
                        listener.onFinish(noDataResponse);
                    }
                } else {
                    LogUtil.e(TAG, "bindTAInfo, noDataResponse is null");
                    if (listener != null) {
                        listener.onFinish(NoDataResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.d(TAG, "bindTAInfo: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(NoDataResponse.NULL());
                }
            }
        });
    }

    /**
     * Sends walletId under the "bind_type" key with wallet_info beside it. The reply is passed
     * straight to the listener, with no user refresh or cache write.
     */
    public void bindWallet(final Context context, final String userId, String walletId, String walletInfo, final BindWalletListener listener) {
        LogUtil.d(TAG, "bindWallet");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("bind_type", walletId);
            json.put("wallet_info", walletInfo);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "bindWallet: request: " + json);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().bindWallet(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> rsp) {
                LogUtil.d(TAG, "bindWallet: onResponse");
                NoDataResponse noDataResponse = rsp.body();
                if (noDataResponse != null) {
                    LogUtil.d(TAG, "bindWallet, noDataResponse is: " + noDataResponse);
                    if (listener != null) {
                        listener.onFinish(noDataResponse);
                    }
                } else {
                    LogUtil.e(TAG, "bindWallet, noDataResponse is null");
                    if (listener != null) {
                        listener.onFinish(NoDataResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.d(TAG, "bindInviter: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(NoDataResponse.NULL());
                }
            }
        });
    }

    /**
     * Fetches the user by id, and on success replaces the cached and in-memory user. The listener
     * may be null, as in the background refresh started by registration and bindInviter.
     */
    public void requestUser(final Context context, final String userId, final UserListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "requestUser: request: " + json);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().requestUser(requestBody).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> rsp) {
                LogUtil.d(TAG, "requestUser: onResponse");
                UserResponse userResponse = rsp.body();
                // A non-null body goes to the listener even when it reports failure; only the
                // cache update depends on success.
                if (userResponse != null) {
                    LogUtil.d(TAG, "requestUser, userResponse is: " + userResponse);
                    if (userResponse.isSuccess()) {
                        // save user to cache
                        CacheManager.INSTANCE.saveUserResponse(context, userResponse);
                        clearUser();   // clear user in memory to re-init
                    }
                    if (listener != null) {
                        listener.onFinish(userResponse);
                    }
                } else {
                    // Unlike the registration callback, a null body and a failure both give a bare
                    // NULL() with no HTTP code or error text.
                    LogUtil.e(TAG, "requestUser, userResponse is null");
                    if (listener != null) {
                        listener.onFinish(UserResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                LogUtil.d(TAG, "requestUser: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(UserResponse.NULL());
                }
            }
        });
    }

    /**
     * Paging values are sent unchanged with no range check, so the server decides how to treat a
     * zero or negative page size or page number.
     */
    public void requestStudents(final Context context, final String userId, final int level, final int pageSize, final int curPage, final StudentsListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("level", level);
            json.put("page_size", pageSize);
            json.put("cur_page", curPage);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "requestStudents: request: " + json);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().requestStudents(requestBody).enqueue(new Callback<StudentsResponse>() {
            @Override
            public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> rsp) {
                LogUtil.d(TAG, "requestStudents: onResponse");
                StudentsResponse studentsResponse = rsp.body();
                if (studentsResponse != null) {
                    LogUtil.d(TAG, "requestStudents, studentsResponse is: " + studentsResponse);
                    if (listener != null) {
                        listener.onFinish(studentsResponse);
                    }
                } else {
                    LogUtil.e(TAG, "requestStudents, studentsResponse is null");
                    if (listener != null) {
                        listener.onFinish(StudentsResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentsResponse> call, Throwable t) {
                LogUtil.d(TAG, "requestStudents: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(StudentsResponse.NULL());
                }
            }
        });
    }

    /**
     * Uses the same service call as requestStudents and adds a verified flag sent as 1 or 0; the
     * reply is handled the same way.
     */
    public void requestVerifiedStudents(final Context context, final String userId, final int level, final boolean verified, final int pageSize, final int curPage, final StudentsListener listener) {
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("level", level);
            json.put("verified", verified ? 1 : 0);
            json.put("page_size", pageSize);
            json.put("cur_page", curPage);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "requestVerifiedStudents: request: " + json);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().requestStudents(requestBody).enqueue(new Callback<StudentsResponse>() {
            @Override
            public void onResponse(Call<StudentsResponse> call, Response<StudentsResponse> rsp) {
                LogUtil.d(TAG, "requestVerifiedStudents: onResponse");
                StudentsResponse studentsResponse = rsp.body();
                if (studentsResponse != null) {
                    LogUtil.d(TAG, "requestVerifiedStudents, studentsResponse is: " + studentsResponse);
                    if (listener != null) {
                        listener.onFinish(studentsResponse);
                    }
                } else {
                    LogUtil.e(TAG, "requestVerifiedStudents, studentsResponse is null");
                    if (listener != null) {
                        listener.onFinish(StudentsResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<StudentsResponse> call, Throwable t) {
                LogUtil.d(TAG, "requestStudents: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(StudentsResponse.NULL());
                }
            }
        });
    }

    /**
     * Sends only the server request: the cached user response and the in-memory field are not
     * touched here, so loadUser keeps returning the earlier user after this call.
     */
    public void cancelUser(Context context, String userId, final CancelUserListener listener) {
        LogUtil.d(TAG, "cancelUser");
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "cancelUser: request: " + json);
        RequestBody requestBody = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, json.toString());
        RichOXService.getInstance().getUserService().cancelUser(requestBody).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> rsp) {
                LogUtil.d(TAG, "cancelUser: onResponse");
                NoDataResponse noDataResponse = rsp.body();
                // The reply is passed through as is, so the listener must check its code to tell
                // success from failure.
                if (noDataResponse != null) {
                    LogUtil.d(TAG, "cancelUser, noDataResponse is: " + noDataResponse);
                    if (listener != null) {
                        listener.onFinish(noDataResponse);
                    }
                } else {
                    LogUtil.e(TAG, "cancelUser, noDataResponse is null");
                    if (listener != null) {
                        listener.onFinish(NoDataResponse.NULL());
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.d(TAG, "cancelUser: onFailure");
                t.printStackTrace();
                if (listener != null) {
                    listener.onFinish(NoDataResponse.NULL());
                }
            }
        });
    }
}
