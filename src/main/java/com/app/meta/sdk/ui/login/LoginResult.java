package com.app.meta.sdk.ui.login;

import com.app.meta.sdk.api.common.MetaResult;
import com.app.meta.sdk.api.user.playwell.PlayWellUserInfo;

import java.util.List;

/**
 * Outcome of a login as handed to MetaLoginListener: the MetaResult plus the login type ("guest",
 * "account" or "gmail") and, for a Gmail account bound to another device, the assets the user may
 * exchange when moving it here.
 */
public class LoginResult extends MetaResult {

    public String type;
    public List<PlayWellUserInfo.ExchangeAssetInfo> exchangeAssetInfoList;

    public LoginResult(boolean success) {
        super(success);
    }

    /**
     * Copies success, code, message and sub-message of the given result.
     */
    public LoginResult(MetaResult result) {
        super(result.isSuccess());
        this.code = result.getCode();
        this.message = result.getMessage();
        this.subMessage = result.getSubMessage();
    }

    public String getType() {
        return type;
    }

    public LoginResult setType(String type) {
        this.type = type;
        return this;
    }

    public LoginResult setCode(int code) {
        this.code = code;
        return this;
    }

    public LoginResult setMessage(String message) {
        this.message = message;
        return this;
    }

    public List<PlayWellUserInfo.ExchangeAssetInfo> getExchangeAssetInfoList() {
        return exchangeAssetInfoList;
    }

    public LoginResult setExchangeAssetInfoList(List<PlayWellUserInfo.ExchangeAssetInfo> exchangeAssetInfoList) {
        this.exchangeAssetInfoList = exchangeAssetInfoList;
        return this;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "mType='" + type + '\'' +
                ", mSuccess=" + success +
                ", mCode=" + code +
                ", mMessage='" + message + '\'' +
                ", mSubMessage='" + subMessage + '\'' +
                ", mExchangeAssetInfoList=" + exchangeAssetInfoList +
                '}';
    }
}
