/*
 * Works out how many withdrawals a task still allows within its frequency window, using a list of
 * withdrawal records passed in through setRecords. getAvailableCount picks the window start: UTC
 * midnight for type 1, local Sunday midnight for type 2, and 0 for type 3. remainingCount then
 * subtracts each of that task's records that has a counted status and was requested after the
 * start, stopping at zero. countTodayRecords counts today's counted records for every mission
 * except newbie and free ones. Until a list is set, both treat it as empty.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.richox;

import com.app.meta.sdk.richox.withdraw.model.WithdrawRecord;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawUrlMatcher;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.bean.WithdrawData;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class WithdrawTaskHelper {
    /**
     * Shared instance; volatile so the double-checked locking in getInstance never hands out a
     * half-built object.
     */
    public static volatile WithdrawTaskHelper instance;

    /**
     * The caller's list is kept as given, so changes the caller makes later are seen here; null
     * until setRecords is first called.
     */
    public List<WithdrawRecord> records;
    public final String TAG = "WithdrawTaskHelper";

    public static WithdrawTaskHelper getInstance(){
        if (instance==null){
            synchronized (WithdrawTaskHelper.class){
                // The second check under the lock makes sure two threads that both passed the
                // first check create only one instance.
                if (instance == null){
                    instance = new WithdrawTaskHelper();
                }
            }
        }
        return instance;
    }

    public WithdrawTaskHelper(){
    }

    public void setRecords(List<WithdrawRecord> records) {
        this.records = records;
    }

    /**
     * Example: frequency 3, type 1, two counted records for this task since UTC midnight gives 1;
     * an unknown type returns frequency without reading any records.
     */
    public int getAvailableCount(WithdrawData withdrawData){
        switch (withdrawData.frequencyType) {
            case 1://daily
                long todayStart = getTodayStartUtcMillis();
                return remainingCount(withdrawData, todayStart, withdrawData.frequency);
            case 2://week
                long weekStart = getWeekStartMillis();
                return remainingCount(withdrawData, weekStart, withdrawData.frequency);
            case 3://total
                // A start of 0 counts every record with a positive timestamp, that is, the
                // lifetime total for the task.
                return remainingCount(withdrawData, 0,withdrawData.frequency);
            default:
                return withdrawData.frequency;
        }
    }

    /**
     * millis is an exclusive lower bound on request time, and remaining is the allowance that is
     * counted down.
     */
    public final int remainingCount(WithdrawData withdrawData, long millis, int remaining) {
        if (records==null){
            return remaining;
        }
        for (WithdrawRecord o : records) {
            int status = o.mStatus;
            // Records of other tasks, or with any status besides these four, do not use up the
            // allowance; a record requested exactly at millis is not counted.
            if (o.mMissionId != null && o.mMissionId.equals(withdrawData.taskId) &&
                    (status == WithdrawRecord.WITHDRAW_SUCCESS || status == WithdrawRecord.WITHDRAW_WAITING_VERIFY || status == WithdrawRecord.WITHDRAW_VERIFY_SUCCESS || status == WithdrawRecord.WITHDRAW_PROCESSING) &&
                    o.mRequestTimeStamp > millis) {
                remaining--;
            }
        }
        // Example: an allowance of 2 with 3 matching records reaches -1 and is returned as 0.
        if (remaining<=0){
            remaining = 0;
        }
        return remaining;
    }

    public int countTodayRecords(){
        if (this.records == null){
            return 0;
        }
        long todayStart = getTodayStartUtcMillis();
        int count = 0;
        for (WithdrawRecord o : this.records) {
            final String missionId = o.mMissionId;
            //过滤掉新手提现和免费提现记录
            if (WithdrawUrlMatcher.isNewbieWithdraw(missionId)
                    || WithdrawUrlMatcher.isFreeWithdraw(missionId)
            ){
                continue;
            }
            int status = o.mStatus;
            // Uses the same four statuses and strict UTC-midnight bound as remainingCount, but it
            // counts across all tasks rather than one.
            if ((status == WithdrawRecord.WITHDRAW_SUCCESS || status == WithdrawRecord.WITHDRAW_WAITING_VERIFY || status == WithdrawRecord.WITHDRAW_VERIFY_SUCCESS || status == WithdrawRecord.WITHDRAW_PROCESSING) &&
                    o.mRequestTimeStamp > todayStart) {
                count++;
            }
        }
        return count;
    }

    public long getMillisDaysAgo(int daysAgo) {
        long todayStart = getTodayStartUtcMillis();
        // Example: daysAgo 2 gives today's UTC midnight minus 172,800,000 ms.
        return todayStart - daysAgo * 24 * 60 * 60 * 1000L;
    }

    public long getTodayStartUtcMillis() {
        // Midnight of the current UTC date, whatever the device zone; at 07:00 in UTC+8 it is
        // still the previous UTC day, so the result is 08:00 local time of the day before.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public final long getWeekStartMillis() {
        final Calendar calendar = Calendar.getInstance();
        // Setting the default zone and then the same instant again leaves the calendar at the
        // current moment in local time.
        long timeInMillis = calendar.getTimeInMillis();
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(timeInMillis);
        // The week is taken to begin on Sunday, whatever the locale's first day of the week.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // With Sunday as the first day, this moves back to this week's Sunday; on a Wednesday that
        // is three days earlier, and on a Sunday the day stays the same.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
