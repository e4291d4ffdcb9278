/*
 * Owns one SQLite database holding a single table of time and amount rows. A lazily created
 * singleton opens it on first use, synchronized methods write one row per drink and read rows back
 * by time range, and getRecords narrows that range to the current local day.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pritedor.step.money.water.sweat.now.tracker.application.HabitGiftApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The drink log: every drink DrinkManager records, kept in its own SQLite table.
 */
public class RecordRepository {

    public static final String TABLE = "drink_record";
    /**
     * volatile so the double-checked lock in getInstance never hands out a half-built object.
     */
    public static volatile RecordRepository instance;

    public DbHelper helper;

    public static RecordRepository getInstance() {
        if (instance == null) {
            synchronized (RecordRepository.class) {
                if (instance == null) {
                    instance = new RecordRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the application context so the helper does not hold on to an activity; a second call
     * keeps the first helper.
     */
    public synchronized void init(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
    }

    /**
     * Falls back on the application context when init has not run yet.
     */
    public final DbHelper getHelper() {
        if (helper == null) {
            // init repeats the null check under the lock, so two threads arriving here together
            // still create only one helper.
            init(HabitGiftApp.getAppContext());
        }
        return helper;
    }

    /**
     * True when the row was written.
     */
    public synchronized boolean insert(DrinkRecord record) {
        ContentValues values = new ContentValues();
        values.put("time", record.time);
        values.put("amount", record.amount);
        // SQLiteDatabase.insert returns -1 when the row could not be written.
        return getHelper().getWritableDatabase().insert(TABLE, null, values) != -1;
    }

    public void add(long time, int amount) {
        // The success flag from insert is dropped here.
        insert(new DrinkRecord(time, amount));
    }

    /**
     * All drinks ever logged.
     */
    public synchronized int getCount() {
        // queryNumEntries counts as a long; the cast to int is exact up to Integer.MAX_VALUE rows.
        return (int) DatabaseUtils.queryNumEntries(getHelper().getReadableDatabase(), TABLE);
    }

    /**
     * Drinks logged from start to end (both inclusive, in ms), oldest first.
     */
    public synchronized List<DrinkRecord> query(long start, long end) {
        List<DrinkRecord> records = new ArrayList<>();
        // Both bounds are passed as bound arguments, and the rows come back ordered by time.
        Cursor cursor = getHelper().getReadableDatabase().query(TABLE, new String[]{"time", "amount"},
                "time >= ? AND time <= ?", new String[]{String.valueOf(start), String.valueOf(end)},
                null, null, "time ASC");
        try {
            while (cursor.moveToNext()) {
                records.add(new DrinkRecord(cursor.getLong(0), cursor.getInt(1)));
            }
        } finally {
            // Closed in finally so a failing read does not leak the cursor.
            cursor.close();
        }
        return records;
    }

    /**
     * Today's drinks, from local midnight on.
     */
    public List<DrinkRecord> getRecords() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long start = calendar.getTimeInMillis();
        // Adding a calendar day rather than 24 hours keeps the end at the next local midnight even
        // on a day with a clock change. Subtracting 1 ms makes the inclusive end stop just before
        // that midnight.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return query(start, calendar.getTimeInMillis() - 1);
    }

    public static class DbHelper extends SQLiteOpenHelper {

        public DbHelper(Context context) {
            super(context, "drink_record.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, amount INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
