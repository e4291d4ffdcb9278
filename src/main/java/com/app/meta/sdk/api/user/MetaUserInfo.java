/*
 * Holds a user's questionnaire tags (gender, age stage, hobbies, play duration, free time,
 * purchase habits). Callers set the tags through setters, and Gson turns them into a string or an
 * org.json object. The JSON keys come from the annotations, not from the field names.
 */
package com.app.meta.sdk.api.user;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class MetaUserInfo {

    @SerializedName("gender")
    private String gender;
    @SerializedName("age_stage")
    private String ageStage;
    @SerializedName("hobby")
    private List<String> hobby;
    @SerializedName("game_duration")
    private String gameDuration;
    /**
     * The JSON key "free_time2" differs from the field name; changing the annotation changes the
     * key that is sent.
     */
    @SerializedName("free_time2")
    private String freeTime;
    @SerializedName("iap_habit")
    private String iapHabit;
    @SerializedName("no_iap_reason")
    private String noIapReason;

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

    /**
     * 玩家空闲时间分布
     */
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

    public void setNoIAPReason(String noIapReason) {
        this.noIapReason = noIapReason;
    }

    /**
     * Goes through toJsonString and parses the result back; any failure is printed and an empty
     * JSONObject is returned, so the result is never null.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject(toJsonString());
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    public String toJsonString() {
        // Default Gson leaves out null fields, so with only gender set the output holds just the
        // "gender" key.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        // The label "UserTagInfo" and the m-prefixed names match neither the class name nor the
        // JSON keys.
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
