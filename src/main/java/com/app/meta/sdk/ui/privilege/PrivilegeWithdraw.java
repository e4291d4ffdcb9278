/*
 * Holds the Gson-mapped withdraw config list, where each entry pairs a privilege level with the
 * withdraw level it unlocks, and finds entries by privilege level.
 */
package com.app.meta.sdk.ui.privilege;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 特权 提现配置列表
 */
public class PrivilegeWithdraw {

    @SerializedName("config_list")
    private List<Config> configList;

    /**
     * Scans the list in order and returns the first entry whose privilege level matches, so a
     * duplicated level resolves to the earliest entry. Returns null when the list is missing or
     * empty or has no match.
     */
    public PrivilegeWithdraw.Config getConfig(int privilegeLevel) {
        if (isValid()) {
            for (PrivilegeWithdraw.Config config : configList) {
                if (Config.privilegeLevelOf(config) == privilegeLevel) {
                    return config;
                }
            }
        }
        return null;
    }

    public List<Config> getConfigList() {
        return configList;
    }

    public boolean isValid() {
        return configList != null && !configList.isEmpty();
    }

    @Override
    public String toString() {
        return "PrivilegeWithdrawConfig{" +
                "mConfigList=" + configList +
                '}';
    }

    public static class Config {
        @SerializedName("privilege_level")
        private int privilegeLevel;
        @SerializedName("unlock_withdraw_level")
        private int unLockWithdrawLevel;// 新解锁提现档位

        public static int privilegeLevelOf(Config config) {
            return config.privilegeLevel;
        }

        public int getPrivilegeLevel() {
            return privilegeLevel;
        }

        public int getUnLockWithdrawLevel() {
            return unLockWithdrawLevel;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "mPrivilegeLevel=" + privilegeLevel +
                    ", mUnLockWithdrawLevel=" + unLockWithdrawLevel +
                    '}';
        }
    }
}
