/*
 * Carries profile answers from the survey, which Gson maps to and from JSON keys such as "gender",
 * "age_stage", "hobby" and "free_time2". The question screen builds one by parsing its answers
 * object, whose keys are question tags. Only tags that match these keys fill a field; other tags
 * are dropped.
 */
package com.app.meta.usertag.sdk;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class UserTagInfo {
    @SerializedName("gender")
    private String gender;

    @SerializedName("age_stage")
    private String ageStage;

    @SerializedName("hobby")
    private List<String> hobby;

    @SerializedName("game_duration")
    private String gameDuration;

    @SerializedName("free_time2")
    private String freeTime;

    @SerializedName("iap_habit")
    private String iapHabit;

    @SerializedName("no_iap_reason")
    private String noIapReason;

    /**
     * Returns null instead of throwing when parsing fails. This includes a null argument, or a
     * value whose JSON type does not fit, such as a single string under "hobby", which Gson
     * expects as an array.
     */
    public static UserTagInfo fromJson(JSONObject object) {
        UserTagInfo ret = null;
        try {
            Gson gson = new Gson();
            ret = gson.fromJson(object.toString(), UserTagInfo.class);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return ret;
    }

    public String getAgeStage() {
        return ageStage;
    }

    public String getFreeTime() {
        return freeTime;
    }

    public String getGameDuration() {
        return gameDuration;
    }

    public String getGender() {
        return gender;
    }

    public List<String> getHobby() {
        return hobby;
    }

    public String getIAPHabit() {
        return iapHabit;
    }

    public String getNoIAPReason() {
        return noIapReason;
    }

    public void setAgeStage(String ageStage) {
        this.ageStage = ageStage;
    }

    public void setFreeTime(String freeTime) {
        this.freeTime = freeTime;
    }

    public void setGameDuration(String gameDuration) {
        this.gameDuration = gameDuration;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHobby(List<String> hobby) {
        this.hobby = hobby;
    }

    public void setIAPHabit(String iapHabit) {
        this.iapHabit = iapHabit;
    }

    public void setNoIAPReason(String s) {
        this.noIapReason = s;
    }

    /**
     * Converts through the Gson string, so fields that are still null are left out, since Gson
     * skips nulls by default. On any failure it returns an empty object, so the result is never
     * null.
     */
    public JSONObject toJson() {
        JSONObject object = null;

        try {
            object = new JSONObject(toJsonString());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        if (object == null) {
            object = new JSONObject();
        }

        return object;
    }

    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return "UserTagInfo{" +
                "mGender='" + gender + '\'' +
                ", mAgeStage='" + ageStage + '\'' +
                ", mHobbyList=" + hobby +
                ", mGameDuration='" + gameDuration + '\'' +
                ", mFreeTime='" + freeTime + '\'' +
                ", mIAPHabit='" + iapHabit + '\'' +
                ", mNoIAPReason='" + noIapReason + '\'' +
                '}';
    }

}
