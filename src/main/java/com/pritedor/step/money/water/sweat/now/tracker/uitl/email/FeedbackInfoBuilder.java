/*
 * Builds a plain-text block of app, device and account details by combining AppInfo version data,
 * Build fields and the values DeviceUserInfo reads from stored preferences. The leading blank
 * lines and separator line set the block apart from any text placed before it. Any exception or
 * error during assembly makes the whole result an empty string rather than a partial block.
 */
package com.pritedor.step.money.water.sweat.now.tracker.uitl.email;

import android.content.Context;
import android.os.Build;

import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;

public class FeedbackInfoBuilder {
    public static String buildFeedbackInfo(Context context) {
        try {
            String version = AppInfo.getAppName(context);
            String versionName = AppInfo.getVersionName(context);
            // StringBuilder appends a null String as the text "null", so a missing version name is
            // replaced to make the line read "Version Name: " instead.
            if (versionName == null) {
                versionName = "";
            }
            String version2 = AppInfo.getVersionCode(context);

            String userId = DeviceUserInfo.getUserId(context);
            String metaLocalUserId = DeviceUserInfo.getMetaUserId(context);

            StringBuilder feedbackInfo = new StringBuilder();
            feedbackInfo.append("\n\n\n\n");
            feedbackInfo.append("===================");
            feedbackInfo.append("\n");
            feedbackInfo.append("AppName: ").append(version);
            feedbackInfo.append("\n");
            feedbackInfo.append("Version Name: ").append(versionName);
            feedbackInfo.append("\n");
            feedbackInfo.append("Version Code: ").append(version2);
            feedbackInfo.append("\n");
            feedbackInfo.append("Device Model: ").append(Build.MODEL);
            feedbackInfo.append("\n");
            feedbackInfo.append("Device Make: ").append(Build.MANUFACTURER);
            feedbackInfo.append("\n");
            feedbackInfo.append("Android OS Version: ").append(Build.VERSION.RELEASE);
            feedbackInfo.append("\n");
            // getAndroidId can return null after a failed lookup, and that null is appended as the
            // text "null".
            feedbackInfo.append("Android Id: ").append(DeviceUserInfo.getAndroidId(context));
            feedbackInfo.append("\n");
            feedbackInfo.append("RichOX  UserId: ").append(userId);
            feedbackInfo.append("\n");
            feedbackInfo.append("AppMeta UserId: ").append(metaLocalUserId);
            feedbackInfo.append("\n");
            feedbackInfo.append("Init Version: ").append(DeviceUserInfo.getInitVerCode(context));
            feedbackInfo.append("\n");
            // getCreateTime returns 0 when no user info is stored, and that 0 still goes through
            // DateUtil.formatDate.
            feedbackInfo.append("Create Time: ").append(DateUtil.formatDate(DeviceUserInfo.getCreateTime(context)));

            return feedbackInfo.toString();
        } catch (Exception | Error e) {
            e.printStackTrace();
            return "";
        }
    }
}
