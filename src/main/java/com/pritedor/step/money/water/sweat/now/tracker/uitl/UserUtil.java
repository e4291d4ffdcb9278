/*
 * Keeps a local user record as JSON through CacheManager2, builds it from either a PlayWell or a
 * RichOX user, and decides whether MMP events may be sent. Each getter parses the cached JSON
 * again and falls back to -1, "" or 0 when nothing is cached. Both save methods replace the cached
 * record with the same field mapping; only the source of the id differs.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.api.user.MetaUser;
import com.app.meta.sdk.api.user.MetaUserManager;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;
import com.app.meta.sdk.api.user.playwell.PlayWellUserManager;
import com.app.meta.sdk.richox.user.RichOXUser;
import com.app.meta.sdk.richox.user.RichOXUserManager;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;

/**
 * 用户工具
 */
public class UserUtil {

    /**
     * 获取创建时间
     *
     * @param context 上下文
     * @return 时间戳
     */
    public static long getCachedCreatedTime(Context context) {
        String jsonString = CacheManager2.instance.getUserInfo(context);
        // -1 means no user record is cached.
        long createdTime = -1;
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            // Gson throws on a non-empty string that is not valid JSON, and this method does not
            // catch it.
            UserInfo userInfo = gson.fromJson(jsonString, UserInfo.class);
            createdTime = userInfo.createTime;
        }
        return createdTime;
    }

    /**
     * 获取缓存中的用户id
     */
    public static String getCachedUserId(Context context){
        String jsonString = CacheManager2.instance.getUserInfo(context);
        // "" means no user record is cached.
        String userId = "";
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            UserInfo userInfo = gson.fromJson(jsonString, UserInfo.class);
            userId = userInfo.id;
        }
        return userId;
    }

    /**
     * 获取缓存中的app版本
     */
    public static int getCachedAppVerCode(Context context){
        String jsonString = CacheManager2.instance.getUserInfo(context);
        // 0 means no user record is cached.
        int appVerCode = 0;
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            UserInfo userInfo = gson.fromJson(jsonString, UserInfo.class);
            appVerCode = userInfo.initVerCode;
        }
        return appVerCode;
    }

    /**
     * 是否可以发送mmp相关事件
     *
     * @param context context
     * @return true:允许发送
     */
    public static boolean shouldSendMmpEvent(Context context) {
        // Whether a PlayWell UID exists decides which user source is consulted.
        if (TextUtils.isEmpty(PlayWellUserManager.getInstance().getPlayWellUId(context))) {
            RichOXUser user = RichOXUserManager.getInstance().getUser(context);
            // 无用户或初始版本低于10412，允许上报
            if (null == user || user.getInitAppVerCode() < 10412) {
                return true;
            }
            // Reached only for a RichOX user whose initial version code is 10412 or higher.
            MetaUser metaUser = MetaUserManager.getInstance().getUser(context);
            // 无用户信息或用户允许发送时上报
            return null == metaUser || metaUser.isSendMMPEvent();
        } else {
            // The PlayWell branch ignores RichOX and MetaUser entirely.
            PlayWellUserInfo playWellUser = PlayWellUserManager.getInstance().getPlayWellUser(context);
            // 无用户信息或用户允许发送时上报
            return null == playWellUser || playWellUser.isSendMMPEvent();

        }
    }

    /**
     * 保存用户信息
     *
     * @param context      上下文
     * @param playWellUser playWell用户信息
     * @return 本地用户信息
     */
    public static UserInfo saveUserInfo(Context context, PlayWellUserInfo playWellUser) {
        UserInfo info = new UserInfo();
        // The PlayWell save stores the RichOX UId as id, so getCachedUserId returns a RichOX id
        // after either save.
        info.id = playWellUser.getRichOXUId();
        info.name = playWellUser.getName();
        info.avatar = playWellUser.getAvatarUrl();
        info.initVerCode = playWellUser.getInitAppVerCode();
        info.createTime = playWellUser.getCreatedTime();
        // isBind records only whether Google info is present.
        if (null == playWellUser.getGoogleInfo()) {
            info.isBind = false;
        } else {
            info.isBind = true;
        }
        // Overwrites the previous cached record in full; fields not set here are lost.
        String s = new Gson().toJson(info);
        CacheManager2.instance.setUserInfo(context, s);
        return info;
    }

    /**
     * 保存用户信息
     *
     * @param context 上下文
     * @param richOXUser RichOX用户信息
     * @return 本地用户信息
     */
    public static UserInfo saveUserInfo(Context context, RichOXUser richOXUser) {
        UserInfo info = new UserInfo();
        // The RichOX user id becomes the cached id, matching what the PlayWell save stores.
        info.id = richOXUser.getUserId();
        info.name = richOXUser.getName();
        info.avatar = richOXUser.getAvatarUrl();
        info.initVerCode = richOXUser.getInitAppVerCode();
        info.createTime = richOXUser.getCreatedTime();
        // As in the PlayWell save, isBind is true exactly when Google info is present.
        if (null == richOXUser.getGoogleInfo()) {
            info.isBind = false;
        } else {
            info.isBind = true;
        }
        String s = new Gson().toJson(info);
        // Replaces any record cached earlier by either save method.
        CacheManager2.instance.setUserInfo(context, s);
        return info;
    }
}
