/*
 * Gives a read-only view of per-task progress for one user, which Gson fills from the "uid" and
 * "task_process" keys. Each TaskProcess carries a task's id and name, its allowed count per
 * period, the period type, the times used in the current period and the last completion time.
 * These are exposed only through getters, since nothing here sets the fields. toString prints the
 * list through ArrayList's own formatting, which calls each TaskProcess.toString.
 */
package com.app.meta.sdk.richox.withdraw.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 资产进度信息
 *
 */
public class AssetProcessInfo {

    @SerializedName("uid")
    private String userId;
    @SerializedName("task_process")
    ArrayList<TaskProcess> processList; // 资产进展列表

    /**
     * Static, so Gson can create entries without an enclosing AssetProcessInfo; the private fields
     * are set by reflection.
     */
    public static class TaskProcess {

        @SerializedName("id")
        private String taskId;
        @SerializedName("name")
        private String taskName;            // 任务的名字
        @SerializedName("frequency")
        private int frequency;              // 在一定周期内能提现的数量
        @SerializedName("frequency_type")
        private int frequencyType;          // 周期类型
        @SerializedName("update_times")
        private int updateTimes;            // 当前周期已更新次数
        @SerializedName("last_update_time")
        private long lastUpdateTime;        // 上次执行完该任务的时间戳

        public int getFrequency() {
            return frequency;
        }

        public int getFrequencyType() {
            return frequencyType;
        }

        public long getLastUpdateTime() {
            return lastUpdateTime;
        }

        public String getTaskId() {
            return taskId;
        }

        public String getTaskName() {
            return taskName;
        }

        public int getUpdateTimes() {
            return updateTimes;
        }

        @Override
        public String toString() {
            return "TaskProcess{" +
                    "mTaskId='" + taskId + '\'' +
                    ", mTaskName='" + taskName + '\'' +
                    ", mFrequency=" + frequency +
                    ", mFrequencyType=" + frequencyType +
                    ", mUpdateTimes=" + updateTimes +
                    ", mLastUpdateTime=" + lastUpdateTime +
                    '}';
        }
    }

    /**
     * Returns the list as parsed, which is null when the JSON had no "task_process" key.
     */
    public ArrayList<TaskProcess> getProcessList() {
        return processList;
    }

    public String getUId() {
        return userId;
    }

    @Override
    public String toString() {
        return "AssetProcessInfo{" +
                "mUId='" + userId + '\'' +
                ", mProcessList=" + processList +
                '}';
    }
}
