/*
 * Keeps one shared, observable state for water-drinking tracking: each drink is stored through
 * RecordRepository, and this class then publishes the record list, the goal, the cup size and a
 * 0–1 progress value as LiveData. Goal and cup size come from CacheManager2 through refresh or
 * reload, and progress is computed from them, so one of those must run before getGoal, getCupSize
 * or computeProgress. A daily drink reward is claimed through MissionRewardHandler, and the
 * per-day claim count is kept as JSON in HabitStatusCache. updateTaskState reads that count to
 * post the task state and whether the claim button is enabled.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.app.meta.sdk.richox.withdraw.model.MissionResult;
import com.google.gson.Gson;
import com.pritedor.record.reward.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.cache.CacheManager2;
import com.pritedor.step.money.water.sweat.now.tracker.cache.HabitStatusCache;
import com.pritedor.step.money.water.sweat.now.tracker.cash.MissionRewardHandler;
import com.pritedor.step.money.water.sweat.now.tracker.common.AppContext;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfigManager;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.event.EventReporter;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichoxCallback;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;
import com.pritedor.step.money.water.sweat.now.tracker.widget.DebouncedClickListener2;
import com.pritedor.step.money.water.sweat.now.tracker.acts.medals.MedalsManager;
import com.pritedor.step.money.water.sweat.now.tracker.third.richox.RichOXManager;

import java.util.List;

public class DrinkManager {
    public static String TAG = "k";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a reference
     * to a partly built instance.
     */
    public static volatile DrinkManager INSTANCE;

    public MutableLiveData<Integer> goalData = new MutableLiveData<>();// 当前毫升目标
    public MutableLiveData<Integer> cupSize = new MutableLiveData<>();
    /**
     * Fraction of the daily goal, from 0 to 1; computeProgress caps it at 1 once the total reaches
     * the goal.
     */
    public MutableLiveData<Float> progress = new MutableLiveData<>();// 进度
    public MutableLiveData<List<DrinkRecord>> records = new MutableLiveData<>();
    public MutableLiveData<DrinkProgressStatus> status = new MutableLiveData<>(); // 当前状态
    /**
     * Filled on first use by getDrinkConfig and then reused for the life of the singleton.
     */
    public HabitConfig drinkConfig;//当前等级配置

    // 当前状态
    public MutableLiveData<Boolean> enabled = new MutableLiveData<>();
    public int lastSource = -1;
    public static int DEFAULT_GOAL = 400;
    /**
     * Posted only by updateTaskState, always together with a matching enabled value.
     */
    public MutableLiveData<Integer> taskState = new MutableLiveData<>();// 1: 本次达成。2. 可以做类似任务  3. 今日无法完成

    public static String getTag() {
        return TAG;
    }

    public static DrinkManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DrinkManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DrinkManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Progress is recomputed only when the insert succeeds, but the record list is posted either
     * way, so observers always see what the repository holds. postValue allows calls from any
     * thread.
     */
    public boolean addRecord(DrinkRecord record) {
        boolean success = RecordRepository.getInstance().insert(record);
        if (success) {
            progress.postValue(computeProgress());
        }
        records.postValue(getRecords());
        return success;
    }

    /**
     * The progress argument is the fraction of a cup drunk, so amount = fraction × cup size,
     * truncated; for example 0.5 × 300 gives 150 ml. A reaminTime of -1 is reported as a full cup,
     * and any other value as a partial cup.
     */
    public void addDrink(float progress, int reaminTime, int source) {
        int amount = (int) (progress * getCupSize());
        long now = System.currentTimeMillis();
        List<DrinkRecord> records = getRecordsBetween(now - 60000L, now);
        // 一分钟内记录过多时提示
        if (null != records && records.size() >= 5){
            TipDialog dailog = new TipDialog(AppContext.getContext(), R.string.report_drink_too_much_desc);
            dailog.setIcon(R.drawable.ic_too_much);
            dailog.setTitle(R.string.report_drink_too_much_title);
            dailog.show();
            return;
        }
        RecordRepository.getInstance().add(System.currentTimeMillis(), amount);
        // The parameter is reused to hold the new overall progress, so the field has to be reached
        // through this.
        progress = computeProgress();
        this.progress.postValue(progress);
        // 打点
        if (-1 == reaminTime){
            EventReporter.drinkFullCup(AppContext.getContext(), source);
        }else{
            EventReporter.drinkNonFullCup(AppContext.getContext(), source, reaminTime);
        }
        this.records.postValue(getRecords());
        // The stored flag makes this event fire only once, the first time the repository holds at
        // least two records.
        if (!CacheManager2.instance.isLocalDrinkTimesReport(AppContext.getContext()) && RecordRepository.getInstance().getCount() >= 2){
            // 累计喝水打点
            EventReporter.reportDrinkTwice(AppContext.getContext());
            CacheManager2.instance.setLocalDrinkTimesReport(AppContext.getContext() , true);
        }
    }
    /**
     * Adds up every loaded record and divides by the goal. With a goal of 2000, a total of 500
     * gives 0.25 and a total of 2500 gives 1. A goal of 0 also gives 1. goalData must already hold
     * a value, since unboxing a null Integer throws NullPointerException.
     */
    public final float computeProgress() {
        float p;
        int current = getTotalAmount();
        if (current >= goalData.getValue()) {
            p = 1;
        } else {
            p = 1.0f * current / goalData.getValue();
        }
        return p;
    }

    public LiveData<Float> getProgress() {
        return progress;
    }

    /**
     * Same precondition as computeProgress: goalData must have been set by refresh or reload.
     */
    public int getGoal() {
        return goalData.getValue();
    }

    public LiveData<Integer> getGoalData() {
        return goalData;
    }

    /**
     * Looked up under the key "drink". A null result is not cached, so it is looked up again on
     * the next call.
     */
    public HabitConfig getDrinkConfig() {
        if (null == drinkConfig) {
            drinkConfig = HabitConfigManager.getInstance().getConfig("drink");
        }
        return drinkConfig;
    }

    /**
     * Resets the status each day. An empty cache, or a stored status whose updateTime falls on
     * another day, is replaced with a new status stamped now, and that new status is saved before
     * it is returned.
     */
    public DrinkProgressStatus loadStatus(Context context) {
        DrinkProgressStatus status = null;
        String data = CacheManager2.instance.getKeyProgressDrinkStatus(context);
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(data)) {
            status = new DrinkProgressStatus();
            status.updateTime = now;
            CacheManager2.instance.setKeyProgressDrinkStatus(context, new Gson().toJson(status));
        } else {
            status = new Gson().fromJson(data, DrinkProgressStatus.class);
            if (!DateUtil.isSameDay(now, status.updateTime)) {
                // 不是同一天
                status = new DrinkProgressStatus();
                status.updateTime = now;
                CacheManager2.instance.setKeyProgressDrinkStatus(context, new Gson().toJson(status));
            }
        }
        return status;
    }

    public int getCupSize() {
        return cupSize.getValue();
    }

    public LiveData<Integer> getCupSizeData() {
        return cupSize;
    }

    /**
     * Sums over everything loadRecords returns; no date filter is applied here.
     */
    public int getTotalAmount() {
        int total = 0;
        List<DrinkRecord> records = loadRecords();
        if (null != records && records.size() > 0) {
            for (DrinkRecord parent : records) {
                total += parent.amount;
            }
        }
        return total;
    }

    public List<DrinkRecord> getRecords() {
        return loadRecords();
    }

    /**
     * Initialises the repository before reading records. goalData is set before computeProgress
     * because computeProgress reads it. setValue must run on the main thread, unlike the postValue
     * calls elsewhere.
     */
    public void refresh(Context context) {
        // 刷新数据
        RecordRepository.getInstance().init(context);
        cupSize.setValue(CacheManager2.instance.getDrinkCupMaxCap(context));
        goalData.setValue(CacheManager2.instance.getDrinkGoal(context));
        progress.setValue(computeProgress());
        records.setValue(getRecords());
        status.setValue(loadStatus(context));
        updateTaskState(context);
    }

    // 领取奖励
    public void claimReward(Context context, DebouncedClickListener2.Callback callback){
        long now = System.currentTimeMillis();
        // 需要进行判断
        String data = HabitStatusCache.instance.getHabitDrinkStatus(context);
        // Local gate: if a reward was already taken today and the day's count has reached the
        // config max, the callback runs and no claim is sent. Stored JSON that fails to parse is
        // cleared, and the claim goes ahead.
        if (!TextUtils.isEmpty(data)){
            HabitLocalInfo info = null;
            try{
                info = new Gson().fromJson(data, HabitLocalInfo.class);
            }catch (Exception | Error e){
                e.printStackTrace();
                info = null;
                HabitStatusCache.instance.setHabitDrinkStatus(context, "");
            }
            if (null != info){
                if (DateUtil.isSameDay(now, info.rewardTime) && info.finishTimes >= getDrinkConfig().max){
                    if (null != callback){
                        callback.call();
                    }
                    return;
                }
            }
        }
        MissionRewardHandler handler = new MissionRewardHandler();
        // Both outcomes below update the cached status before invoking the caller's callback.
        handler.claimMissionWithLoading(getDrinkConfig().taskId, new RichoxCallback<MissionResult>() {
            @Override
            public void onSuccess(MissionResult data) {
                long now = System.currentTimeMillis();
                HabitStatusCache cache = HabitStatusCache.instance;
                String json = cache.getHabitDrinkStatus(context);
                // No stored status, or one from an earlier day, means this is the first reward
                // today, so the count starts at 1; otherwise the stored count goes up by one.
                if (TextUtils.isEmpty(json)){
                    HabitLocalInfo info = new HabitLocalInfo();
                    info.updateTime = now;
                    info.finishTimes =  1;
                    info.rewardTime = now;
                    cache.setHabitDrinkStatus(context, new Gson().toJson(info));
                }else{
                    HabitLocalInfo info = new Gson().fromJson(json, HabitLocalInfo.class);
                    // The day is judged from updateTime. A count of 2 stored yesterday restarts at
                    // 1, while a count of 2 stored today becomes 3.
                    if (DateUtil.isSameDay(now, info.updateTime)){
                        info.finishTimes++;
                    }else{
                        info.finishTimes = 1;
                    }
                    info.updateTime = now;
                    info.rewardTime = now;
                    cache.setHabitDrinkStatus(context, new Gson().toJson(info));
                }
                // Runs after the status is saved, so the posted state reflects the new count and
                // cooldown start.
                updateTaskState(context);
                cache.setDailyTaskFinish(context, now);
                if (null != callback){
                    callback.call();
                }

                MedalsManager.getInstance().reportEventWithParam(
                        context,
                        "punch_reward",// 领取了今日打卡
                        "drink"
                );
            }

            @Override
            public void onFailed(int code, String error) {
                LogUtil2.log(getTag(), "drink task error: " + code + ", " + error);
                // On an auth error the count is forced to the max, so updateTaskState posts state
                // 3 and the gate in claimReward stops any further claims today. The callback runs
                // on every failure, auth error or not.
                if (RichOXManager.getInstance().isAuthErrorCode(code)){
                    HabitStatusCache cache = HabitStatusCache.instance;
                    HabitLocalInfo info = null;
                    String json = cache.getHabitDrinkStatus(context);
                    if(!TextUtils.isEmpty(json)){
                        info = new Gson().fromJson(json, HabitLocalInfo.class);
                    }else{
                        info = new HabitLocalInfo();
                    }
                    long now = System.currentTimeMillis();
                    info.finishTimes = getDrinkConfig().max;
                    info.rewardTime = now;
                    info.updateTime = now;
                    cache.setHabitDrinkStatus(context, new Gson().toJson(info));
                    updateTaskState(context);
                }
                if (null != callback){
                    callback.call();
                }
            }
        });
        // Reported once the claim has been started, whatever the result turns out to be.
        EventReporter.reportDrinkProgressRewardClick(context);
    }


    /**
     * addDrink uses this for its one-minute window of recent records.
     */
    public List<DrinkRecord> getRecordsBetween(long start, long end){
        return RecordRepository.getInstance().query(start, end);
    }

    public List<DrinkRecord> loadRecords() {
        return RecordRepository.getInstance().getRecords();
    }

    /**
     * Saved to the cache first, so a later refresh or reload reads back the same size.
     */
    public void setCupSize(Context context, int maxCap) {
        CacheManager2.instance.setDrinkCupMaxCap(context, maxCap);
        cupSize.postValue(maxCap);
    }

    public MutableLiveData<String> tip = new MutableLiveData<>();

    /**
     * Checks run in this order: no records, no stored status, status from another day, daily max
     * reached, then cooldown. The first three each give state 2 with the button enabled.
     */
    public void updateTaskState(Context context){
        String info = HabitStatusCache.instance.getHabitDrinkStatus(context);
        // 1、获取记录，如果记录为空
        List<DrinkRecord> records = getRecords();
        if (null == records || records.size() == 0){
            taskState.postValue(2);
            enabled.postValue(true);
            return;
        }
        // 2、如果没有记录就是可点击
        if (TextUtils.isEmpty(info)){
            taskState.postValue(2);
            enabled.postValue(true);
            return;
        }
        // 3、有记录，看时间是否是今天的
        HabitLocalInfo localInfo = new Gson().fromJson(info, HabitLocalInfo.class);
        // A status from an earlier day is cleared, so the next claim starts a new count.
        if (!DateUtil.isSameDay(localInfo.updateTime, System.currentTimeMillis())){
            HabitStatusCache.instance.setHabitDrinkStatus(context, "");
            taskState.postValue(2);
            enabled.postValue(true);
            return;
        }
        HabitConfig config = getDrinkConfig();
        // 当天
        if (localInfo.finishTimes >= config.max){
            // 今日无法完成
            taskState.postValue(3);
            enabled.postValue(false);
            return;
        }
        long now = System.currentTimeMillis();
        // internalTime is a cooldown in milliseconds after rewardTime. With internalTime
        // 3,600,000, a check 1,800,000 ms after the reward leaves 1,800,000 > 0, so state 1. At
        // exactly 3,600,000 ms the result is 0, so state 2.
        if (localInfo.rewardTime + config.internalTime - now > 0){
            // 本次达成
            taskState.postValue(1);
            enabled.postValue(false);
        }else{
            // 可以玩
            taskState.postValue(2);
            enabled.postValue(true);
        }
    }

    /**
     * Same as refresh, except that the repository is not re-initialised and the task state is not
     * updated.
     */
    public void reload(Context context){
        cupSize.setValue(CacheManager2.instance.getDrinkCupMaxCap(context));
        goalData.setValue(CacheManager2.instance.getDrinkGoal(context));
        progress.setValue(computeProgress());
        records.setValue(getRecords());
        status.setValue(loadStatus(context));
    }
}
