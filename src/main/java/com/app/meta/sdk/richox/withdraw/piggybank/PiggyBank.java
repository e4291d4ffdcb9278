/*
 * Holds the list of piggy bank entries bound by Gson from the "piggy_bank" array.
 */
package com.app.meta.sdk.richox.withdraw.piggybank;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PiggyBank {
    @SerializedName("piggy_bank")
    private ArrayList<PiggyBankInfo> mPiggyBankInfoList;

    /**
     * Scans the list in order, skipping null entries, and returns the first entry whose id equals
     * piggyBankId; a null or empty list, or no match, yields null.
     */
    public PiggyBankInfo getBankInfo(int piggyBankId) {
        if (mPiggyBankInfoList == null || mPiggyBankInfoList.isEmpty()) {
            return null;
        }

        for (PiggyBankInfo info : mPiggyBankInfoList) {
            if (info == null) {
                continue;
            }

            if (info.getId() == piggyBankId) {
                return info;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return "PiggyBank{" + "mPiggyBankInfoList=" + mPiggyBankInfoList + '}';
    }
}
