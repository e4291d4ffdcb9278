/*
 * Runs the SQL behind EventCache for one product's table: counting, inserting, fetching a batch
 * and deleting by id. init must run first, because it creates dbHelper and resolves tableName,
 * which every other method dereferences. Each database operation catches every Exception and
 * Error, prints it, and returns a neutral value instead of throwing: 0, 0L, or the list built so
 * far.
 */
package com.app.meta.sdk.core.dataflyer.cache.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.meta.sdk.core.dataflyer.api.Product;
import com.app.meta.sdk.core.dataflyer.cache.EventCache;
import com.app.meta.sdk.core.dataflyer.util.ProductLogger;

import java.util.ArrayList;
import java.util.List;

public class EventDao {
    public Product product;

    public EventDbHelper dbHelper;
    public String tableName;

    public EventDao(Product product) {
        this.product = product;
    }

    public int getCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // Counts rows by selecting all of them and reading the cursor's row count.
            cursor = database.query(tableName, null, null, null, null, null, null);
            return cursor.getCount();
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public int deleteEvents(List<EventCache.CacheItem> items) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            int size = items.size();
            // For ids 5, 8 and 9 this yields "_id IN (?,?,?)" with the arguments {"5","8","9"}.
            // For an empty list, buildPlaceholders asks for a capacity of -1 and throws, and the
            // catch turns that into 0 deleted rows.
            String placeholders = buildPlaceholders(size);
            String whereClause = "_id IN (" + placeholders + ")";
            String[] whereArgs = new String[size];
            for (int i = 0; i < size; i++) {
                whereArgs[i] = String.valueOf(items.get(i).eventId);
            }
            int deletedRows = database.delete(tableName, whereClause, whereArgs);
            return deletedRows;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long insertEvent(String event) {
        try {
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("event", event);
            // SQLiteDatabase.insert returns -1 when the insert fails. The 0L below is returned
            // only when an exception is thrown.
            long rowId = database.insert(tableName, null, contentValues);
            return rowId;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return 0L;
    }

    public List<EventCache.CacheItem> queryEvents(int maxCount) {
        Cursor cursor = null;
        List<EventCache.CacheItem> result = new ArrayList<>();
        try {
            SQLiteDatabase database = dbHelper.getReadableDatabase();
            // The last argument is the LIMIT. No ORDER BY is given, so SQLite decides which rows
            // make up the batch.
            cursor = database.query(tableName, null, null, null, null, null, null, String.valueOf(maxCount));
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EventCache.CacheItem item = new EventCache.CacheItem();
                    // The column names match the schema built in
                    // EventDbHelper.buildCreateTableSql.
                    item.eventId = cursor.getInt(cursor.getColumnIndex("_id"));
                    item.event = cursor.getString(cursor.getColumnIndex("event"));
                    result.add(item);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public void init(Context context) {
        String dbName = EventDbHelper.getDbName(context, product);
        ProductLogger.getInstance(product).logDebug("EventDao", "DataBase: " + dbName);
        dbHelper = new EventDbHelper(context, dbName, product);
        // The name comes from EventTable.getTableName, the same call EventDbHelper uses when it
        // creates the table.
        tableName = EventTable.getTableName(context, product);
    }

    /**
     * Create '?,?,?' for where clause with IN operator
     */
    public final String buildPlaceholders(int count) {
        // The capacity is exact: a count of 3 gives "?,?,?", which is 5 characters.
        StringBuilder builder = new StringBuilder(count * 2 - 1);
        builder.append("?");
        for (int i = 1; i < count; i++) {
            builder.append(",?");
        }
        return builder.toString();
    }
}
