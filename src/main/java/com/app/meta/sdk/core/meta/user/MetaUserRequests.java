/*
 * Wraps the user web service calls: each static method builds a JSON request body, gets the
 * UserApi from MetaServiceManager, enqueues an asynchronous call and reports the outcome to a
 * one-method listener. When the service is missing, the body is null or the transport fails, the
 * methods report through the listener instead of returning anything. Successful register, bind,
 * privilege and cancel calls also update local state through CacheManager, AegisCache or MetaSDK.
 * The register and privilege calls then clear the matching MetaUserManager copy. Callers must wait
 * for the listener, since every method returns before the server answers.
 */
package com.app.meta.sdk.core.meta.user;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserInfo;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.MetaUserPrivilege;
import com.app.meta.sdk.api.user.MetaUserValue;
import com.app.meta.sdk.core.cache.AegisCache;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.meta.webservice.MetaConfig;
import com.app.meta.sdk.core.meta.webservice.MetaServiceManager;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.user.CancelUserListener;
import com.google.gson.Gson;
import com.meta.fraud.sdk.util.InfoGenerator;

import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

public class MetaUserRequests {

    /**
     * Log tag shared by every request in this class.
     */
    private static final String TAG_USER = "MetaUserManagerImpl";

    /**
     * Callback for registerUser and bindUserId. Success passes the server's own response. Failures
     * pass a UserResponse2 built locally with a message, and with a code where one is known.
     */
    public interface RegisterUserListener {
        void onFinish(UserResponse2 response);
    }


    /**
     * Callback for setUserInfo. It receives the server body as is, or a locally built
     * NoDataResponse when the body is null or the call fails.
     */
    public interface UserInfoSetListener {
        void onFinish(NoDataResponse response);
    }

    /**
     * Callback for updateDeviceInfo. On a null body the response carries the HTTP status code and
     * message instead.
     */
    public interface DeviceInfoUpdateListener {
        void onFinish(NoDataResponse response);
    }

    /**
     * Callback for getUserInfo. A success response whose data is null is rewritten with setFail
     * before it gets here.
     */
    public interface UserInfoListener {
        void onFinish(UserInfoResponse response);
    }

    /**
     * Callback for queryUserValue. Unlike the other listeners it splits success from failure.
     * onFail gets -1 for service or transport errors, the server code for a failed or empty
     * result, or the HTTP status when the body is null.
     */
    public interface UserValueListener {
        void onSuccess(float value);
        void onFail(int errorCode, String errorMessage);
    }

    /**
     * Callback for setPrivilege. When it reports success with data, the privilege has already been
     * written to the cache.
     */
    public interface PrivilegeSetListener {
        void onFinish(PrivilegeResponse response);
    }


    /**
     * Callback for requestPrivilege, handled the same way as setPrivilege, including the cache
     * write.
     */
    public interface PrivilegeQueryListener {
        void onFinish(PrivilegeResponse response);
    }

    /**
     * Asks the server for the user's value in a time window and reports it as a float. A bound of
     * zero or less is left out of the request. Passing 0 for both bounds therefore sends an empty
     * JSON object and leaves the range to the server.
     */
    public static void queryUserValue(Context context, long startTS, long endTS, UserValueListener l) {
        JSONObject request = new JSONObject();
        // A failure while building is printed, and the request is still sent with whatever fields
        // were added so far.
        try {
            if (startTS > 0) {
                request.put("start_time", startTS);
            }
            if (endTS > 0) {
                request.put("end_time", endTS);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG_USER, "requestUserValue: request: " + request.toString());
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        // getUserService can return null, so it is checked before any call. In that case the
        // listener gets onFail(-1, ...) at once on the calling thread.
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                l.onFail(-1, "UserService is null");
            }
            return;
        }
        // enqueue is asynchronous, so this method returns before either callback runs.
        userService.getValue(body).enqueue(new Callback<UserValueResponse>() {

            @Override
            public void onFailure(Call<UserValueResponse> call, Throwable t) {
                LogUtil.d(TAG_USER, "requestUserValue: onFailure");
                t.printStackTrace();
                // Network or conversion errors land here and are reported with code -1 and the
                // exception text.
                notifyFailure(l, -1, t.getMessage());
            }

            @Override
            public void onResponse(Call<UserValueResponse> call, retrofit2.Response<UserValueResponse> response) {
                LogUtil.d(TAG_USER, "requestUserValue: onResponse");
                // Retrofit leaves body() null for non-2xx statuses, so that branch reports
                // response.code(), e.g. 500.
                UserValueResponse valueResponse = response.body();
                if (valueResponse != null) {
                    LogUtil.d(TAG_USER, "requestUserValue, valueResponse is: " + valueResponse);
                    // isSuccess is the server's flag inside the body, separate from the HTTP
                    // status.
                    if (valueResponse.isSuccess()) {
                        MetaUserValue userValue = valueResponse.getData();
                        if (userValue != null) {
                            // Apart from the clamp below, the value is passed on unchanged: e.g.
                            // -3.5 reaches the listener as 0.0, and 2.25 as 2.25.
                            float value = userValue.getValue();
                            // negative values are reported as zero
                            if (value < 0.0F) {
                                value = 0.0F;
                            }
                            if (l != null) {
                                l.onSuccess(value);
                            }
                        } else {
                            LogUtil.e(TAG_USER, "requestUserValue, value is null");
                            notifyFailure(l, valueResponse.getCode(), "MetaUserValue is fail");
                        }
                    } else {
                        LogUtil.e(TAG_USER, "requestUserValue, valueResponse is fail");
                        notifyFailure(l, valueResponse.getCode(), "MetaUserValueResponse is fail");
                    }
                } else {
                    LogUtil.e(TAG_USER, "requestUserValue, valueResponse is null");
                    notifyFailure(l, response.code(), "response.body() is null");
                }
            }

            // Null-safe helper, so each failure branch can report without repeating the listener
            // check.
            private void notifyFailure(UserValueListener l, int code, String message) {
                if (l != null) {
                    l.onFail(code, message);
                }
            }
        });
    }

    /**
     * Registers this device with the server. The request carries the sm_id from the param, a
     * device_info object built from InfoGenerator.generateFPInfo, and the app's first install
     * time. Caching happens only on a success whose user has a non-empty user id, and it is
     * finished before the listener is told.
     */
    public static void registerUser(Context context, MetaUserManager.RegisterUserParam param, RegisterUserListener l) {
        JSONObject request = new JSONObject();
        try {
            String smId = param.getShuMengId();
            request.put("sm_id", smId);
            // A non-empty id is saved in AegisCache before the call, so it stays stored even if
            // registration then fails.
            if (!TextUtils.isEmpty(smId)) {
                AegisCache.INSTANCE.saveSmId(context, smId);
            }
            // The map is copied key by key into a JSONObject, so it is written as a nested object
            // under device_info.
            Map<String, Object> deviceInfo = InfoGenerator.generateFPInfo(context);
            JSONObject deviceInfoJson = new JSONObject();
            for (String key : deviceInfo.keySet()) {
                deviceInfoJson.put(key, deviceInfo.get(key));
            }
            request.put("device_info", deviceInfoJson);
            request.put("installed_ts", AppUtil.getFirstInstallTime(context));
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG_USER, "registerUser: request: " + request);
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        // Reported through onFinish with a new UserResponse2 that carries only this message; no
        // code is set here.
        if (userService == null) {
            if (l != null) {
                UserResponse2 response = UserResponse2.create();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        // The media source is read before the call, so the value cached on success is the one in
        // effect when registration started.
        String mediaSource = MetaSDK.getInstance().getInitConfig().getMediaSource(context);
        userService.register(body).enqueue(new Callback<UserResponse2>() {

            @Override
            public void onFailure(Call<UserResponse2> call, Throwable t) {
                LogUtil.e(TAG_USER, "registerUser: onFailure");
                t.printStackTrace();
                if (l != null) {
                    UserResponse2 response = UserResponse2.create();
                    response.setMessage(t.getMessage());
                    l.onFinish(response);
                }
            }

            @Override
            public void onResponse(Call<UserResponse2> call, retrofit2.Response<UserResponse2> response) {
                LogUtil.d(TAG_USER, "registerUser: onResponse: " + response.body());
                UserResponse2 aegisResponse = response.body();
                if (aegisResponse != null) {
                    // A body whose isSuccess is false is treated like one without data. Both end
                    // in the "AppMetaUser is null" failure with the server's code and message.
                    MetaUser aegisUser = aegisResponse.isSuccess() ? aegisResponse.getData() : null;
                    if (aegisUser != null) {
                        // A user counts as registered only when the server returns a non-empty
                        // user id. An empty id is reported as a failure and nothing is cached.
                        if (!TextUtils.isEmpty(aegisUser.getUserId())) {
                            // All cache writes and clearUser happen before onFinish, so the stored
                            // user already reflects this response when the listener runs.
                            // getAegisId is called after saveMetaUserResponse has stored the new
                            // response.
                            CacheManager.INSTANCE.saveRegisterMediaSource(context, mediaSource);
                            CacheManager.INSTANCE.saveMetaUserResponse(context, aegisResponse);
                            CacheManager.INSTANCE.saveUserResponseJson(context, new Gson().toJson(aegisResponse));
                            CacheManager.INSTANCE.savePartnerUserId(context, aegisUser.getPartnerUserId());
                            AegisCache.INSTANCE.saveAegisId(context, MetaUser.getAegisId(context));
                            MetaUserManager.getInstance().clearUser();
                            if (l != null) {
                                l.onFinish(aegisResponse);
                            }
                        } else {
                            // The server message gets a suffix, e.g. "ok" becomes "ok, AppMeta
                            // UserId is empty".
                            notifyFailure(l, aegisResponse.getCode(), aegisResponse.getMessage() + ", AppMeta UserId is empty");
                        }
                    } else {
                        notifyFailure(l, aegisResponse.getCode(), aegisResponse.getMessage() + ", AppMetaUser is null");
                    }
                } else {
                    // For a null body the HTTP status and reason phrase are used, e.g. 502 with
                    // "Bad Gateway, AppMetaUserResponse is null".
                    notifyFailure(l, response.code(), response.message() + ", AppMetaUserResponse is null");
                }
            }

            // Builds a fresh UserResponse2, so the listener gets a code and message even when
            // there is no body.
            private void notifyFailure(RegisterUserListener l, int code, String message) {
                if (l != null) {
                    UserResponse2 response = UserResponse2.create();
                    response.setCode(code);
                    response.setMessage(message);
                    l.onFinish(response);
                }
            }
        });
    }

    /**
     * Sends a privilege level and a valid time (as valid_ms) to the server. On success with data,
     * the returned privilege is cached and MetaUserManager's copy is cleared before the listener
     * is called. A failed body is passed on as is.
     */
    public static void setPrivilege(Context context, MetaUserManager.SetPrivilegeParam param, PrivilegeSetListener l) {
        LogUtil.d(TAG_USER, "setPrivilege, param: " + param);
        JSONObject request = new JSONObject();
        try {
            request.put("level", param.getLevel());
            request.put("valid_ms", param.getValidTime());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                PrivilegeResponse response = PrivilegeResponse.create();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        userService.setPrivilege(body).enqueue(new Callback<PrivilegeResponse>() {
            @Override
            public void onResponse(Call<PrivilegeResponse> call,
                                   retrofit2.Response<PrivilegeResponse> response) {
                LogUtil.d(TAG_USER, "setPrivilege, onResponse");
                PrivilegeResponse aegisResponse = response.body();
                if (aegisResponse != null) {
                    LogUtil.d(TAG_USER, "setPrivilege, privilegeResponse is: " + aegisResponse);
                    MetaUserPrivilege privilege = aegisResponse.getData();
                    // A success without data is rewritten with setFail and a message. A body that
                    // already reports failure skips this block and reaches the listener unchanged.
                    if (aegisResponse.isSuccess()) {
                        if (privilege == null) {
                            aegisResponse.setFail().setMessage("Return success but MetaUserPrivilege is null");
                        } else {
                            // The cache is written first and clearPrivilege runs after, so the
                            // in-memory copy is dropped only once the new value is stored.
                            CacheManager.INSTANCE.saveMetaUserPrivilege(context, privilege);
                            MetaUserManager.getInstance().clearPrivilege();
                        }
                    }
                    if (l != null) {
                        l.onFinish(aegisResponse);
                    }
                } else {
                    LogUtil.e(TAG_USER, "setPrivilege, noDataResponse is null");
                    if (l != null) {
                        // The replacement response is only built when a listener will read it.
                        aegisResponse = PrivilegeResponse.create();
                        aegisResponse.setFail().setMessage("response.body() is null");
                        l.onFinish(aegisResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<PrivilegeResponse> call, Throwable t) {
                // The exception class name goes to message and its text to subMessage, e.g.
                // SocketTimeoutException and "timeout".
                String message = t.getClass().getSimpleName() + ", " + t.getMessage();
                LogUtil.e(TAG_USER, "setPrivilege, onFailure: " + message);
                t.printStackTrace();
                if (l != null) {
                    PrivilegeResponse aegisResponse = PrivilegeResponse.create();
                    aegisResponse.setFail()
                            .setMessage(t.getClass().getSimpleName())
                            .setSubMessage(t.getMessage());
                    l.onFinish(aegisResponse);
                }
            }
        });
    }

    /**
     * Fetches the user's info with an empty JSON body ({}). Unlike the privilege calls, nothing is
     * cached, and the result only reaches the listener.
     */
    public static void getUserInfo(Context context, UserInfoListener l) {
        LogUtil.d(TAG_USER, "getUserInfo");
        JSONObject request = new JSONObject();
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                UserInfoResponse response = UserInfoResponse.create();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        userService.getInfo(body).enqueue(new Callback<UserInfoResponse>() {
            @Override
            public void onResponse(Call<UserInfoResponse> call,
                                   retrofit2.Response<UserInfoResponse> response) {
                LogUtil.d(TAG_USER, "getUserInfo, onResponse");
                UserInfoResponse aegisResponse = response.body();
                if (aegisResponse != null) {
                    LogUtil.d(TAG_USER, "getUserInfo, userInfoResponse is: " + aegisResponse);
                    MetaUserInfo userInfo = aegisResponse.getData();
                    // Same rule as the privilege calls: a success with null data is turned into a
                    // failure before it is passed on.
                    if (aegisResponse.isSuccess()) {
                        if (userInfo == null) {
                            aegisResponse.setFail().setMessage("Return success but AppMetaUserInfo is null");
                        }
                    }
                    if (l != null) {
                        l.onFinish(aegisResponse);
                    }
                } else {
                    LogUtil.e(TAG_USER, "getUserInfo, noDataResponse is null");
                    if (l != null) {
                        aegisResponse = UserInfoResponse.create();
                        aegisResponse.setFail().setMessage("response.body() is null");
                        l.onFinish(aegisResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoResponse> call, Throwable t) {
                String message = t.getClass().getSimpleName() + ", " + t.getMessage();
                LogUtil.e(TAG_USER, "getUserInfo, onFailure: " + message);
                t.printStackTrace();
                if (l != null) {
                    UserInfoResponse aegisResponse = UserInfoResponse.create();
                    // Only the exception class name is passed on. The exception text appears only
                    // in the log.
                    aegisResponse.setFail().setMessage(t.getClass().getSimpleName());
                    l.onFinish(aegisResponse);
                }
            }
        });
    }

    /**
     * Reads the current privilege with an empty body and caches it the same way setPrivilege does.
     * The two differ only in the endpoint and the request fields.
     */
    public static void requestPrivilege(Context context, PrivilegeQueryListener l) {
        LogUtil.d(TAG_USER, "requestPrivilege");
        JSONObject request = new JSONObject();
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                PrivilegeResponse response = PrivilegeResponse.create();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        userService.getPrivilege(body).enqueue(new Callback<PrivilegeResponse>() {
            @Override
            public void onResponse(Call<PrivilegeResponse> call,
                                   retrofit2.Response<PrivilegeResponse> response) {
                LogUtil.d(TAG_USER, "requestPrivilege, onResponse");
                PrivilegeResponse aegisResponse = response.body();
                if (aegisResponse != null) {
                    LogUtil.d(TAG_USER, "requestPrivilege, privilegeResponse is: " + aegisResponse);
                    MetaUserPrivilege privilege = aegisResponse.getData();
                    if (aegisResponse.isSuccess()) {
                        if (privilege == null) {
                            aegisResponse.setFail().setMessage("Return success but MetaUserPrivilege is null");
                        } else {
                            CacheManager.INSTANCE.saveMetaUserPrivilege(context, privilege);
                            MetaUserManager.getInstance().clearPrivilege();
                        }
                    }
                    if (l != null) {
                        l.onFinish(aegisResponse);
                    }
                } else {
                    LogUtil.e(TAG_USER, "requestPrivilege, noDataResponse is null");
                    if (l != null) {
                        aegisResponse = PrivilegeResponse.create();
                        aegisResponse.setFail().setMessage("response.body() is null");
                        l.onFinish(aegisResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<PrivilegeResponse> call, Throwable t) {
                String message = t.getClass().getSimpleName() + ", " + t.getMessage();
                LogUtil.e(TAG_USER, "requestPrivilege, onFailure: " + message);
                t.printStackTrace();
                if (l != null) {
                    PrivilegeResponse aegisResponse = PrivilegeResponse.create();
                    aegisResponse.setFail()
                            .setMessage(t.getClass().getSimpleName())
                            .setSubMessage(t.getMessage());
                    l.onFinish(aegisResponse);
                }
            }
        });
    }

    /**
     * Attaches a partner user id. It applies the same success checks as registerUser but caches
     * only the user response and the partner id passed in. It leaves the media source, response
     * JSON, AegisCache and MetaUserManager untouched.
     */
    @Deprecated
    public static void bindUserId(Context context, String partnerUserId, RegisterUserListener l) {
        JSONObject request = new JSONObject();
        try {
            request.put("partner_user_id", partnerUserId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG_USER, "bindUserId: request: " + request);
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                UserResponse2 response = UserResponse2.create();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        userService.setUserId(body).enqueue(new Callback<UserResponse2>() {

            @Override
            public void onFailure(Call<UserResponse2> call, Throwable t) {
                LogUtil.e(TAG_USER, "registerUser: onFailure");
                t.printStackTrace();
                if (l != null) {
                    UserResponse2 response = UserResponse2.create();
                    response.setMessage(t.getMessage());
                    l.onFinish(response);
                }
            }

            @Override
            public void onResponse(Call<UserResponse2> call, retrofit2.Response<UserResponse2> response) {
                LogUtil.d(TAG_USER, "registerUser: onResponse: " + response.body());
                UserResponse2 aegisResponse = response.body();
                if (aegisResponse != null) {
                    MetaUser aegisUser = aegisResponse.isSuccess() ? aegisResponse.getData() : null;
                    if (aegisUser != null) {
                        if (!TextUtils.isEmpty(aegisUser.getUserId())) {
                            CacheManager.INSTANCE.saveMetaUserResponse(context, aegisResponse);
                            // The cached partner id is the argument, not getPartnerUserId() from
                            // the response as in registerUser.
                            CacheManager.INSTANCE.savePartnerUserId(context, partnerUserId);
                            if (l != null) {
                                l.onFinish(aegisResponse);
                            }
                        } else {
                            notifyFailure(l, aegisResponse.getCode(), aegisResponse.getMessage() + ", AppMeta UserId is empty");
                        }
                    } else {
                        notifyFailure(l, aegisResponse.getCode(), aegisResponse.getMessage() + ", AppMetaUser is null");
                    }
                } else {
                    notifyFailure(l, response.code(), response.message() + ", AppMetaUserResponse is null");
                }
            }

            private void notifyFailure(RegisterUserListener l, int code, String message) {
                if (l != null) {
                    UserResponse2 response = UserResponse2.create();
                    response.setCode(code);
                    response.setMessage(message);
                    l.onFinish(response);
                }
            }
        });
    }

    /**
     * Sends the caller's JSON string unchanged as the body; it is not parsed or checked here.
     */
    public static void setUserInfo(Context context, String requestJson, UserInfoSetListener l) {
        LogUtil.d(TAG_USER, "setUserInfo, request: " + requestJson);
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, requestJson);
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                NoDataResponse response = NoDataResponse.NULL();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        // There is no isSuccess check here: a body reporting failure still reaches onFinish as is.
        // Only a null body is replaced.
        userService.setInfo(body).enqueue(new Callback<NoDataResponse>() {
            @Override
            public void onResponse(Call<NoDataResponse> call,
                                   retrofit2.Response<NoDataResponse> response) {
                LogUtil.d(TAG_USER, "setUserInfo, onResponse");
                NoDataResponse aegisResponse = response.body();
                if (aegisResponse != null) {
                    LogUtil.d(TAG_USER, "setUserInfo, noDataResponse is: " + aegisResponse);
                    if (l != null) {
                        l.onFinish(aegisResponse);
                    }
                } else {
                    LogUtil.e(TAG_USER, "setUserInfo, noDataResponse is null");
                    if (l != null) {
                        aegisResponse = NoDataResponse.NULL();
                        aegisResponse.setFail().setMessage("response.body() is null");
                        l.onFinish(aegisResponse);
                    }
                }
            }

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                String message = t.getClass().getSimpleName() + ", " + t.getMessage();
                LogUtil.e(TAG_USER, "setUserInfo, onFailure: " + message);
                t.printStackTrace();
                if (l != null) {
                    NoDataResponse aegisResponse = NoDataResponse.NULL();
                    // Only the exception class name is passed on; its text is logged.
                    aegisResponse.setFail().setMessage(t.getClass().getSimpleName());
                    l.onFinish(aegisResponse);
                }
            }
        });
    }


    /**
     * Re-sends device info for an existing identity: the ag_id and sm_id arguments plus the same
     * generateFPInfo map that registerUser builds. Nothing is cached; the listener only gets the
     * result.
     */
    public static void updateDeviceInfo(Context context, String aegisId, String smId, DeviceInfoUpdateListener l) {
        JSONObject request = new JSONObject();
        try {
            request.put("ag_id", aegisId);
            request.put("sm_id", smId);
            Map<String, Object> deviceInfo = InfoGenerator.generateFPInfo(context);
            JSONObject deviceInfoJson = new JSONObject();
            for (String key : deviceInfo.keySet()) {
                deviceInfoJson.put(key, deviceInfo.get(key));
            }
            request.put("device_info", deviceInfoJson);

        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG_USER, "updateDeviceInfo: request: " + request);
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                NoDataResponse response = NoDataResponse.NULL();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        userService.updateUser(body).enqueue(new Callback<NoDataResponse>() {

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.e(TAG_USER, "updateDeviceInfo: onFailure");
                t.printStackTrace();
                if (l != null) {
                    NoDataResponse response = NoDataResponse.NULL();
                    // Transport failures carry only the exception text; no code is set here.
                    response.setMessage(t.getMessage());
                    l.onFinish(response);
                }
            }

            @Override
            public void onResponse(Call<NoDataResponse> call,
                                   retrofit2.Response<NoDataResponse> response) {
                LogUtil.d(TAG_USER, "updateDeviceInfo: onResponse: " + response.body());
                NoDataResponse aegisResponse = response.body();
                if (aegisResponse != null) {
                    if (l != null) {
                        l.onFinish(aegisResponse);
                    }
                } else {
                    if (l != null) {
                        aegisResponse = NoDataResponse.NULL();
                        // Unlike the other NoDataResponse paths, the HTTP status is copied in,
                        // e.g. code 404 with message "Not Found".
                        aegisResponse.setCode(response.code());
                        aegisResponse.setMessage(response.message());
                        l.onFinish(aegisResponse);
                    }
                }
            }
        });
    }

    /**
     * Asks the server to cancel the user. Both ids must be non-empty, or the listener is told at
     * once and no request is made. On a success body, MetaSDK.clearCache is called before the
     * listener runs.
     */
    public static void cancelUser(Context context, String userId, String partnerId,
                                    CancelUserListener l) {
        LogUtil.d(TAG_USER, "cancelUser");
        // A null or empty userId or partnerId, e.g. "", ends here with the message "User Id is
        // empty".
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(partnerId)) {
            if (l != null) {
                NoDataResponse response = NoDataResponse.NULL();
                response.setMessage("User Id is empty");
                l.onFinish(response);
            }
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("user_id", userId);
            request.put("partner_user_id", partnerId);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG_USER, "cancelUser: request: " + request);
        RequestBody body = RequestBody.create(MetaConfig.JSON_MEDIA_TYPE, request.toString());
        UserApi userService = MetaServiceManager.getInstance().getUserService();
        if (userService == null) {
            if (l != null) {
                NoDataResponse response = NoDataResponse.NULL();
                response.setMessage("UserService is null");
                l.onFinish(response);
            }
            return;
        }
        userService.cancelUser(body).enqueue(new Callback<NoDataResponse>() {

            @Override
            public void onFailure(Call<NoDataResponse> call, Throwable t) {
                LogUtil.d(TAG_USER, "cancelUser: onFailure");
                t.printStackTrace();
                if (l != null) {
                    // On a transport failure the listener gets a bare NoDataResponse.NULL() with
                    // no message, so the cause appears only in the log.
                    l.onFinish(NoDataResponse.NULL());
                }
            }

            @Override
            public void onResponse(Call<NoDataResponse> call,
                                   retrofit2.Response<NoDataResponse> response) {
                LogUtil.d(TAG_USER, "cancelUser: onResponse");
                NoDataResponse aegisResponse = response.body();
                if (aegisResponse != null) {
                    LogUtil.d(TAG_USER, "cancelUser, noDataResponse is: " + aegisResponse);
                    // The cache is cleared only when the server reports success. A failed body
                    // leaves local data in place.
                    if (aegisResponse.isSuccess()) {
                        MetaSDK.getInstance().clearCache(context);
                    }
                    if (l != null) {
                        l.onFinish(aegisResponse);
                    }
                } else {
                    LogUtil.e(TAG_USER, "cancelUser, noDataResponse is null");
                    if (l != null) {
                        aegisResponse = NoDataResponse.NULL();
                        l.onFinish(aegisResponse);
                    }
                }
            }
        });
    }
}
