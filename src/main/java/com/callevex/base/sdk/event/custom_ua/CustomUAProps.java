/*
 * Checks one stored user property against the values a rule accepts. matches reads the cached
 * string through EventPropsHelper and applies the registration period. It then tries, in order, a
 * boolean comparison, a closed numeric range and an exact text match, returning true at the first
 * that succeeds.
 */
package com.callevex.base.sdk.event.custom_ua;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.callevex.base.sdk.event.comm.EventPropsHelper;
import com.callevex.base.sdk.util.Logger;

/**
 * 用户属性触发归因
 */

public class CustomUAProps {

    private static final String TAG = "CustomUAProps";

    /**
     * 属性名
     */
    @SerializedName("props_name")
    private String mPropsName;

    /**
     * 属性值： 闭区间
     */
    @SerializedName("min_value")
    private float mMinValue;
    @SerializedName("max_value")
    private float mMaxValue;

    /**
     * 属性值（文本）
     */
    @SerializedName("text_value")
    private String mTextValue;

    /**
     * 属性值（布尔值）
     */
    @SerializedName("bool_value")
    private boolean mBoolValue;

    /**
     * 定义事件有效期，注册后在有效期内匹配成功
     * 0：一直有效
     */
    @SerializedName("period")
    private long mPeriod;


    public boolean matches(Context context, long registerPassTime) {
        try {
            String propsValue = EventPropsHelper.getStoredValue(context, mPropsName);
            Logger.debug(TAG, "propsName: " + mPropsName + ", propsValue: " + propsValue);
            // A property that was never stored, or was stored empty, never matches.
            if (TextUtils.isEmpty(propsValue)) {
                return false;
            }

            // 注册时间超过有效期，则不监测这个事件
            if (mPeriod > 0 && registerPassTime > mPeriod) {
                Logger.warn(TAG, "registerPassTime > period");
                return false;
            }

            // 先比较bool值
            if ((propsValue.equals("true") || propsValue.equals("false"))
                && mBoolValue == Boolean.parseBoolean(propsValue)) {
                // Only the exact lowercase texts reach here; when bool_value is absent from the
                // JSON it defaults to false, so a stored "false" matches.
                Logger.debug(TAG, "isMatch Bool Props, propsName: " + mPropsName
                    + ", propsValue: " + propsValue);
                return true;
            }

            // 然后比较数字
            Float number = null;
            try {
                // Text such as "abc" fails to parse and leaves number null, which skips the range
                // check; a stored "true" that did not equal bool_value also falls through to here
                // and then to the text check.
                number = Float.parseFloat(propsValue);
            } catch (Exception | Error e) {
                Logger.debug(TAG, "parseFloat fail: " + propsValue);
            }
            // Both bounds are inclusive and default to 0 when absent. Example: min 1 and max 10
            // accept "10" and "1.5" but not "0".
            if (number != null && number >= mMinValue && number <= mMaxValue) {
                Logger.debug(TAG, "isMatch Number Props, propsName: " + mPropsName
                    + ", propsValue: " + number);
                return true;
            }

            // 最后比较文本值
            if (TextUtils.equals(mTextValue, propsValue)) {
                // This is an exact, case-sensitive comparison; a missing text_value is null and
                // never equals the non-empty stored value.
                Logger.debug(TAG, "isMatch Text Props, propsName: " + mPropsName
                    + ", propsValue: " + propsValue);
                return true;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public String toString() {
        return "CustomUAProps{" +
            "TAG='" + TAG + '\'' +
            ", mPropsName='" + mPropsName + '\'' +
            ", mMinValue=" + mMinValue +
            ", mMaxValue=" + mMaxValue +
            ", mTextValue='" + mTextValue + '\'' +
            ", mBoolValue=" + mBoolValue +
            ", mPeriod=" + mPeriod +
            '}';
    }
}
