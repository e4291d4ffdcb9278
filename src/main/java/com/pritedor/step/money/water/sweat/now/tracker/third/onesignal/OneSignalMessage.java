/*
 * Describes an inbox message parsed by Gson from push JSON: title, body, type, action fields and
 * the time it was received. compareTo orders messages by receive time, newest first, so sorted
 * lists show the latest message at the top.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.onesignal;

import com.google.gson.annotations.SerializedName;

public class OneSignalMessage implements Comparable<OneSignalMessage>{

    @SerializedName("title")
    private String title;

    @SerializedName("body")
    private String body;

    /**
     * The type is read from "type" or, failing that, from "type_v2".
     */
    @SerializedName(value = "type", alternate = "type_v2")
    private int type;

    @SerializedName(value = "advertiser_id", alternate = "AdvId")
    private long advertiserId;

    @SerializedName(value = "package_name", alternate = "pkgName")
    private String packageName;

    @SerializedName("goto_detail")
    private boolean gotoDetail;

    @SerializedName("auto_start")
    private boolean autoStart;

    @SerializedName("amount") // 直接领取的金币数量
    private int amount;

    @SerializedName("as_msg") //是否作为消息处理
    private boolean asMsg;

    @SerializedName("receive_time") //收到消息的时间
    private long receiveTime;

    @SerializedName("page")  // 目标页面
    private String page;

    @SerializedName("task_id")  // 目标page参数 (比如领金币对应的任务)
    private String taskId;

    @Override
    public String toString() {
        return "Message{" +
                "mTitle='" + title + '\'' +
                ", mBody='" + body + '\'' +
                ", mType=" + type +
                ", mAdvId=" + advertiserId +
                ", mPackageName='" + packageName + '\'' +
                ", mGotoDetail=" + gotoDetail +
                ", mAutoStart=" + autoStart +
                ", mAmount=" + amount +
                ", mAsMsg=" + asMsg +
                ", mReceiveTime=" + receiveTime +
                ", mPage=" + page +
                '}';
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Negating Long.compare reverses the order: with receive times 100 and 200, compare(100, 200)
     * returns -1, negated to 1, so the message received at 100 sorts after the one received at
     * 200. Equal times compare as 0, whatever the other fields hold.
     */
    @Override
    public int compareTo(OneSignalMessage o) {
        return -Long.compare(this.receiveTime, o.getReceiveTime());
    }
}
