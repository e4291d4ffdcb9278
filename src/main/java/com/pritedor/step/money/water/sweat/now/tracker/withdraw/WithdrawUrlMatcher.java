/*
 * Classifies withdraw link text by fixed prefixes and offers a whole-text regex check.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class WithdrawUrlMatcher {

    /**
     * Prefix checks are case-sensitive and need non-null text; for example, "withdrawnew_1"
     * matches only isNewbieWithdraw.
     */
    public static boolean isInviteWithdraw(String text) {
        return text.startsWith("invitewithdraw");
    }

    /**
     * Pattern.matches requires the whole text to match, not just a part of it; a null or empty
     * text or regex returns false.
     */
    public static boolean matchesPattern(String text, String regex) {
        if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(regex)) {
            return Pattern.matches(regex, text);
        }
        return false;
    }

    public static boolean isFreeWithdraw(String text) {
        return text.startsWith("withdrawfree");
    }

    public static boolean isNewbieWithdraw(String text) {
        return text.startsWith("withdrawnew");
    }
}
