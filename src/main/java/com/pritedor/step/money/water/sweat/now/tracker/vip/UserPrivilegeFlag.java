/*
 * Gson model for the one-field JSON flag kept in local cache and in user data, for example
 * {"enable":true}. A missing key leaves mEnable false.
 */
package com.pritedor.step.money.water.sweat.now.tracker.vip;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class UserPrivilegeFlag {
    @SerializedName("enable")
    private boolean mEnable;

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }


    @NonNull
    @Override
    public String toString() {
        return "RichOXUserPrivilege{" +
                "mEnable=" + mEnable +
                '}';
    }
}
