/*
 * Maps a OneSignal notification's additional-data JSON onto typed fields with Gson. This includes
 * an embedded scene record object and a scene config carried as a JSON string. The notification
 * service extension builds one per received notification. It reads the scene config, scene record,
 * notification id and as-message flag to decide whether the notification is shown or cached.
 */
package com.callevex.base.sdk.onesignal;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.onesignal.OSNotification;
import com.callevex.base.sdk.onesignal.scene.SceneConfig;
import com.callevex.base.sdk.onesignal.scene.SceneRecord;

public class OSAdditionalData {

    @SerializedName("type")
    private int type;
    @SerializedName("android_notification_id")
    private int androidNotificationId;
    @SerializedName("priority")
    private int priority;
    @SerializedName("creative_id")
    private String creativeId;
    @SerializedName("as_msg")
    private boolean asMsg;
    @SerializedName("title")
    private String title;
    @SerializedName("body")
    private String body;
    @SerializedName("receive_time")
    private long receiveTime;
    /**
     * Kept as raw JSON text; getSceneConfig parses it on demand into sceneConfig.
     */
    @SerializedName("scene_config")
    private String sceneConfigString;
    @SerializedName("scene_record")
    private SceneRecord sceneRecord;
    public SceneConfig sceneConfig;

    public OSAdditionalData() {
    }

    public static OSAdditionalData fromNotification(OSNotification notification) {
        if (notification != null) {
            try {
                // Any exception or error during conversion is caught and yields null, the same as
                // a null notification.
                return new Gson().fromJson(notification.getAdditionalData().toString(), OSAdditionalData.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public int getAndroidNotificationId() {
        return androidNotificationId;
    }

    public String getBody() {
        return body;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public SceneConfig getSceneConfig() {
        // Parsed once and cached; an empty string yields null without parsing, and a parse failure
        // leaves the field null so the next call tries again.
        if (sceneConfig == null && !TextUtils.isEmpty(sceneConfigString)) {
            try {
                sceneConfig = new Gson().fromJson(sceneConfigString, SceneConfig.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return sceneConfig;
    }

    public SceneRecord getSceneRecord() {
        if (sceneRecord != null) {
            // The record is handed this object on every call, not only the first.
            sceneRecord.loadValidPeriod(this);
        }
        return sceneRecord;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean hasContent() {
        // True when either title or body is non-empty, so a body-only notification still counts as
        // content.
        return !TextUtils.isEmpty(title) || !TextUtils.isEmpty(body);
    }

    public boolean isAsMsg() {
        return asMsg;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    @Override
    public String toString() {
        return "OSAdditionalData{" +
                "mType=" + type +
                ", mAndroidNotificationId=" + androidNotificationId +
                ", mPriority=" + priority +
                ", mCreativeId=" + creativeId +
                ", mAsMsg=" + asMsg +
                ", mTitle='" + title + '\'' +
                ", mBody='" + body + '\'' +
                ", mReceiveTime=" + receiveTime +
                ", mSceneConfigString='" + sceneConfigString + '\'' +
                ", mSceneRecord=" + sceneRecord +
                ", mSceneConfig=" + sceneConfig +
                '}';
    }
}
