/*
 * Keeps one row of step data per date in a local SQLite table, with the user's body profile stored
 * in the same row. A single shared instance from getInstance loads weight, height, target and step
 * length from preferences through PrefsUtil, then writes them into the current date's row while it
 * is being built. Step counters are stored with insertStepData or updateStepData, which also copy
 * the running total into the current hour's column. getStepDataBetween reads rows back and uses
 * readHourlySteps to turn those running totals into per-hour counts. Every database method holds
 * lock, and the writing methods close the database before returning, so the next call reopens it.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.pritedor.step.money.water.sweat.now.tracker.step.DensityUtil;
import com.pritedor.step.money.water.sweat.now.tracker.step.PrefsUtil;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepData;
import com.pritedor.step.money.water.sweat.now.tracker.uitl.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class StepDatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = StepDatabaseHelper.class.getSimpleName();
    /**
     * Volatile so that the double-checked null test in getInstance never sees a partly built
     * helper.
     */
    public static volatile StepDatabaseHelper instance;
    /**
     * Every database method synchronizes on this object, so reads and writes from different
     * threads run one at a time on this instance.
     */
    public final Object lock = new Object();
    public final Context context;
    /**
     * Here -1 means "not loaded yet"; the load methods below treat any negative value as unset.
     */
    public float weight = -1.0F;
    public float height = -1.0F;
    public int target = -1;
    public float stepLength = -1.0F;
    public static final float DEFAULT_STEP_LENGTH;

    /**
     * Only the first call builds the helper, and it uses the application context; the context
     * passed to later calls is ignored.
     */
    public static StepDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized(StepDatabaseHelper.class) {
                if (instance == null) {
                    instance = new StepDatabaseHelper(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public StepDatabaseHelper(Context context) {
        super(context, "com_example_stepcount.db", null, 1);
        this.context = context;
        // Each loader sees its field still at -1, so every value comes from preferences.
        // saveProfile must run last because it writes the fields just loaded.
        this.weight = this.loadWeight();
        this.height = this.loadHeight();
        this.target = this.loadTarget();
        this.stepLength = this.loadStepLength();
        this.saveProfile(RunService.getCurrentDate(), this.weight, this.height, this.target);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // date is UNIQUE, so a table holds at most one row per date; hour_0 to hour_23 match the
        // names built by hourColumn for hours 0 to 23.
        database.execSQL("CREATE TABLE table_step(id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER UNIQUE,step INTEGER,hour_0 INTEGER,hour_1 INTEGER,hour_2 INTEGER,hour_3 INTEGER,hour_4 INTEGER,hour_5 INTEGER,hour_6 INTEGER,hour_7 INTEGER,hour_8 INTEGER,hour_9 INTEGER,hour_10 INTEGER,hour_11 INTEGER,hour_12 INTEGER,hour_13 INTEGER,hour_14 INTEGER,hour_15 INTEGER,hour_16 INTEGER,hour_17 INTEGER,hour_18 INTEGER,hour_19 INTEGER,hour_20 INTEGER,hour_21 INTEGER,hour_22 INTEGER,hour_23 INTEGER,time INTEGER,stepofboot INTEGER,hasreboot INTEGER,weight FLOAT,height FLOAT,target INTEGER)");
    }

    /**
     * The database is at version 1, so no upgrade steps exist yet.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    public long insertStepData(int date, int step, int time, int stepOfBoot, int hasReboot) {
        synchronized(this.lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("step", step);
            values.put("time", time);
            values.put("stepofboot", stepOfBoot);
            values.put("hasreboot", hasReboot);
            // Writes the step total into the hour column chosen from DateUtil.currentHour(). Hour
            // columns keep running totals, not per-hour counts.
            values.put(this.hourColumn(DateUtil.currentHour()), step);
            // Because date is UNIQUE, the insert fails and returns -1 when a row for this date
            // already exists; otherwise it returns the new row id.
            long rowId = db.insert("table_step", null, values);
            db.close();
            return rowId;
        }
    }

    /**
     * Both bounds are inclusive and dates compare as plain integers. Rows come back newest first,
     * and the method returns null rather than an empty list when nothing matches.
     */
    public List<StepData> getStepDataBetween(int startDate, int endDate) {
        synchronized(this.lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            List<StepData> steps = new ArrayList<>();
            Cursor cursor = db.query("table_step", null, "date>= ? and date<= ?", new String[]{String.valueOf(startDate), String.valueOf(endDate)}, null, null, "date desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    StepData data = new StepData();
                    data.setDate(cursor.getInt(cursor.getColumnIndex("date")));
                    data.setStep(cursor.getInt(cursor.getColumnIndex("step")));
                    data.setTime(cursor.getInt(cursor.getColumnIndex("time")));
                    data.setTotalOfBoot(cursor.getInt(cursor.getColumnIndex("stepofboot")));
                    data.setHasReboot(cursor.getInt(cursor.getColumnIndex("hasreboot")));
                    data.setWeight(cursor.getFloat(cursor.getColumnIndex("weight")));
                    data.setHeight(cursor.getFloat(cursor.getColumnIndex("height")));
                    data.setTarget(cursor.getInt(cursor.getColumnIndex("target")));
                    // The cursor is positioned on the current row, which readHourlySteps requires.
                    data.setExtras(this.readHourlySteps(cursor));
                    steps.add(data);
                } while(cursor.moveToNext());

                cursor.close();
                return steps;
            } else {
                if (cursor != null) {
                    cursor.close();
                }

                return null;
            }
        }
    }

    /**
     * The caller's array must have at least two slots: slot 0 gets the oldest date and slot 1 the
     * newest. The array is left untouched when the table is empty.
     */
    public void fillDateRange(int[] range) {
        synchronized(this.lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            new ArrayList<>();
            Cursor cursor = db.query("table_step", null, null, null, null, null, "date desc");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                range[1] = cursor.getInt(cursor.getColumnIndex("date"));
                // The order is date desc, so the first row holds the latest date and the last row
                // the earliest.
                cursor.moveToLast();
                range[0] = cursor.getInt(cursor.getColumnIndex("date"));
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }

        }
    }

    /**
     * Returns {oldest, newest} as a new array, or null when the table has no rows.
     */
    public synchronized int[] getDateRange() {
        synchronized(this.lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.query("table_step", null, null, null, null, null, "date desc");
            int[] range = null;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                int latestDate = cursor.getInt(cursor.getColumnIndex("date"));
                cursor.moveToLast();
                range = new int[]{cursor.getInt(cursor.getColumnIndex("date")), latestDate};
                cursor.close();
                return range;
            } else {
                if (cursor != null) {
                    cursor.close();
                }

                return range;
            }
        }
    }

    /**
     * Returns the number of rows changed, which is 0 when no row exists for this date. The profile
     * columns are left as they were.
     */
    public long updateStepData(int date, int step, int time, int stepOfBoot, int hasReboot, boolean resetHours) {
        synchronized(this.lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("step", step);
            values.put("time", time);
            values.put("stepofboot", stepOfBoot);
            values.put("hasreboot", hasReboot);
            // Resetting zeroes all 24 hour columns; otherwise only the current hour's column is
            // set to the new total.
            if (resetHours) {
                values.put("hour_0", 0);
                values.put("hour_1", 0);
                values.put("hour_2", 0);
                values.put("hour_3", 0);
                values.put("hour_4", 0);
                values.put("hour_5", 0);
                values.put("hour_6", 0);
                values.put("hour_7", 0);
                values.put("hour_8", 0);
                values.put("hour_9", 0);
                values.put("hour_10", 0);
                values.put("hour_11", 0);
                values.put("hour_12", 0);
                values.put("hour_13", 0);
                values.put("hour_14", 0);
                values.put("hour_15", 0);
                values.put("hour_16", 0);
                values.put("hour_17", 0);
                values.put("hour_18", 0);
                values.put("hour_19", 0);
                values.put("hour_20", 0);
                values.put("hour_21", 0);
                values.put("hour_22", 0);
                values.put("hour_23", 0);
            } else {
                values.put(this.hourColumn(DateUtil.currentHour()), step);
            }

            long updated = db.update("table_step", values, "date=?", new String[]{String.valueOf(date)});
            db.close();
            return updated;
        }
    }

    // Hour columns hold running totals; convert them to per-hour counts.
    public final Object[] readHourlySteps(Cursor cursor) {
        // Holds boxed Integer counts, one per hour from 0 to 23.
        Object[] hourly = new Object[24];
        int total = 0;

        for(int hour = 0; hour < 24; ++hour) {
            // total is the highest running total seen so far, so subtracting it gives the steps
            // added in this hour. Example: stored 0, 100, 0, 250 yields 0, 100, 0, 150.
            int delta = cursor.getInt(cursor.getColumnIndex(this.hourColumn(hour))) - total;
            // An hour whose stored value is lower than total, such as one that was never written,
            // counts as 0 and leaves total unchanged.
            if (delta < 0) {
                delta = 0;
            }

            total += delta;
            hourly[hour] = delta;
        }

        return hourly;
    }

    /**
     * Only hours 0 to 23 name an existing column; any other value yields a column the table lacks.
     */
    public final String hourColumn(int hour) {
        return "hour_".concat(String.valueOf(hour));
    }

    public int loadTarget() {
        int target = this.target;
        // A non-negative field wins; otherwise the saved preference is used, falling back to 6000
        // when none is saved.
        return target < 0 ? PrefsUtil.getInt(this.context, "cur_target", 6000) : target;
    }

    public float loadWeight() {
        // Unlike loadTarget, this always rereads preferences and overwrites the field. The default
        // is 60 for male and 50 otherwise.
        this.weight = PrefsUtil.getFloat(this.context, "cur_weight", this.isMale() ? 60.0F : 50.0F);
        return this.weight;
    }

    public float loadHeight() {
        // Always rereads preferences; the default is 170 for male and 160 otherwise.
        this.height = PrefsUtil.getFloat(this.context, "cur_height", this.isMale() ? 170.0F : 160.0F);
        return this.height;
    }

    public float loadStepLength() {
        float stepLength = this.stepLength;
        // The field wins once set; otherwise the preference is used, with DEFAULT_STEP_LENGTH as
        // the fallback.
        return stepLength < 0.0F ? PrefsUtil.getFloat(this.context, "cur_step_length", DEFAULT_STEP_LENGTH) : stepLength;
    }

    public float getHeightPx() {
        // Rereads the height through loadHeight, which also refreshes the field, before converting
        // it.
        return DensityUtil.dpToPx(this.loadHeight());
    }

    public boolean isMale() {
        // A missing gender preference counts as male; any stored value other than "male" counts as
        // not male.
        return TextUtils.equals("male", PrefsUtil.getString(this.context, "sp_current_gender", "male"));
    }

    public boolean isStepLengthAuto() {
        return PrefsUtil.getBoolean(this.context, "is_steplength_auto_cul", Boolean.TRUE);
    }

    /**
     * Updates the row for date if one exists, otherwise inserts a row holding only the profile
     * columns. Returns the rows updated or the new row id, or 0 if the database throws.
     */
    public final long saveProfile(int date, float weight, float height, int target) {
        synchronized(this.lock) {
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.query("table_step", new String[]{"date"}, "date = ?", new String[]{String.valueOf(date)}, null, null, null);
            ContentValues values = new ContentValues();
            values.put("weight", weight);
            values.put("height", height);
            values.put("target", target);
            values.put("date", date);

            long result;
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    result = db.update("table_step", values, "date=?", new String[]{String.valueOf(date)});
                } else {
                    result = db.insert("table_step", null, values);
                }

                // Even on this early return, the finally block still closes the cursor and the
                // database.
                return result;
            } catch (Exception e) {
                result = 0L;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }

                db.close();
            }

            return result;
        }
    }

    static {
        // Computed once when the class loads, by passing 170 through DensityUtil.dpToPx.
        DEFAULT_STEP_LENGTH = DensityUtil.dpToPx(170.0F);
    }
}
