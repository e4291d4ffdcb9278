/*
 * Serializable Gson record holding two long timestamps and a list of id strings, read from the
 * update_time, date and id_list keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DailyOfferTaskServerInfo implements Serializable {
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("date")
    public long date;
    @SerializedName("id_list")
    public List<String> idList;
}
