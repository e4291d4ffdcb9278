/*
 * Maps InstallingOffer objects to rows of the InstallingOffer SQLite table using Room's statement
 * adapters. The constructor prepares an insert-or-replace adapter and a delete-by-id adapter;
 * insertAll and deleteAll each run their whole batch inside one transaction, and getAll selects
 * every row and rebuilds an InstallingOffer per row column by column. The event track list is
 * stored as a string produced by StringListConverter.toJson and read back with fromJson. The
 * constructor also builds an update adapter and a delete-all statement that it does not store in
 * fields.
 */
package com.app.meta.sdk.core.meta.install;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class InstallingOfferDaoImpl implements InstallingOfferDao {
    /**
     * Database every statement and transaction here runs against.
     */
    public final RoomDatabase __db;

    /**
     * Binds all thirteen columns of an offer for the INSERT OR REPLACE statement; used by
     * insertAll.
     */
    public final EntityInsertionAdapter<InstallingOffer> __insertionAdapterOfInstallingOffer;

    /**
     * Binds only the id of an offer for the delete statement; used by deleteAll.
     */
    public final EntityDeletionOrUpdateAdapter<InstallingOffer> __deletionAdapterOfInstallingOffer;

    public InstallingOfferDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfInstallingOffer = new EntityInsertionAdapter<InstallingOffer>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites an existing row with the same key instead of failing.
                // nullif(?, 0) turns an id of 0 into NULL, which lets SQLite choose the row id
                // when id is the integer primary key.
                return "INSERT OR REPLACE INTO `InstallingOffer` (`id`,`offer_wall_id`,`offer_id`,`offer_tag`,`package_name`,`advertise_id`,`adv_genre`,`adv_install_count`,`adv_score`,`adv_monetization`,`ast`,`event_track`,`rt_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InstallingOffer value) {
                // Positions 1 to 13 follow the column order of the INSERT statement; string fields
                // are bound as NULL when null so SQLite stores NULL.
                statement.bindLong(1, value.id);
                if (value.mOfferWallId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.mOfferWallId);
                }
                statement.bindLong(3, value.mOfferId);
                if (value.mOfferTag == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.mOfferTag);
                }
                if (value.mPackageName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.mPackageName);
                }
                statement.bindLong(6, value.mAdvertiseId);
                if (value.mAdvertiserGenre == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.mAdvertiserGenre);
                }
                statement.bindLong(8, value.mAdvertiserInstallCount);
                // The score is bound as a double but read back with getFloat in getAll, so it
                // round-trips at float precision.
                statement.bindDouble(9, value.mAdvertiserScore);
                if (value.mAdvertiserMonetization == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.mAdvertiserMonetization);
                }
                statement.bindLong(11, value.mAppStoreType);
                final String _tmp;
                // The list is turned into one string for the event_track column; a null result
                // from the converter is stored as NULL.
                _tmp = StringListConverter.toJson(value.mEventTrackList);
                if (_tmp == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp);
                }
                if (value.mRtId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.mRtId);
                }
            }
        };
        // Deletion matches the id column alone, so the object must carry the id its row was stored
        // under, such as one returned by getAll; other fields are ignored.
        this.__deletionAdapterOfInstallingOffer = new EntityDeletionOrUpdateAdapter<InstallingOffer>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `InstallingOffer` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InstallingOffer value) {
                statement.bindLong(1, value.id);
            }
        };
        // Update adapter: it binds the same thirteen columns as the insert in positions 1 to 13.
        new EntityDeletionOrUpdateAdapter<InstallingOffer>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint violation end the statement with an error instead of
                // replacing a row.
                return "UPDATE OR ABORT `InstallingOffer` SET `id` = ?,`offer_wall_id` = ?,`offer_id` = ?,`offer_tag` = ?,`package_name` = ?,`advertise_id` = ?,`adv_genre` = ?,`adv_install_count` = ?,`adv_score` = ?,`adv_monetization` = ?,`ast` = ?,`event_track` = ?,`rt_id` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InstallingOffer value) {
                statement.bindLong(1, value.id);
                if (value.mOfferWallId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.mOfferWallId);
                }
                statement.bindLong(3, value.mOfferId);
                if (value.mOfferTag == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.mOfferTag);
                }
                if (value.mPackageName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.mPackageName);
                }
                statement.bindLong(6, value.mAdvertiseId);
                if (value.mAdvertiserGenre == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.mAdvertiserGenre);
                }
                statement.bindLong(8, value.mAdvertiserInstallCount);
                statement.bindDouble(9, value.mAdvertiserScore);
                if (value.mAdvertiserMonetization == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.mAdvertiserMonetization);
                }
                statement.bindLong(11, value.mAppStoreType);
                final String _tmp;
                _tmp = StringListConverter.toJson(value.mEventTrackList);
                if (_tmp == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, _tmp);
                }
                if (value.mRtId == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.mRtId);
                }
                // Position 14 repeats the id for the WHERE clause, so a row is updated under the
                // id it already has.
                statement.bindLong(14, value.id);
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row of the table in one statement.
                final String _query = "DELETE FROM InstallingOffer";
                return _query;
            }
        };
    }

    @Override
    public void deleteAll(final InstallingOffer... offers) {
        // Room check that this blocking call is not made from inside a coroutine-suspending
        // transaction.
        __db.assertNotSuspendingTransaction();
        // One transaction for the whole batch: if any delete throws, setTransactionSuccessful is
        // skipped and endTransaction rolls the batch back.
        __db.beginTransaction();
        try {
            // Binds and runs the delete statement once per offer; an empty varargs array deletes
            // nothing.
            __deletionAdapterOfInstallingOffer.handleMultiple(offers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(final InstallingOffer... offers) {
        // Same blocking-call check as deleteAll.
        __db.assertNotSuspendingTransaction();
        // All offers are written together or not at all; endTransaction in finally commits only
        // when setTransactionSuccessful was reached.
        __db.beginTransaction();
        try {
            __insertionAdapterOfInstallingOffer.insert(offers);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<InstallingOffer> getAll() {
        final String _sql = "SELECT * FROM InstallingOffer";
        // Acquires a pooled query object with zero bind arguments; it is handed back to Room's
        // pool in the finally block.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The null last argument means the query cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws instead of returning wrong data.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfMOfferWallId = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_wall_id");
            final int _cursorIndexOfMOfferId = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_id");
            final int _cursorIndexOfMOfferTag = CursorUtil.getColumnIndexOrThrow(_cursor, "offer_tag");
            final int _cursorIndexOfMPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
            final int _cursorIndexOfMAdvertiseId = CursorUtil.getColumnIndexOrThrow(_cursor, "advertise_id");
            final int _cursorIndexOfMAdvertiserGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_genre");
            final int _cursorIndexOfMAdvertiserInstallCount = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_install_count");
            final int _cursorIndexOfMAdvertiserScore = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_score");
            final int _cursorIndexOfMAdvertiserMonetization = CursorUtil.getColumnIndexOrThrow(_cursor, "adv_monetization");
            final int _cursorIndexOfMAppStoreType = CursorUtil.getColumnIndexOrThrow(_cursor, "ast");
            final int _cursorIndexOfMEventTrackList = CursorUtil.getColumnIndexOrThrow(_cursor, "event_track");
            final int _cursorIndexOfMRtId = CursorUtil.getColumnIndexOrThrow(_cursor, "rt_id");
            // Sized to the row count, so the list never has to grow while rows are added.
            final List<InstallingOffer> _result = new ArrayList<InstallingOffer>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InstallingOffer _item;
                _item = new InstallingOffer();
                // The id read here is what deleteAll later uses to find the row, so offers from
                // this list can be deleted directly.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // Nullable text columns become null fields; getString is only called for non-NULL
                // values.
                if (_cursor.isNull(_cursorIndexOfMOfferWallId)) {
                    _item.mOfferWallId = null;
                } else {
                    _item.mOfferWallId = _cursor.getString(_cursorIndexOfMOfferWallId);
                }
                _item.mOfferId = _cursor.getLong(_cursorIndexOfMOfferId);
                if (_cursor.isNull(_cursorIndexOfMOfferTag)) {
                    _item.mOfferTag = null;
                } else {
                    _item.mOfferTag = _cursor.getString(_cursorIndexOfMOfferTag);
                }
                if (_cursor.isNull(_cursorIndexOfMPackageName)) {
                    _item.mPackageName = null;
                } else {
                    _item.mPackageName = _cursor.getString(_cursorIndexOfMPackageName);
                }
                _item.mAdvertiseId = _cursor.getLong(_cursorIndexOfMAdvertiseId);
                if (_cursor.isNull(_cursorIndexOfMAdvertiserGenre)) {
                    _item.mAdvertiserGenre = null;
                } else {
                    _item.mAdvertiserGenre = _cursor.getString(_cursorIndexOfMAdvertiserGenre);
                }
                _item.mAdvertiserInstallCount = _cursor.getLong(_cursorIndexOfMAdvertiserInstallCount);
                // The score was bound as a double and comes back as a float.
                _item.mAdvertiserScore = _cursor.getFloat(_cursorIndexOfMAdvertiserScore);
                if (_cursor.isNull(_cursorIndexOfMAdvertiserMonetization)) {
                    _item.mAdvertiserMonetization = null;
                } else {
                    _item.mAdvertiserMonetization = _cursor.getString(_cursorIndexOfMAdvertiserMonetization);
                }
                _item.mAppStoreType = _cursor.getInt(_cursorIndexOfMAppStoreType);
                // A NULL event_track column is passed to the converter as null, so what the list
                // field holds for such a row depends on fromJson.
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMEventTrackList)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMEventTrackList);
                }
                _item.mEventTrackList = StringListConverter.fromJson(_tmp);
                if (_cursor.isNull(_cursorIndexOfMRtId)) {
                    _item.mRtId = null;
                } else {
                    _item.mRtId = _cursor.getString(_cursorIndexOfMRtId);
                }
                // Rows are added in cursor order; the query has no ORDER BY.
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs on success and on exception, so the cursor is always closed and the query
            // object released.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Declares that this DAO requires no type converters by returning an empty list.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
