/*
 * Gson-mapped, Serializable step state: the time of the last step update and six flags. Three
 * flags come from the step_less_one_thousand, step_less_two_thousand and step_more_one_thousand
 * keys. The other three come from the half, seventy-percent and total goal keys. Every flag starts
 * false, so a reply missing a key leaves that flag false. toString prints all seven fields under
 * m-prefixed labels.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthStepInfo implements Serializable {

    @SerializedName("step_update_time")
    public long stepUpdateTime;

    @SerializedName("step_less_one_thousand")
    public boolean lessOneThousand = false;

    @SerializedName("step_less_two_thousand")
    public boolean lessTwoThousand = false;

    @SerializedName("step_more_one_thousand")
    public boolean moreOneThousand = false;

    @SerializedName("achieve_half")
    public boolean achieveHalf = false;

    @SerializedName("achieve_seventy_percent")
    public boolean achieveSeventyPercent = false;

    @SerializedName("achieve_total")
    public boolean achieveTotal = false;

    @Override
    public String toString() {
        return "{" +
                "mStepUpdateTime='" + stepUpdateTime + '\'' +
                ", mLessOneThousand='" + lessOneThousand + '\'' +
                ", mLessTwoThousand='" + lessTwoThousand + '\'' +
                ", mMoreOneThousand='" + moreOneThousand + '\'' +
                ", mAchieveHalf='" + achieveHalf + '\'' +
                ", mAchieveSeventyPercent='" + achieveSeventyPercent + '\'' +
                ", mAchieveTotal='" + achieveTotal + '\'' +
                '}';
    }
}
