/*
 * Holds the remote settings for one promoted-app banner, filled in by Gson through the serialized
 * names on its fields. shouldShow decides whether the banner appears, checking in turn the enable
 * flag, a hide window that counts from the click time that TemuView caches under clickTimeKey, and
 * whether the promoted package is already installed. getDelayCheckTime tells TemuView how long to
 * wait after a click before checking for the install.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.temu;

import android.content.Context;
import android.text.TextUtils;

import com.app.meta.sdk.core.util.AppUtil;
import com.app.meta.sdk.core.util.TimeUtil;
import com.app.meta.sdk.richox.toolkits.ToolKits;
import com.google.gson.annotations.SerializedName;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

public class TemuConfig {
    /**
     * The same key is written by TemuView on the first click and read here, so both must keep
     * using this one field.
     */
    public static String clickTimeKey = "temu_click_time";
    public final String source = "Temu";
    @SerializedName("enable")
    private boolean enabled;
    @SerializedName("click_url")
    private String clickUrl;
    @SerializedName("pn")
    private String packageName;
    @SerializedName("img")
    private String imageUrl;
    @SerializedName("hide_after_click")
    private boolean hideAfterClick;
    @SerializedName("click_to_hide_time")
    private long clickToHideTime;// 点击后过期时间
    @SerializedName("delay_check_time")
    private long delayCheckTime;

    public String getClickUrl() {
        return clickUrl;
    }

    public long getDelayCheckTime() {
        // A missing, zero or negative value falls back to 10 × 60 × 1000 = 600000 ms, which is ten
        // minutes.
        if (delayCheckTime <= 0) {
            return 10 * 60 * 1000;
        } else {
            return delayCheckTime;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean shouldShow(Context context) {
        if (enabled == false) {
            return false;
        }
        // With a click time T cached and clickToHideTime set to 3600000, the banner can still show
        // at T + 30 min and is hidden from T + 60 min on. If clickToHideTime is zero, any cached
        // click hides the banner at once.
        if (hideAfterClick) {
            String cacheTime = ToolKits.getInstance().getCachedUserData(context, clickTimeKey);
            LogUtil2.log("Temu", "cacheTime: " + cacheTime);
            if (!TextUtils.isEmpty(cacheTime)) {
                try {
                    long clickTime = Long.parseLong(cacheTime);
                    LogUtil2.log("Temu", "cacheTime: " + TimeUtil.getFormatTime(clickTime, "yyyy-MM-dd HH:mm:ss"));

                    if (clickTime > 0 && System.currentTimeMillis() - clickTime >= clickToHideTime) {
                        return false;
                    }
                } catch (Exception e) {
                    // A cached value that does not parse as a number is ignored, so the checks go
                    // on as if no click had been saved.
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
        // With no package name there is nothing to check for an install, so the banner shows;
        // otherwise it shows only while that package is not installed.
        if (TextUtils.isEmpty(packageName)) {
            return true;
        } else {
            if (!TextUtils.isEmpty(packageName)) {
                return !AppUtil.hasInstalled(context, packageName);
            } else {
                return false;
            }
        }
    }

    @Override
    public String toString() {
        return "Temu{" +
                "mEnable=" + enabled +
                ", mClickurl='" + clickUrl + '\'' +
                ", mImg='" + imageUrl + '\'' +
                ", mPackageName='" + packageName + '\'' +
                ", mHideAfterClick=" + hideAfterClick +
                ", mClickToHideTime=" + clickToHideTime +
                '}';
    }
}
