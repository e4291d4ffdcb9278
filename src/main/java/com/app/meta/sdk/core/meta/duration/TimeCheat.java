/*
 * Finds spans in which the device lies still, using the accelerometer, and stores them as
 * InvalidTime entries through CacheManager. start() loads the config from MetaSDK, takes its
 * stillness threshold and registers this singleton as the sensor listener. onSensorChanged keeps a
 * reference reading, the time of the last movement and the start of any open still span. Movement
 * closes an open span and saves it, pruning entries older than a day. Stillness opens a span once
 * staticTime has passed and saves its growing form every 10 seconds. Cache writes run on the
 * shared thread pool.
 */
package com.app.meta.sdk.core.meta.duration;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.logger.MetaLogger;
import com.app.meta.sdk.core.cache.CacheManager;
import com.app.meta.sdk.core.util.LogUtil;
import com.app.meta.sdk.core.util.threadpool.ThreadPoolFactory;

import java.util.ArrayList;
import java.util.List;

public class TimeCheat implements SensorEventListener {

    private static final String TAG = "TimeCheat";

    public static final TimeCheat instance = new TimeCheat();

    public boolean started;
    public Sensor sensor;
    public SensorManager sensorManager;

    /**
     * The reference reading starts at 100 on each axis so the first sample counts as movement. For
     * (0, 0, 9.8) the distance is about 167.7, far above 1, which sets the real reference and
     * lastChangeTime.
     */
    public float lastX = 100f, lastY = 100f, lastZ = 100f;
    public long lastChangeTime;
    public long lastEventTime;
    /**
     * lastSaveTime and startTime use 0 to mean "not set": startTime is 0 when no still span is
     * open, and lastSaveTime is 0 until periodic saving begins.
     */
    public long lastSaveTime;
    public long startTime;
    public long staticTime;
    public TimeCheatConfig config;
    public Context context;


    public static TimeCheat getInstance() {
        return instance;
    }

    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Drops samples that arrive within 500 ms of the last accepted one; lastEventTime is
        // stamped before the sensor type check. Example: samples at 0, 300 and 600 ms keep 0 and
        // 600.
        if (System.currentTimeMillis() - lastEventTime <= 500) return;
        lastEventTime = System.currentTimeMillis();

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // 计算三轴变化的欧几里得距离（代表总变化量）
            double delta = Math.sqrt(Math.pow(lastX - x, 2) + Math.pow(lastY - y, 2) + Math.pow(lastZ - z, 2));

            LogUtil.d(TAG, "delta: " + delta);

            // 如果总变化量大于阈值，则判断为“手机在晃动”
            if (delta >= 1) {
                LogUtil.e(TAG, "changed, x=" + x + ", y=" + y + ", z=" + z);
                // The reference moves only on movement, so slow drift of under 1 per sample still
                // adds up against the old reference until it crosses the threshold.
                lastX = x;
                lastY = y;
                lastZ = z;
                lastChangeTime = System.currentTimeMillis();
                // Movement ends an open still span. The full span is saved and both markers are
                // reset, so the next still period must again wait staticTime from this
                // lastChangeTime.
                if (startTime > 0) {
                    long endTime = System.currentTimeMillis();
                    InvalidTime invalidTime = new InvalidTime(startTime, endTime);
                    LogUtil.d(TAG, "saveInvalidTime: " + invalidTime);
                    ThreadPoolFactory.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Runs off the sensor thread. It reads the cached list, merges the new
                            // span into it, appends the span, drops entries whose getTime() is
                            // more than 86,400,000 ms (24 h) before now, and writes the list back.
                            List<InvalidTime> invalidTimeList = CacheManager.INSTANCE.getInvalidAdvTimeList(context);
                            LogUtil.d(TAG, "origin invalidTimeList size: " + invalidTimeList.size());
                            InvalidTime.mergeInto(invalidTime, invalidTimeList);
                            invalidTimeList.add(invalidTime);

                            List<InvalidTime> over24hList = new ArrayList<>();
                            for (InvalidTime time : invalidTimeList) {
                                if (time.getTime() < System.currentTimeMillis() - 24 * 3600 * 1000L) {
                                    over24hList.add(time);
                                }
                            }
                            LogUtil.d(TAG, "over 24h timeList size: " + over24hList.size());

                            invalidTimeList.removeAll(over24hList);
                            LogUtil.d(TAG, "new invalidTimeList size: " + invalidTimeList.size());

                            CacheManager.INSTANCE.setInvalidAdvTimeList(context, invalidTimeList);
                        }
                    });
                    startTime = 0;
                    lastSaveTime = 0;
                }
            } else { // 如果总变化量小于阈值，代表手机没晃动
                // For a still sample, a span opens once the time since the last movement reaches
                // staticTime. The span starts at detection, not at the last movement. Example:
                // with staticTime 60000 and the last movement at T, a sample at T+61000 sets
                // startTime to T+61000.
                long duration = System.currentTimeMillis() - lastChangeTime;
                LogUtil.d(TAG, "interval: " + duration + "ms");
                if (duration >= staticTime) {
                    if (startTime == 0) {
                        startTime = System.currentTimeMillis();
                        LogUtil.d(TAG, "startTime: " + startTime);
                    }
                    // The first qualifying sample only stamps lastSaveTime. Later samples save
                    // [startTime, now] at most once per 10,000 ms, so an unbroken still period is
                    // saved as longer and longer spans with the same start.
                    if (lastSaveTime == 0) {
                        lastSaveTime = System.currentTimeMillis();
                    } else {
                        if (System.currentTimeMillis() - lastSaveTime >= 10 * 1000) {
                            lastSaveTime = System.currentTimeMillis();
                            InvalidTime invalidTime = new InvalidTime(startTime, System.currentTimeMillis());
                            LogUtil.d(TAG, "saveInvalidTime: " + invalidTime);
                            ThreadPoolFactory.getThreadPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    // Same read, merge, append and write as the movement path, but
                                    // without the 24-hour pruning.
                                    CacheManager instance = CacheManager.INSTANCE;
                                    List<InvalidTime> invalidTimeList = instance.getInvalidAdvTimeList(context);
                                    LogUtil.d(TAG, "origin invalidTimeList size: " + invalidTimeList.size());
                                    InvalidTime.mergeInto(invalidTime, invalidTimeList);
                                    invalidTimeList.add(invalidTime);
                                    LogUtil.d(TAG, "new invalidTimeList size: " + invalidTimeList.size());
                                    instance.setInvalidAdvTimeList(context, invalidTimeList);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * synchronized together with the started flag so repeated calls register only once. A null
     * config returns before started is set, so a later call tries again. A missing accelerometer
     * still sets started, so no retry happens. onTimeCheatStart fires only when a sensor exists.
     */
    public synchronized void start(Context context) {
        if (started) return;
        // Keeps the application context, because this singleton outlives any activity and the
        // background cache writes use this context.
        this.context = context.getApplicationContext();
        config = MetaSDK.getInstance().getInitConfig().getTimeCheatConfig();
        LogUtil.d(TAG, "TimeCheatConfig: " + config);
        if (config == null) return;
        staticTime = config.getStaticTime();
        LogUtil.d(TAG, "mStaticTime: " + staticTime + "ms");
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            MetaLogger.getInstance().getListener().onTimeCheatStart(this.context);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            LogUtil.e(TAG, "No Sensor");
        }
        started = true;
        LogUtil.d(TAG, "start");
    }

    /**
     * Unregisters the listener but leaves started true and the span state unchanged, so a later
     * start() returns at once.
     */
    public void stop() {
        if (sensorManager != null)
            sensorManager.unregisterListener(this);
    }
}
