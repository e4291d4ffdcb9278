/*
 * Every public request method takes the same path: it fills a JSONObject through put, gets
 * PlayWellUserService from MetaServiceManager, and then either fails at once when there is no
 * service or hands the call to a shared sender. Calls that return a user go through requestUser,
 * using a UserHandler that adapts the result to the caller's own callback type. Calls without a
 * reply body go through requestNoData, and queryAccountInfo handles its own reply. Failure replies
 * are built by serviceNullResponse, emptyBodyResponse and failureResponse, and Gmail failures are
 * turned into a LoginResult by toLoginResult.
 */
package com.app.meta.sdk.playwell.user;

import android.content.Context;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.user.playwell.PlayWellThirdAccountInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.ui.login.LoginResult;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * PlayWell account requests on top of PlayWellUserService. Each method builds the JSON body (the
 * interceptor adds the common device and app fields), sends it and reports through its callback
 * on Retrofit's callback thread. A login, binding or device change that returns a user stores it
 * through MetaSDK.saveUserInfo before the callback runs, so the user is readable from
 * PlayWellUserManager inside onSuccess. A success without a user counts as a failure. Failures
 * without a server reply carry the HTTP status, or code -1 with the exception's class name as
 * message and its text as sub-message.
 */
public class PlayWellUserApi {

    /**
     * Log tag for every request and reply here; requestUser and requestNoData add the operation
     * name after it.
     */
    private static final String TAG = "PlayWellUserApi";

    /**
     * Sends only the ShuMeng id as sm_id and passes false to requestUser, so a guest login never
     * marks the session as an account login in CacheManager.
     */
    public static void guestLogin(final Context context, String smId, final GuestLoginCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "sm_id", smId);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        // With no service the callback runs at once on the caller's thread and no request is sent,
        // unlike network results, which come later on the callback thread.
        if (service == null) {
            callback.onFail(new MetaResult(serviceNullResponse(new LoginResponse())));
            return;
        }
        // The UserHandler only forwards the result; failures reach the caller as a plain
        // MetaResult, so no exchange-asset list is passed on.
        requestUser(context, "guestLogin", service.loginGuest(toRequestBody(body)), false, new UserHandler() {
            @Override
            public void onSuccess(PlayWellUserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onFail(LoginResponse response) {
                callback.onFail(new MetaResult(response));
            }
        });
    }

    /**
     * Logs in to an existing account by its name. After a success CacheManager marks the session
     * as an account login.
     */
    public static void accountLogin(final Context context, String account, final AccountLoginCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "account", account);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            callback.onFail(new MetaResult(serviceNullResponse(new LoginResponse())));
            return;
        }
        // Passing true makes requestUser call CacheManager.setAccountLogin after saveUserInfo and
        // before onSuccess.
        requestUser(context, "accountLogin", service.loginWithAccount(toRequestBody(body)), true, new UserHandler() {
            @Override
            public void onSuccess(PlayWellUserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onFail(LoginResponse response) {
                callback.onFail(new MetaResult(response));
            }
        });
    }

    /**
     * Logs in with a Google account, given by its sign-in token or, without one, by its e-mail.
     */
    public static void gmailLogin(final Context context, String smId, String googleToken, String email, final GmailLoginCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "sm_id", smId);
        // put leaves out a null value, so a call with only an e-mail sends no google_token key,
        // and the other way round.
        put(body, "google_token", googleToken);
        put(body, "email", email);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            // Gmail failures go through toLoginResult so that a reply carrying user data can pass
            // its exchange assets on; this locally built failure has no data, so that list is
            // never set.
            callback.onFail(toLoginResult(serviceNullResponse(new LoginResponse())));
            return;
        }
        requestUser(context, "gmailLogin", service.loginWithGmail(toRequestBody(body)), false, new UserHandler() {
            @Override
            public void onSuccess(PlayWellUserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onFail(LoginResponse response) {
                // For a 5413 reply, the user in the response body supplies the exchange assets
                // that changeDevice will later act on.
                callback.onFail(toLoginResult(response));
            }
        });
    }

    /**
     * Binds a Google account, given by its sign-in token, to the PlayWell user.
     */
    public static void bindGmail(final Context context, String playWellUid, String googleToken, final BindGmailCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "playwell_uid", playWellUid);
        put(body, "google_token", googleToken);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            callback.onFail(toLoginResult(serviceNullResponse(new LoginResponse())));
            return;
        }
        requestUser(context, "bindGmail", service.bindGmail(toRequestBody(body)), false, new UserHandler() {
            @Override
            public void onSuccess(PlayWellUserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onFail(LoginResponse response) {
                callback.onFail(toLoginResult(response));
            }
        });
    }

    /**
     * Moves the account bound on the other device, named by the id the server gave with code
     * 5413, to this device.
     */
    public static void changeDevice(final Context context, String fromDeviceId, final ChangeDeviceCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "from_device_id", fromDeviceId);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            callback.onFail(new MetaResult(serviceNullResponse(new LoginResponse())));
            return;
        }
        // The user returned by the server is saved like a login user, through the same requestUser
        // path.
        requestUser(context, "changeDevice", service.requestChangeDevice(toRequestBody(body)), false, new UserHandler() {
            @Override
            public void onSuccess(PlayWellUserInfo userInfo) {
                callback.onSuccess(userInfo);
            }

            @Override
            public void onFail(LoginResponse response) {
                callback.onFail(new MetaResult(response));
            }
        });
    }

    /**
     * Asks which third-party account the device, named by its ShuMeng id, is bound to. A success
     * without account info counts as a failure.
     */
    public static void queryAccountInfo(Context context, String smId, final QueryAccountCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "sm_id", smId);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            callback.onFail(new MetaResult(serviceNullResponse(new DeviceAccountInfoResponse())));
            return;
        }
        // Uses its own handler instead of requestUser because the reply type differs and nothing
        // is saved on success; the null-body and success-without-data rules are the same.
        service.getDeviceAccountInfo(toRequestBody(body)).enqueue(new Callback<DeviceAccountInfoResponse>() {
            @Override
            public void onResponse(Call<DeviceAccountInfoResponse> call, Response<DeviceAccountInfoResponse> response) {
                DeviceAccountInfoResponse infoResponse = response.body();
                LogUtil.d(TAG, "queryAccountInfo onResponse: " + infoResponse);
                if (infoResponse == null) {
                    callback.onFail(new MetaResult(emptyBodyResponse(new DeviceAccountInfoResponse(), response)));
                    return;
                }
                PlayWellThirdAccountInfo accountInfo = infoResponse.getData();
                if (infoResponse.isSuccess() && accountInfo != null) {
                    callback.onSuccess(accountInfo);
                } else {
                    // Only a reply that claimed success is relabelled; a server failure keeps its
                    // own code and messages.
                    if (infoResponse.isSuccess()) {
                        infoResponse.setFail().setSubMessage("Return success but account info is null");
                    }
                    callback.onFail(new MetaResult(infoResponse));
                }
            }

            @Override
            public void onFailure(Call<DeviceAccountInfoResponse> call, Throwable t) {
                LogUtil.e(TAG, "queryAccountInfo onFailure: " + t);
                callback.onFail(new MetaResult(failureResponse(new DeviceAccountInfoResponse(), t)));
            }
        });
    }

    /**
     * Updates the user's device info: the ShuMeng id and whether the server must rewrite the
     * stored values even when they look the same.
     */
    public static void updateInfo(Context context, String playWellUid, PlayWellUserManager.UpdateInfoParams params, UpdateInfoCallback callback) {
        // params must not be null, because its getters are called before the service check.
        JSONObject body = new JSONObject();
        put(body, "playwell_uid", playWellUid);
        put(body, "sm_id", params.getShuMengId());
        // force_update goes into the body as a JSON boolean.
        put(body, "force_update", params.isForceUpdate());
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            callback.onFinish(serviceNullResponse(NoDataResponse.NULL()));
            return;
        }
        // Both success and failure arrive through the single onFinish, so the caller has to read
        // the result from the NoDataResponse itself.
        requestNoData("updateInfo", service.updateUserInfo(toRequestBody(body)), callback);
    }

    public static void logout(Context context, String playWellUid, LogoutCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "playwell_uid", playWellUid);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            callback.onFinish(serviceNullResponse(NoDataResponse.NULL()));
            return;
        }
        requestNoData("logout", service.logout(toRequestBody(body)), callback);
    }

    /**
     * Deletes the PlayWell account.
     */
    public static void cancelUser(Context context, String playWellUid, CancelUserCallback callback) {
        JSONObject body = new JSONObject();
        put(body, "playwell_uid", playWellUid);
        PlayWellUserService service = MetaServiceManager.getInstance().getPlayWellUserService();
        if (service == null) {
            callback.onFinish(serviceNullResponse(NoDataResponse.NULL()));
            return;
        }
        requestNoData("cancelUser", service.cancelUser(toRequestBody(body)), callback);
    }

    /**
     * Shared by every user-returning call. A null body becomes a failure carrying the HTTP status.
     * A success with a user is saved, optionally marked as an account login, and then passed to
     * onSuccess. Every other reply goes to onFail. The context is kept until the reply arrives.
     */
    public static void requestUser(final Context context, final String name, Call<LoginResponse> call, final boolean accountLogin, final UserHandler handler) {
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse loginResponse = response.body();
                LogUtil.d(TAG, name + " onResponse: " + loginResponse);
                if (loginResponse == null) {
                    handler.onFail(emptyBodyResponse(new LoginResponse(), response));
                    return;
                }
                PlayWellUserInfo userInfo = loginResponse.getData();
                if (loginResponse.isSuccess() && userInfo != null) {
                    MetaSDK.getInstance().saveUserInfo(context, userInfo);
                    if (accountLogin) {
                        CacheManager.INSTANCE.setAccountLogin(context);
                    }
                    handler.onSuccess(userInfo);
                } else {
                    // Example: a reply with a success code and data null is switched to fail, gets
                    // the sub-message, and reaches onFail instead of onSuccess.
                    if (loginResponse.isSuccess()) {
                        loginResponse.setFail().setSubMessage("Return success but PlayWellUserInfo is null");
                    }
                    handler.onFail(loginResponse);
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                LogUtil.e(TAG, name + " onFailure: " + t);
                handler.onFail(failureResponse(new LoginResponse(), t));
            }
        });
    }

    /**
     * Unlike requestUser, this never checks isSuccess: the server reply, an HTTP-status reply or
     * an exception reply is always handed to onFinish.
     */
    public static void requestNoData(final String name, Call<NoDataResponse> call, final NoDataCallback callback) {
        call.enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call, Response<NoDataResponse> response) {
                NoDataResponse noDataResponse = response.body();
                LogUtil.d(TAG, name + " onResponse: " + noDataResponse);
                callback.onFinish(noDataResponse != null ? noDataResponse : emptyBodyResponse(NoDataResponse.NULL(), response));
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.e(TAG, name + " onFailure: " + t);
                callback.onFinish(failureResponse(NoDataResponse.NULL(), t));
            }
        });
    }

    /**
     * The failure of a Gmail login or binding. With code 5413 the reply's user carries the assets
     * the user may exchange when moving the account to this device.
     */
    public static LoginResult toLoginResult(LoginResponse response) {
        // The MetaResult comes from the reply's code and messages; the exchange-asset list is set
        // only when the reply carries user data, otherwise it stays unset.
        LoginResult result = new LoginResult(new MetaResult(response));
        PlayWellUserInfo userInfo = response.getData();
        if (userInfo != null) {
            result.setExchangeAssetInfoList(userInfo.getExchangeAssetInfos());
        }
        return result;
    }

    /**
     * Bounded by the SDK's own Response type so each reply class keeps its type; the same instance
     * is marked as failed and returned for chaining.
     */
    public static <R extends com.app.meta.sdk.core.meta.webservice.response.Response<?>> R serviceNullResponse(R response) {
        response.setFail().setMessage("PlayWellUserService is null");
        return response;
    }

    /**
     * A reply without a body: the HTTP status code and reason phrase.
     */
    public static <R extends com.app.meta.sdk.core.meta.webservice.response.Response<?>> R emptyBodyResponse(R response, Response<?> httpResponse) {
        // setFail is not called; the reply's code becomes the HTTP status instead, so a 502 with
        // no body gives code 502 and its reason phrase as the message.
        response.setCode(httpResponse.code()).setMessage(httpResponse.message()).setSubMessage("response body is null");
        return response;
    }

    public static <R extends com.app.meta.sdk.core.meta.webservice.response.Response<?>> R failureResponse(R response, Throwable t) {
        // Example: a SocketTimeoutException gives the message "SocketTimeoutException" and the
        // exception's own text as the sub-message.
        response.setFail().setMessage(t.getClass().getSimpleName()).setSubMessage(t.getMessage());
        return response;
    }

    public static RequestBody toRequestBody(JSONObject body) {
        // Logs the body before the interceptor adds the common fields and encrypts it, so this log
        // shows only the fields set here.
        LogUtil.d(TAG, "request: " + body);
        return RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, body.toString());
    }

    /**
     * A null value leaves the key out.
     */
    public static void put(JSONObject body, String key, Object value) {
        // JSONObject.put throws JSONException for a null key or a non-finite double; the error is
        // printed and that key is simply missing from the request.
        try {
            body.put(key, value);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }

    /**
     * Internal bridge between requestUser and the public callbacks; onFail receives the raw
     * LoginResponse, so each caller chooses MetaResult or LoginResult.
     */
    public interface UserHandler {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(LoginResponse response);
    }

    /**
     * Single completion method for calls without a reply body; success and failure both arrive
     * here.
     */
    public interface NoDataCallback {
        void onFinish(NoDataResponse response);
    }

    public interface GuestLoginCallback {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(MetaResult result);
    }

    public interface AccountLoginCallback {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(MetaResult result);
    }

    public interface GmailLoginCallback {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(LoginResult result);
    }

    public interface BindGmailCallback {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(LoginResult result);
    }

    public interface ChangeDeviceCallback {
        void onSuccess(PlayWellUserInfo userInfo);

        void onFail(MetaResult result);
    }

    public interface QueryAccountCallback {
        void onSuccess(PlayWellThirdAccountInfo accountInfo);

        void onFail(MetaResult result);
    }

    /**
     * The three NoDataCallback sub-interfaces add no methods and exist only as separate parameter
     * types.
     */
    public interface UpdateInfoCallback extends NoDataCallback {
    }

    public interface LogoutCallback extends NoDataCallback {
    }

    public interface CancelUserCallback extends NoDataCallback {
    }
}
