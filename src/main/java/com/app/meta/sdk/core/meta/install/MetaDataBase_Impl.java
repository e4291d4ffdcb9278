/*
 * Concrete Room database for MetaDataBase. createOpenHelper builds the helper that creates, checks
 * and opens the single InstallingOffer table at schema version 4, and the class also clears
 * tables, tracks changes and provides the DAO. On a new file the delegate creates the tables.
 * After migrations it compares the stored schema with the expected column set. In onOpen it keeps
 * the open handle before it forwards to any registered callbacks.
 */
package com.app.meta.sdk.core.meta.install;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class MetaDataBase_Impl extends MetaDataBase {
  /**
   * Built lazily by installingOfferDao; volatile for the unlocked first check there.
   */
  public volatile InstallingOfferDao _installingOfferDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 4 must equal the highest migration target in MetaDataBase, so files at version 1 or
    // 2 are upgraded and not rebuilt.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Thirteen columns; these must match the map in onValidateSchema, or opening the database
        // fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InstallingOffer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `offer_wall_id` TEXT, `offer_id` INTEGER NOT NULL, `offer_tag` TEXT, `package_name` TEXT, `advertise_id` INTEGER NOT NULL, `adv_genre` TEXT, `adv_install_count` INTEGER NOT NULL, `adv_score` REAL NOT NULL, `adv_monetization` TEXT, `ast` INTEGER NOT NULL, `event_track` TEXT, `rt_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash written here is the first hash passed to RoomOpenHelper below; the open helper
        // compares it on later opens.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e3fa5094c2b9fe0ac7430b99ff0b24e7')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used when the schema is rebuilt destructively, so callbacks are told the data was
        // dropped.
        _db.execSQL("DROP TABLE IF EXISTS `InstallingOffer`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Kept before the callbacks run so that they can use the database through this class.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text sync triggers before migration SQL runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The expected schema: notNull is true for primitive-backed columns, and id alone has
        // primary key position 1.
        final HashMap<String, TableInfo.Column> _columnsInstallingOffer = new HashMap<String, TableInfo.Column>(13);
        _columnsInstallingOffer.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("offer_wall_id", new TableInfo.Column("offer_wall_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("offer_id", new TableInfo.Column("offer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("offer_tag", new TableInfo.Column("offer_tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("advertise_id", new TableInfo.Column("advertise_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("adv_genre", new TableInfo.Column("adv_genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("adv_install_count", new TableInfo.Column("adv_install_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("adv_score", new TableInfo.Column("adv_score", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("adv_monetization", new TableInfo.Column("adv_monetization", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("ast", new TableInfo.Column("ast", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("event_track", new TableInfo.Column("event_track", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInstallingOffer.put("rt_id", new TableInfo.Column("rt_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstallingOffer = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstallingOffer = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstallingOffer = new TableInfo("InstallingOffer", _columnsInstallingOffer, _foreignKeysInstallingOffer, _indicesInstallingOffer);
        // Reads the real table layout from the open file, whether it was just migrated or created.
        final TableInfo _existingInstallingOffer = TableInfo.read(_db, "InstallingOffer");
        // On any column difference it returns failure with the expected and found layouts, and
        // Room then stops the open.
        if (!_infoInstallingOffer.equals(_existingInstallingOffer)) {
          return new RoomOpenHelper.ValidationResult(false, "InstallingOffer(com.app.meta.sdk.core.meta.install.InstallingOffer).\n"
                  + " Expected:\n" + _infoInstallingOffer + "\n"
                  + " Found:\n" + _existingInstallingOffer);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e3fa5094c2b9fe0ac7430b99ff0b24e7", "0aa11406ca1bd4a02fc4964f205e019e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the builder configuration, so the file name and callback set here are
    // all this class controls.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row but keeps the table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `InstallingOffer`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction, so the WAL contents reach the main file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when an outer transaction is still
      // open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only InstallingOffer is watched, with no shadow or view tables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "InstallingOffer");
  }

  @Override
  public InstallingOfferDao installingOfferDao() {
    if (_installingOfferDao != null) {
      return _installingOfferDao;
    } else {
      // Double-checked so that all callers share one DAO per database instance.
      synchronized(this) {
        if(_installingOfferDao == null) {
          _installingOfferDao = new InstallingOfferDaoImpl(this);
        }
        return _installingOfferDao;
      }
    }
  }

  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converters the DAO declares, so the builder can check that each one is supplied.
    _typeConvertersMap.put(InstallingOfferDao.class, InstallingOfferDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
