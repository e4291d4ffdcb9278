/*
 * Survey check-in task: base fields plus an icon, its own id, the survey content as an SDK
 * UserTagConfig, a reward list and an int weight.
 */
package com.pritedor.step.money.water.sweat.now.tracker.checkin.bean;

import com.app.meta.usertag.sdk.UserTagConfig;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurveyTaskInfo extends CheckInBaseInfo {
    @SerializedName("icon_name")
    public String iconName;
    /**
     * Read from the plain id key, separate from the inherited task_id.
     */
    @SerializedName("id")
    public String surveyTaskId;
    @SerializedName("survey_content")
    public UserTagConfig surveyContent;
    @SerializedName("reward_list")
    public List<MultiRewardItem> rewardList;
    @SerializedName("weight")
    public int weight;
}
