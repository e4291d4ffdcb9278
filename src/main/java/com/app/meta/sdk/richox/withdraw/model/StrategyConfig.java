/*
 * Gson model for a strategy configuration. The top-level object wraps one Strategy, whose mConfig
 * holds a WithdrawTaskConfig listing the WithdrawTask entries offered under that strategy. All
 * fields are public and set by reflection from the JSON keys. The toString methods chain through
 * the nested objects, so a single print shows the whole tree.
 */
package com.app.meta.sdk.richox.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 赚钱策略配置信息
 *
 */
public class StrategyConfig implements Serializable {

    /**
     * Null when the JSON has no "strategy" key, so code reading mStrategy.mConfig must check each
     * level for null.
     */
    @SerializedName("strategy")
    public Strategy mStrategy;

    @Override
    public String toString() {
        return "StrategyConfig{" +
                "mStrategy=" + mStrategy +
                '}';
    }

    /**
     * The start and end times stay as the raw strings from the JSON; nothing here parses or
     * compares them.
     */
    public static class Strategy implements Serializable {
        @SerializedName("strategy_id")
        public int mStrategyId;             // 策略ID
        @SerializedName("strategy_version")
        public String mStrategyVersion;     // 策略版本
        @SerializedName("strategy_type")
        public int mStrategyType;           // 策略类型
        @SerializedName("name")
        public String mStrategyName;        // 策略名称
        @SerializedName("start_time")
        public String mBeginTime;           // 开始时间
        @SerializedName("end_time")
        public String mEndTime;             // 结束时间
        @SerializedName("app_id")
        public String mAppId;               // 应用ID
        @SerializedName("pay_remark")
        public String mPayRemark;           // 提现备注信息
        @SerializedName("ab_id")
        public int mAdId;                   // AB分组ID
        @SerializedName("ab_group")
        public String mAbGroup;             // 用户所属的组别
        @SerializedName("default_withdraw_conf")
        public WithdrawTaskConfig mConfig;  // 提现配置信息

        @Override
        public String toString() {
            return "Strategy{" +
                    "mStrategyId=" + mStrategyId +
                    ", mStrategyVersion='" + mStrategyVersion + '\'' +
                    ", mStrategyType=" + mStrategyType +
                    ", mStrategyName='" + mStrategyName + '\'' +
                    ", mBeginTime='" + mBeginTime + '\'' +
                    ", mEndTime='" + mEndTime + '\'' +
                    ", mAppId='" + mAppId + '\'' +
                    ", mPayRemark='" + mPayRemark + '\'' +
                    ", mAdId=" + mAdId +
                    ", mAbGroup='" + mAbGroup + '\'' +
                    ", mConfig=" + mConfig +
                    '}';
        }
    }

    /**
     * Wraps the "tasks" array. mWithdrawTaskList is null when that key is absent, and toString
     * relies on List formatting to print each WithdrawTask.
     */
    public static class WithdrawTaskConfig implements Serializable {
        @SerializedName("tasks")
        public List<WithdrawTask> mWithdrawTaskList; // 提现任务配置

        @Override
        public String toString() {
            return "WithdrawTaskConfig{" +
                    "mWithdrawTaskList=" + mWithdrawTaskList +
                    '}';
        }
    }
}
