/*
 * Gson-mapped, Serializable server record: a list of ids plus two long values, a date and an
 * update time, each read from the JSON key named on its field.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HabitOldGameServerInfo implements Serializable {
    /**
     *{
     *     "id_list": [
     *       "abc. "
     *     ],
     *     "date":123456789,
     *     "update_time": 1234567890
     *   }
     */
    @SerializedName("id_list")
    public List<String> idList;
    @SerializedName("date")
    public long date;

    @SerializedName("update_time")
    public long updateTime;
}
