/*
 * Keeps one shared set of login listeners and passes each login event to all of them. The login
 * activity calls notifyLoginStart when a sign-in begins, then notifyLoginSuccess,
 * notifyLoginCancel or notifyLoginFailed as it ends. Each call passes the login type and the
 * LoginParam that launched the attempt. LoginParam is Serializable so it can travel as an Intent
 * extra under EXTRA_LOGIN_PARAM.
 */
package com.callevex.base.sdk.login;

import com.callevex.base.sdk.login.model.LoginFailure;
import com.callevex.base.sdk.login.model.LoginSuccess;
import com.callevex.base.sdk.login.model.LoginType;
import com.callevex.base.sdk.login.third.UserInfo2;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 第三方登录的统一接口
 */

public class ThirdLoginManager {

    /**
     * Key under which the login activity reads the serialized LoginParam from its Intent.
     */
    public static final String EXTRA_LOGIN_PARAM = "extra_param";
    public static final ThirdLoginManager instance = new ThirdLoginManager();


    /**
     * Copy-on-write set: a listener is held once however often it is added. Each loop iterates a
     * snapshot, so a listener may add or remove listeners during a callback without
     * ConcurrentModificationException.
     */
    public CopyOnWriteArraySet<LoginListener> listeners = new CopyOnWriteArraySet<>();

    public static ThirdLoginManager getInstance() {
        return instance;
    }


    public void notifyLoginFailed(LoginType loginType, LoginParam loginParam, int code, String message, long time) {
        if (listeners == null) return;
        for (LoginListener listener : listeners) {
            // A fresh LoginFailure is built for each listener, so changes one listener makes to
            // its copy do not reach the next.
            listener.onLoginFailed(loginType, loginParam, new LoginFailure().setCode(code).setMessage(message)
                    .setDuration(time));
        }
    }

    public void notifyLoginStart(LoginType loginType, LoginParam loginParam) {
        if (listeners == null) return;
        for (LoginListener listener : listeners) {
            listener.onLoginStarted(loginType, loginParam);
        }
    }

    /**
     * time is the elapsed milliseconds since the attempt began, as measured by the caller.
     */
    public void notifyLoginSuccess(LoginType loginType, LoginParam loginParam, UserInfo2 userInfo, long time) {
        if (listeners == null) return;
        for (LoginListener listener : listeners) {
            listener.onLoginSuccess(loginType, loginParam, new LoginSuccess().setUserInfo(userInfo).setDuration(time));
        }
    }

    public void notifyLoginCancel(LoginType loginType, LoginParam loginParam) {
        if (listeners == null) return;
        for (LoginListener listener : listeners) {
            listener.onLoginCancelled(loginType, loginParam);
        }
    }


    public interface LoginListener {

        /**
         * 登录开始
         *
         * @param loginType  当前的登录类型
         * @param loginParam 登录所需的相关参数
         */
        void onLoginStarted(LoginType loginType, LoginParam loginParam);

        /**
         * 登录报错
         *
         * @param loginType  当前的登录类型
         * @param loginParam 登录所需的相关参数
         * @param fail       登录报错的相关数据
         */
        void onLoginFailed(LoginType loginType, LoginParam loginParam, LoginFailure fail);

        /**
         * 登录成功
         *
         * @param loginType  当前的登录类型
         * @param loginParam 登录所需的相关参数
         * @param result     登录成功后的相关参数，例如token等
         */
        void onLoginSuccess(LoginType loginType, LoginParam loginParam, LoginSuccess result);

        /**
         * 登录被取消，例如点击谷歌登录面板的关闭
         *
         * @param loginType  当前的登录类型
         * @param loginParam 登录所需的相关参数
         */
        void onLoginCancelled(LoginType loginType, LoginParam loginParam);

    }

    /**
     * Carries the caller's inputs into the login activity; a null or empty guideDialogTip makes
     * the activity skip its guide dialog.
     */
    public static class LoginParam implements Serializable {
        /*埋点数据: 触点：当前登录的触点*/
        public String point;
        /*google登录所需要的ServerClientId(*.apps.googleusercontent.com)*/
        public String googleServerClientId;
        /*第三方登录的引导窗的提示语*/
        public String guideDialogTip;

        public String getGoogleServerClientId() {
            return googleServerClientId;
        }

        public String getGuideDialogTip() {
            return guideDialogTip;
        }

        @Override
        public String toString() {
            return "LoginParam{" +
                    "mPoint='" + point + '\'' +
                    ", mGoogleServerClientId='" + googleServerClientId + '\'' +
                    ", mGuideDialogTip='" + guideDialogTip + '\'' +
                    '}';
        }
    }
}
