/*
 * Acts as the single entry point for user operations: registration, privilege setting and lookup,
 * user info, device info, user value and account cancellation. Each request method logs, calls a
 * static MetaUserRequests method, and turns the response into a listener callback. Every callback
 * is null-checked, so a null listener is allowed. The user and the privilege are read lazily from
 * CacheManager and held in memory on the instance, under its lock, until cleared. User info goes
 * either through a direct request with a listener or, without one, through a lazily created
 * DataFlyerClient.
 */
package com.app.meta.sdk.api.user;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.common.MetaError;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.dataflyer.api.DataFlyerClient;
import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.meta.user.MetaUserRequests;
import com.app.meta.sdk.core.meta.user.PrivilegeResponse;
import com.app.meta.sdk.core.meta.user.UserResponse2;
import com.app.meta.sdk.core.meta.user.UserInfoResponse;
import com.app.meta.sdk.core.meta.webservice.response.NoDataResponse;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.richox.user.CancelUserListener;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.google.gson.Gson;

import org.json.JSONObject;

public class MetaUserManager {

    /**
     * Eagerly created shared instance. The registerUser overloads read the user through
     * getInstance() rather than through this.
     */
    public static MetaUserManager instance = new MetaUserManager();

    /**
     * In-memory copy of the user parsed by getUser. Null means not yet loaded or cleared, and
     * getUser then reads storage again.
     */
    public MetaUser cachedUser;
    /**
     * In-memory privilege filled by getPrivilege from CacheManager. clearPrivilege resets it so
     * the next read goes back to storage.
     */
    public MetaUserPrivilege cachedPrivilege;
    /**
     * Created and started on the first call to getUserInfoCache. The setUserInfo overloads without
     * a listener send through it.
     */
    public DataFlyerClient userInfoCache;

    /**
     * 用户权益等级设置参数
     */
    public static class SetPrivilegeParam {

        /**
         * Plain fields with chaining setters. setPrivilege passes the whole object to
         * MetaUserRequests.setPrivilege, and nothing here checks the level or validTime ranges.
         */
        public int mLevel;
        public long mValidTime;

        public int getLevel() {
            return mLevel;
        }

        public long getValidTime() {
            return mValidTime;
        }

        public SetPrivilegeParam setLevel(int level) {
            mLevel = level;
            return this;
        }

        public SetPrivilegeParam setValidTime(long validTime) {
            mValidTime = validTime;
            return this;
        }

        @Override
        public String toString() {
            return "SetPrivilegeParam{" +
                    "mLevel=" + mLevel +
                    ", mValidTime=" + mValidTime +
                    '}';
        }
    }

    /**
     * 注册参数
     */
    public static class RegisterUserParam {

        /**
         * The fields default to null and false. With mForceUpdate false, registerUser may answer
         * from the cached user without making any request.
         */
        public String mShuMengId;
        public boolean mForceUpdate;

        public String getShuMengId() {
            return mShuMengId;
        }

        public boolean isForceUpdate() {
            return mForceUpdate;
        }

        public RegisterUserParam setForceUpdate(boolean forceUpdate) {
            mForceUpdate = forceUpdate;
            return this;
        }

        public RegisterUserParam setShuMengId(String shuMengId) {
            mShuMengId = shuMengId;
            return this;
        }

        @Override
        public String toString() {
            return "RegisterUserParam{" +
                    "mShuMengId='" + mShuMengId + '\'' +
                    ", mForceUpdate=" + mForceUpdate +
                    '}';
        }
    }

    /**
     * Register and user-info listeners report failure as a code and a message. Privilege and
     * device-info listeners instead receive a MetaError built from the response.
     */
    public interface RegisterUserListener {
        void onSuccess(MetaUser user);

        void onFail(int code, String msg);
    }

    public interface SetPrivilegeListener {

        void onSuccess(MetaUserPrivilege privilege);

        void onFail(MetaError error);
    }

    public interface RequestPrivilegeListener {

        void onSuccess(MetaUserPrivilege privilege);

        void onFail(MetaError error);
    }

    public interface GetUserInfoListener {

        void onSuccess(MetaUserInfo userInfo);

        void onFail(int code, String msg);
    }

    public interface SetUserInfoListener {
        void onSuccess();

        void onFail(int code, String msg);
    }

    public interface UpdateDeviceInfoListener {

        void onSuccess();

        void onFail(MetaError error);
    }

    /**
     * Receives the float total from queryUserValue. Code -1 is also used locally when no metaUId
     * is stored.
     */
    public interface UserValueListener {
        void onSuccess(float userValue);

        void onFail(int code, String msg);
    }

    public static MetaUserManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that concurrent first calls create only one client. start is called on
     * creation with the Context of that first call.
     */
    public final synchronized DataFlyerClient getUserInfoCache(Context context) {
        if (userInfoCache == null) {
            userInfoCache = new DataFlyerClient(Product.Meta_User_Info);
            userInfoCache.start(context);
        }
        return userInfoCache;
    }

    public void init(Context context) {
        // Calls start again on the returned client. On the very first init the client therefore
        // receives start twice: once in getUserInfoCache and once here.
        getUserInfoCache(context).start(context);
    }

    @Deprecated
    public void registerUser(final Context context, String partnerUserId,
                             final RegisterUserListener listener) {
        // Registration is skipped when any user is cached, whatever partnerUserId is passed. The
        // listener then gets the cached user synchronously.
        MetaUser cachedUser = getInstance().getUser(context);
        if (cachedUser != null) {
            LogUtil.d("MetaUserManager", "bindUserId: has bind before");
            if (listener != null) {
                listener.onSuccess(cachedUser);
            }
            return;
        }

        // The start time is taken before the request so that register_end can carry the round-trip
        // duration in milliseconds.
        final long startTime = System.currentTimeMillis();
        MetaEventManager.sendEvent(context, "register_start");
        LogUtil.d("MetaUserManager", "bindUserId, partnerUserId: " + partnerUserId);
        MetaUserRequests.bindUserId(context, partnerUserId,
                new MetaUserRequests.RegisterUserListener() {
                    @Override
                    public void onFinish(UserResponse2 response) {
                        LogUtil.d("MetaUserManager", "bindUserId, onFinish: " + response);
                        JSONObject params = new JSONObject();
                        // JSONObject.put declares a checked JSONException, hence the catch. A
                        // failure only drops the duration field; the event is still sent.
                        try {
                            params.put("duration",
                                    System.currentTimeMillis() - startTime);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        // register_end is sent even when listener is null, and it carries the
                        // response code on both success and failure.
                        MetaEventManager.sendEvent(context, "register_end",
                                response.getCode(), params);
                        if (listener != null) {
                            if (response.isSuccess()) {
                                // The registered user is only handed to the listener. cachedUser
                                // is not set here, so a later getUser loads the user from
                                // CacheManager if it is stored there.
                                listener.onSuccess(response.getData());
                            } else {
                                // On failure the stored user response and the RichOX user are
                                // cleared before the listener is told, so a later getUser finds no
                                // stored user.
                                CacheManager.INSTANCE.clearUserResponse(context);
                                RichOXUserManager.getInstance().clearUser();
                                listener.onFail(response.getCode(), response.getMessage());
                            }
                        }
                    }
                });
    }

    /**
     * 注册用户信息
     *
     * @param context  上下文
     * @param param    注册用户信息
     * @param listener 注册用户信息回调
     */
    public void registerUser(final Context context, RegisterUserParam param,
                             final RegisterUserListener listener) {
        // param must not be null: it is logged and then dereferenced by isForceUpdate.
        LogUtil.d("MetaUserManager", "registerUser, param: " + param);
        if (param.isForceUpdate()) {
            LogUtil.d("MetaUserManager", "registerUser, forceUpdate");
        } else {
            MetaUser cachedUser = getInstance().getUser(context);
            // Skipping needs all three: a cached user plus a non-empty AegisId and ShuMengId. For
            // example, a cached user with an empty ShuMengId still goes to the server.
            if (cachedUser != null
                    && !TextUtils.isEmpty(MetaUser.getAegisId(context))
                    && !TextUtils.isEmpty(MetaUser.getShuMengId(context))) {
                LogUtil.d("MetaUserManager", "registerUser: has registered before");
                if (listener != null) {
                    listener.onSuccess(cachedUser);
                }
                return;
            }
        }

        // Same timing and register_end event as the deprecated overload. Here, however, a failed
        // response leaves the stored user and the RichOX user untouched.
        final long startTime = System.currentTimeMillis();
        MetaEventManager.sendEvent(context, "register_start");
        MetaUserRequests.registerUser(context, param,
                new MetaUserRequests.RegisterUserListener() {
                    @Override
                    public void onFinish(UserResponse2 response) {
                        LogUtil.d("MetaUserManager", "registerUser, onFinish: " + response);
                        JSONObject params = new JSONObject();
                        try {
                            params.put("duration",
                                    System.currentTimeMillis() - startTime);
                        } catch (Exception | Error e) {
                            e.printStackTrace();
                        }
                        MetaEventManager.sendEvent(context, "register_end",
                                response.getCode(), params);
                        if (listener != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess(response.getData());
                            } else {
                                listener.onFail(response.getCode(), response.getMessage());
                            }
                        }
                    }
                });
    }

    public void requestUserValue(final Context context, final UserValueListener listener) {
        // Delegates with startTime and endTime both set to 0. The meaning of a zero range is left
        // to queryUserValue.
        requestUserValue(context, 0, 0, listener);
    }

    public void requestUserValue(final Context context, long startTime, long endTime, final UserValueListener listener) {
        // The metaUId only gates the call and is not passed on. When it is empty the listener
        // fails synchronously with code -1 and no request is made.
        String metaUId = PlayWellUserManager.getInstance().getAppMetaUId(context);
        LogUtil.d("MetaUserManager", "requestUserValue, metaUId: " + metaUId);
        if (TextUtils.isEmpty(metaUId)) {
            if (listener != null) {
                listener.onFail(-1, "MetaUId is null");
            }
            return;
        }
        // Codes, messages and the total from the request are passed through unchanged.
        MetaUserRequests.queryUserValue(
                context, startTime, endTime, new MetaUserRequests.UserValueListener() {
                    @Override
                    public void onFail(int code, String message) {
                        LogUtil.d("MetaUserManager", "requestUserValueLastWeek onFail, code: " + code + ", message: " + message);
                        if (listener != null) {
                            listener.onFail(code, message);
                        }
                    }

                    @Override
                    public void onSuccess(float totalValue) {
                        LogUtil.d("MetaUserManager", "requestUserValueLastWeek onSuccess: " + totalValue);
                        if (listener != null) {
                            listener.onSuccess(totalValue);
                        }
                    }
                });
    }

    /**
     * 设置用户权益
     *
     * @param context  上下文
     * @param param    设置用户权益参数
     * @param listener 设置用户权益回调
     */
    public void setPrivilege(final Context context, final SetPrivilegeParam param,
                             final SetPrivilegeListener listener) {
        // Success hands the response data to the listener. Failure wraps the whole response in a
        // MetaError, which is logged at error level even when listener is null.
        LogUtil.d("MetaUserManager", "setPrivilege, param: " + param);
        MetaUserRequests.setPrivilege(context, param,
                new MetaUserRequests.PrivilegeSetListener() {
                    @Override
                    public void onFinish(PrivilegeResponse response) {
                        // Success does not touch cachedPrivilege, so getPrivilege keeps returning
                        // an earlier in-memory value until clearPrivilege is called.
                        if (response.isSuccess()) {
                            LogUtil.d("MetaUserManager",
                                    "setPrivilege success: " + response.getData());
                            if (listener != null) {
                                listener.onSuccess(response.getData());
                            }
                        } else {
                            MetaError error = new MetaError(response);
                            LogUtil.e("MetaUserManager", "setPrivilege fail: " + error);
                            if (listener != null) {
                                listener.onFail(error);
                            }
                        }
                    }
                });
    }

    /**
     * 请求用户权益
     *
     * @param context  上下文
     * @param listener 请求回调
     */
    public void requestPrivilege(final Context context,
                                 final RequestPrivilegeListener listener) {
        LogUtil.d("MetaUserManager", "requestPrivilege");
        // Same success and failure handling as setPrivilege, for a query that takes no parameters.
        MetaUserRequests.requestPrivilege(context,
                new MetaUserRequests.PrivilegeQueryListener() {
                    @Override
                    public void onFinish(PrivilegeResponse response) {
                        if (response.isSuccess()) {
                            LogUtil.d("MetaUserManager",
                                    "requestPrivilege success: " + response.getData());
                            if (listener != null) {
                                listener.onSuccess(response.getData());
                            }
                        } else {
                            MetaError error = new MetaError(response);
                            LogUtil.e("MetaUserManager", "requestPrivilege fail: " + error);
                            if (listener != null) {
                                listener.onFail(error);
                            }
                        }
                    }
                });
    }

    /**
     * 发送设置用户信息
     *
     * @param context  上下文
     * @param userInfo 用户信息
     * @param listener 设置用户信息回调
     */
    public void setUserInfo(final Context context, MetaUserInfo userInfo,
                            final SetUserInfoListener listener) {
        // userInfo must not be null. It is serialized with toJsonString and sent through the
        // String overload that takes a listener.
        String requestString = userInfo.toJsonString();
        LogUtil.d("MetaUserManager", "setUserInfo, request: " + requestString);
        setUserInfo(context, requestString, listener);
    }

    /**
     * 后台使用并发送设置用户信息
     *
     * @param context  上下文
     * @param userInfo 用户信息
     */
    public void setUserInfo(Context context, MetaUserInfo userInfo) {
        String requestString = userInfo.toJsonString();
        LogUtil.d("MetaUserManager", "setUserInfo in background, request: " + requestString);
        // No listener and no direct request: the JSON goes to reportEvent on the DataFlyerClient,
        // which is created and started here if needed.
        getUserInfoCache(context).reportEvent(requestString);
    }

    /**
     * 后台使用并发送设置用户信息
     *
     * @param context 上下文
     * @param info    设置用户信息字符串
     */
    public void setUserInfo(Context context, String info) {
        LogUtil.d("MetaUserManager", "setUserInfo in background, request: " + info);
        // The raw string is passed on as given, with no JSON check before reportEvent.
        getUserInfoCache(context).reportEvent(info);
    }

    /**
     * 发送设置用户信息
     *
     * @param context  上下文
     * @param info     设置用户信息字符串
     * @param listener 设置用户信息回调
     */
    public void setUserInfo(final Context context, String info, final SetUserInfoListener listener) {
        // Direct request path. A NoDataResponse supplies only success, code and message, so
        // onSuccess takes no argument.
        MetaUserRequests.setUserInfo(context, info, new MetaUserRequests.UserInfoSetListener() {
            @Override
            public void onFinish(NoDataResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess();
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }

    public void getUserInfo(final Context context, final GetUserInfoListener listener) {
        // The result goes only to the listener; neither success nor failure is cached in this
        // class.
        MetaUserRequests.getUserInfo(context, new MetaUserRequests.UserInfoListener() {
            @Override
            public void onFinish(UserInfoResponse response) {
                if (listener != null) {
                    if (response.isSuccess()) {
                        listener.onSuccess(response.getData());
                    } else {
                        listener.onFail(response.getCode(), response.getMessage());
                    }
                }
            }
        });
    }

    public void updateDeviceInfo(final Context context, final UpdateDeviceInfoListener listener) {
        long startTime = System.currentTimeMillis();
        // Both ids are read through MetaUser's static getters at call time and sent as they are,
        // even if empty.
        final String aegisId = MetaUser.getAegisId(context);
        final String shuMengId = MetaUser.getShuMengId(context);
        LogUtil.d("MetaUserManager",
                "updateDeviceInfo, aegisId: " + aegisId + ", shuMengId: "
                        + shuMengId);
        MetaUserRequests.updateDeviceInfo(
                context, aegisId, shuMengId,
                new MetaUserRequests.DeviceInfoUpdateListener() {
                    @Override
                    public void onFinish(NoDataResponse response) {
                        LogUtil.d("MetaUserManager", "updateDeviceInfo, onFinish: " + response);
                        if (listener != null) {
                            if (response.isSuccess()) {
                                listener.onSuccess();
                            } else {
                                MetaError error = new MetaError(response);
                                listener.onFail(error);
                            }
                        }
                    }
                });
    }

    public void cancelUser(Context context, String metaUId,
                           String aegisId,
                           final CancelUserListener listener) {
        // The caller's listener is passed straight through, so null handling is up to
        // MetaUserRequests.cancelUser. The in-memory user is not cleared here.
        MetaUserRequests.cancelUser(context, metaUId, aegisId, listener);
    }

    /**
     * Returns the in-memory copy if it is set. Otherwise the stored JSON string is parsed into a
     * UserResponse2 with Gson.
     */
    public synchronized MetaUser getUser(Context context) {
        if (cachedUser != null) {
            return cachedUser;
        }

        CacheManager cacheManager = CacheManager.INSTANCE;
        String userCache = cacheManager.getMetaUserResponse(context);
        LogUtil.d("MetaUserManager", "getUser: cacheResponse: " + userCache);
        // Empty storage, an unsuccessful stored response or a response with no data all return
        // null without caching, so each later call reads storage again.
        if (TextUtils.isEmpty(userCache)) {
            return null;
        }
        // Gson throws on malformed JSON, and that exception is not caught here.
        UserResponse2 response = new Gson().fromJson(userCache, UserResponse2.class);
        if (!response.isSuccess()) {
            return null;
        }
        MetaUser cachedUser = response.getData();
        if (cachedUser == null) {
            return null;
        }
        // Only a non-null user is kept in the field. The local variable of the same name shadows
        // the field, hence this.
        this.cachedUser = cachedUser;
        return this.cachedUser;
    }

    public synchronized void clearUser() {
        // Only the memory copy is dropped. The stored response stays, so the next getUser parses
        // it again.
        this.cachedUser = null;
    }

    public synchronized MetaUserPrivilege getPrivilege(Context context) {
        if (cachedPrivilege != null) {
            return cachedPrivilege;
        }

        CacheManager cacheManager = CacheManager.INSTANCE;
        // The result is stored even when null, and a null field is retried from CacheManager on
        // the next call.
        cachedPrivilege = cacheManager.getMetaUserPrivilege(context);
        return cachedPrivilege;
    }

    public synchronized void clearPrivilege() {
        // Clears only memory; the next getPrivilege rereads CacheManager.
        this.cachedPrivilege = null;
    }

    public MetaUserPrivilege.Config getCurrentPrivilegeConfig(Context context) {
        MetaUserPrivilege privilege = getPrivilege(context);
        // Null when no privilege is available or when no config matches the current level.
        return privilege != null ? privilege.getCurrentLevelConfig() : null;
    }

    public boolean isPrivilegeEnable(Context context) {
        MetaUserPrivilege privilege = getPrivilege(context);
        // Checks privilege_status, not the client status. Returns false when no privilege is
        // available.
        return privilege != null && privilege.isEnableStatus();
    }
}
