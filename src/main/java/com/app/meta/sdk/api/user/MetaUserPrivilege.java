/*
 * Holds a user's privilege state as parsed by Gson from the JSON keys named in @SerializedName,
 * including a list of per-level Config entries. Lookups by level scan that list, and the current
 * and next level configs are found from current_level. Two status fields, privilege_status and
 * client_privilege_status, are each compared with the Status constants.
 */
package com.app.meta.sdk.api.user;

import com.app.meta.sdk.core.util.TimeUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 用户权益信息类
 */
public class MetaUserPrivilege {

    /**
     * One level's settings. The fields are filled only by Gson, as there are no setters.
     */
    public static class Config {

        @SerializedName("level")
        private int level;

        @SerializedName("name")
        private String name;

        @SerializedName("need_gem")
        private int needGem;

        @SerializedName("gem_ratio")
        private float gemRatio;

        @SerializedName("asset_ratio")
        private float assetRatio;

        public float getAssetRatio() {
            return assetRatio;
        }

        public String getAssetRatioString() {
            // Exactly 1 returns the literal "1.0"; other values use String.valueOf, so 0.8f gives
            // "0.8".
            if (assetRatio == 1) {
                return "1.0";
            } else {
                return String.valueOf(assetRatio);
            }
        }

        public float getGemRatio() {
            return gemRatio;
        }

        public String getGemRatioString() {
            return String.valueOf(gemRatio);
        }

        public int getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public int getNeedGem() {
            return needGem;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "mLevel=" + level +
                    ", mName='" + name + '\'' +
                    ", mNeedGem=" + needGem +
                    ", mGemRatio=" + gemRatio +
                    ", mAssetRatio=" + assetRatio +
                    '}';
        }
    }

    /**
     * Any other stored value makes both the enable and the disable checks false; for example, 2 is
     * neither.
     */
    public interface Status {
        int Disable = 0;
        int Enable = 1;
    }

    public static final int MAX_LEVEL = 3;

    @SerializedName("privilege_status")
    private int status;

    @SerializedName("client_privilege_status")
    private int clientStatus;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("current_level")
    private int currentLevel;

    @SerializedName("level_name")
    private String levelName;

    @SerializedName("gem_cycle_total")
    private int gemCycleTotal;

    @SerializedName("current_start_time")
    private long currentStartTime;

    @SerializedName("current_end_time")
    private long currentEndTime;

    @SerializedName("privilege_config")
    private ArrayList<Config> configList;

    public int getClientStatus() {
        return clientStatus;
    }

    public Config getConfig(int level) {
        // Linear scan that returns the first Config whose level matches, so a duplicate level
        // yields the earlier entry. A null or empty list, or no match, yields null.
        if (configList == null || configList.isEmpty()) {
            return null;
        }
        for (Config config : configList) {
            if (config.getLevel() == level) {
                return config;
            }
        }
        return null;
    }

    public ArrayList<Config> getConfigList() {
        return configList;
    }

    public long getCurrentEndTime() {
        return currentEndTime;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }

    public Config getCurrentLevelConfig() {
        return getConfig(getCurrentLevel());
    }

    public long getCurrentStartTime() {
        return currentStartTime;
    }

    public int getGemCycleTotal() {
        return gemCycleTotal;
    }

    public String getLevelName() {
        return levelName;
    }

    public Config getNextLevelConfig() {
        // Looks up currentLevel + 1. For example, at level 2 it returns the level 3 Config if the
        // list has one, and null otherwise.
        return getConfig(getCurrentLevel() + 1);
    }

    public int getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public boolean hasConfig() {
        return configList != null && !configList.isEmpty();
    }

    public boolean isDisableStatus() {
        return getStatus() == Status.Disable;
    }

    public boolean isEnableStatus() {
        return getStatus() == Status.Enable;
    }

    public boolean isClientDisableStatus() {
        return getClientStatus() == Status.Disable;
    }

    public boolean isClientEnableStatus() {
        return getClientStatus() == Status.Enable;
    }

    public boolean isValidUntilThisMonth() {
        // Level 0 always counts as not valid. Otherwise the current time in milliseconds and
        // currentEndTime are compared by TimeUtil.isSameMonthUTC.
        if (getCurrentLevel() == 0) {
            return false;
        }
        long current = System.currentTimeMillis();
        return TimeUtil.isSameMonthUTC(current, getCurrentEndTime());
    }

    /**
     * Only status has a setter, so callers can change privilege_status locally while clientStatus
     * and the rest stay as parsed.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "MetaUserPrivilege{" +
                "mStatus=" + status +
                ", mClientStatus=" + clientStatus +
                ", mUserId='" + userId + '\'' +
                ", mCurrentLevel=" + currentLevel +
                ", mLevelName='" + levelName + '\'' +
                ", mGemCycleTotal=" + gemCycleTotal +
                ", mCurrentStartTime=" + currentStartTime +
                ", mCurrentEndTime=" + currentEndTime +
                ", mConfigList=" + configList +
                '}';
    }

}
