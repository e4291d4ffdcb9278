package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.pritedor.step.money.water.sweat.now.tracker.step.db.StepDatabaseHelper;
import com.pritedor.step.money.water.sweat.now.tracker.step.interfaces.StepDataListener;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.LogUtil2;

import org.greenrobot.eventbus.EventBus;

import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts today's steps from the step counter sensor (the step detector where there is no counter)
 * and keeps them, with the walking time, in today's table_step row. Binders get the live count
 * through registerStepListener; currentSteps holds it for readers without a binding.
 */
public class RunService extends Service implements SensorEventListener {

    public static final String TAG = "RunService";
    /** Rows are written at most this often while steps come in. */
    public static final long SAVE_DELAY = 10000L;
    /** Steps closer together than this count as walking time. */
    public static final long WALK_GAP = 10000L;

    /** Today's steps, as last counted by the running service. */
    public static int currentSteps;

    public final LocalBinder binder = new LocalBinder();
    public final Map<String, StepDataListener> listeners = new ConcurrentHashMap<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public SensorManager sensorManager;
    /** yyyyMMdd of the day being counted. */
    public int currentDate;
    /** Last step counter value seen by this process, -1 before the first. */
    public int lastCounter = -1;
    /** Step counter value stored with today's row (stepofboot). */
    public int bootCounter;
    public int hasReboot;
    /** Walking time today, in milliseconds. */
    public long stepDuration;
    public long lastStepTime;
    public boolean savePending;

    public final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            savePending = false;
            save();
        }
    };

    public class LocalBinder extends Binder {
        public RunService getService() {
            return RunService.this;
        }
    }

    /**
     * For example 2024-03-05 gives 20240305.
     */
    public static int toDateInt(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getDayKey(long millis) {
        return toDateInt(millis);
    }

    public static int getTodayDate() {
        return toDateInt(System.currentTimeMillis());
    }

    public static int getCurrentDate() {
        return getTodayDate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadDay(getTodayDate());
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (sensorManager != null) {
            Sensor counter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            Sensor detector = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
            boolean registered = false;
            // Only one of the two, so no step is counted twice.
            if (counter != null) {
                registered = sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
            } else if (detector != null) {
                registered = sensorManager.registerListener(this, detector, SensorManager.SENSOR_DELAY_NORMAL);
            }
            LogUtil2.info(TAG, "step sensor registered: " + registered);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        handler.removeCallbacks(saveRunnable);
        save();
        super.onDestroy();
    }

    /**
     * Starts counting the given day from its stored row; a day with no row starts at 0 with the
     * current profile stored for it.
     */
    public final void loadDay(int date) {
        currentDate = date;
        currentSteps = 0;
        stepDuration = 0;
        lastStepTime = 0;
        hasReboot = 0;
        StepDatabaseHelper db = StepDatabaseHelper.getInstance(this);
        List<StepData> rows = db.getStepDataBetween(date, date);
        if (rows != null && !rows.isEmpty()) {
            StepData row = rows.get(0);
            currentSteps = row.getStep() instanceof Integer ? (Integer) row.getStep() : 0;
            stepDuration = row.getTime() * 1000L;
            bootCounter = row.getTotalOfBoot();
            hasReboot = row.getHasReboot();
        }
        if (rows == null || rows.isEmpty() || rows.get(0).getTarget() <= 0) {
            db.saveProfile(date, db.loadWeight(), db.loadHeight(), db.loadTarget());
        }
    }

    /**
     * Closes the previous day's row and starts a new one when the date has changed.
     */
    public final void checkDayChange() {
        int today = getTodayDate();
        if (today != currentDate) {
            handler.removeCallbacks(saveRunnable);
            savePending = false;
            save();
            loadDay(today);
            notifyListeners();
            EventBus.getDefault().post(new StepEvent(StepEvent.TYPE_NEW_DAY));
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        checkDayChange();
        int delta = 0;
        if (event.sensor.getType() == Sensor.TYPE_STEP_COUNTER) {
            int counter = (int) event.values[0];
            if (lastCounter < 0) {
                // Steps since the stored counter value were walked today, unless the device has
                // restarted since (the counter is then below it) and they are lost.
                if (bootCounter > 0 && counter >= bootCounter) {
                    delta = counter - bootCounter;
                } else if (bootCounter > 0) {
                    hasReboot = 1;
                }
            } else if (counter >= lastCounter) {
                delta = counter - lastCounter;
            }
            lastCounter = counter;
            bootCounter = counter;
        } else if (event.sensor.getType() == Sensor.TYPE_STEP_DETECTOR) {
            delta = 1;
        }
        if (delta > 0) {
            addSteps(delta);
        } else {
            scheduleSave();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public final void addSteps(int delta) {
        long now = System.currentTimeMillis();
        if (lastStepTime > 0 && now - lastStepTime <= WALK_GAP) {
            stepDuration += now - lastStepTime;
        }
        lastStepTime = now;
        currentSteps += delta;
        notifyListeners();
        scheduleSave();
    }

    public final void scheduleSave() {
        if (!savePending) {
            savePending = true;
            handler.postDelayed(saveRunnable, SAVE_DELAY);
        }
    }

    /**
     * Writes the counted day's row; the row is created when it does not exist yet.
     */
    public final void save() {
        StepDatabaseHelper db = StepDatabaseHelper.getInstance(this);
        int seconds = (int) (stepDuration / 1000L);
        long updated = db.updateStepData(currentDate, currentSteps, seconds, bootCounter, hasReboot, false);
        if (updated <= 0) {
            db.insertStepData(currentDate, currentSteps, seconds, bootCounter, hasReboot);
        }
        EventBus.getDefault().post(new StepEvent(StepEvent.TYPE_SAVED));
    }

    public final void notifyListeners() {
        int target = StepDatabaseHelper.getInstance(this).loadTarget();
        for (StepDataListener listener : listeners.values()) {
            listener.onStepData(currentSteps, target);
        }
    }

    /**
     * A null listener removes the one kept under key.
     */
    public void registerStepListener(String key, StepDataListener listener) {
        if (listener == null) {
            listeners.remove(key);
        } else {
            listeners.put(key, listener);
        }
    }

    public int getStepCount() {
        checkDayChange();
        return currentSteps;
    }

    /**
     * Today's walking time in milliseconds.
     */
    public long getStepDuration() {
        return stepDuration;
    }
}
