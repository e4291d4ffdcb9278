/*
 * Payee details travel as JSON under the snake_case names below, both in the withdraw request and
 * in the copy WithdrawInputView keeps per channel in preferences. WithdrawInputView fills a
 * Builder from the form and the channel, builds an instance, and compares its Gson JSON with the
 * stored copy to decide whether a second confirmation is shown. Instances have no setters, so the
 * Builder is the only way to set values.
 */
package com.app.meta.sdk.richox.withdraw.model;

import com.google.gson.annotations.SerializedName;

/**
 * Payee details of one withdraw: where the money goes and to whom. Built through Builder and read
 * by RichOXWithdraw.globalWithdraw and the gift card voucher call. Empty optional fields are left
 * out of the request.
 */
public class GlobalWithdrawInfo {

    /**
     * These serialized names are also the keys of the stored copy, so renaming one makes details
     * saved earlier load with that field null.
     */
    @SerializedName("payee_account")
    private String mPayeeAccount;
    /**
     * Filled from the channel's name, which also forms the preferences key of the stored copy.
     */
    @SerializedName("wallet_channel")
    private String mWalletChannel;
    @SerializedName("payee_name")
    private String mPayeeName;
    @SerializedName("payee_first_name")
    private String mPayeeFirstName;
    @SerializedName("payee_middle_name")
    private String mPayeeMiddleName;
    @SerializedName("payee_last_name")
    private String mPayeeLastName;
    /**
     * This and pay_remark come from the channel config rather than user input, so two builds for
     * one channel with the same typed values give equal JSON.
     */
    @SerializedName("extended_info")
    private String mExtendedInfo;
    @SerializedName("pay_remark")
    private String mPayRemark;

    public String getPayeeAccount() {
        return mPayeeAccount;
    }

    public String getWalletChannel() {
        return mWalletChannel;
    }

    public String getPayeeName() {
        return mPayeeName;
    }

    public String getPayeeFirstName() {
        return mPayeeFirstName;
    }

    public String getPayeeMiddleName() {
        return mPayeeMiddleName;
    }

    public String getPayeeLastName() {
        return mPayeeLastName;
    }

    public String getExtendedInfo() {
        return mExtendedInfo;
    }

    public String getPayRemark() {
        return mPayRemark;
    }

    /**
     * Prints every payee detail; WithdrawInputView writes it to the debug log on confirm.
     */
    @Override
    public String toString() {
        return "GlobalWithdrawInfo{" +
                "mPayeeAccount='" + mPayeeAccount + '\'' +
                ", mWalletChannel='" + mWalletChannel + '\'' +
                ", mPayeeName='" + mPayeeName + '\'' +
                ", mPayeeFirstName='" + mPayeeFirstName + '\'' +
                ", mPayeeMiddleName='" + mPayeeMiddleName + '\'' +
                ", mPayeeLastName='" + mPayeeLastName + '\'' +
                ", mExtendedInfo='" + mExtendedInfo + '\'' +
                ", mPayRemark='" + mPayRemark + '\'' +
                '}';
    }

    /**
     * Callers set the public fields they know, then build(). Unset fields stay null.
     */
    public static class Builder {
        public String mPayeeAccount;
        public String mWalletChannel;
        public String mPayeeName;
        public String mPayeeFirstName;
        public String mPayeeMiddleName;
        public String mPayeeLastName;
        public String mExtendedInfo;
        public String mPayRemark;

        /**
         * Copies each builder field once, so changing the builder afterwards does not alter the
         * built info; nothing is validated here.
         */
        public GlobalWithdrawInfo build() {
            GlobalWithdrawInfo info = new GlobalWithdrawInfo();
            info.mPayeeAccount = mPayeeAccount;
            info.mWalletChannel = mWalletChannel;
            info.mPayeeName = mPayeeName;
            info.mPayeeFirstName = mPayeeFirstName;
            info.mPayeeMiddleName = mPayeeMiddleName;
            info.mPayeeLastName = mPayeeLastName;
            info.mExtendedInfo = mExtendedInfo;
            info.mPayRemark = mPayRemark;
            return info;
        }
    }
}
