package com.app.meta.sdk.ui.privilege.benefits;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped config of the privilege benefit: a privilege level the user can get once, for a
 * limited time.
 */
public class PrivilegeBenefit {

    @SerializedName("config")
    private Config config;

    public Config getConfig() {
        return config;
    }

    @Override
    public String toString() {
        return "PrivilegeBenefit{" +
                "mConfig=" + config +
                '}';
    }

    /**
     * level and valid_ms have the names and meaning of the privilege request that grants them.
     */
    public static class Config {
        @SerializedName("level")
        private int level;
        @SerializedName("valid_ms")
        private long validMs;

        public int getLevel() {
            return level;
        }

        public long getValidMs() {
            return validMs;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "mLevel=" + level +
                    ", mValidMs=" + validMs +
                    '}';
        }
    }
}
