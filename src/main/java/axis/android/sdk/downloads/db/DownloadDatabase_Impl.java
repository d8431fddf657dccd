/*
 * Implements the database: on first open it creates the downloads table and a marker table holding
 * a schema hash, and after a migration it checks that the stored table matches the expected
 * columns. Invalidation tracking covers the downloads table, so observers of that table are told
 * about writes made through this database. It hands out one lazily built DAO, and clearAllTables
 * empties the table and then compacts the file.
 */
package axis.android.sdk.downloads.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import axis.android.sdk.downloads.db.dao.DownloadDao;
import axis.android.sdk.downloads.db.dao.DownloadDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

public final class DownloadDatabase_Impl
    extends DownloadDatabase {
  private volatile DownloadDao _downloadDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The open helper compares delegate version 1 and the two hash strings passed at the end with
    // what the file records. A mismatch means the schema changed without a version change, and
    // opening fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The primary key is the pair (id, account_id), so the same id can exist once per account.
        // The timestamp, account_id and expired_time columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `downloads` (`id` TEXT NOT NULL, `request_url` TEXT, `title` TEXT, `sub_title` TEXT, `download_status` TEXT, `playback_media_meta` TEXT, `user_profile` TEXT, `local_file_url` TEXT, `local_file_name` TEXT, `timestamp` INTEGER NOT NULL, `account_id` TEXT NOT NULL, `status` TEXT, `pin` TEXT, `content_type` TEXT, `payment_type` TEXT, `expired_time` INTEGER NOT NULL, PRIMARY KEY(`id`, `account_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash, which must equal the first hash passed to RoomOpenHelper
        // below or opening fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"ab49176a7bb0125736fa141e1645e3ba\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `downloads`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase and the invalidation tracker are set before user callbacks run, so a callback
        // that queries or writes sees a working database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDownloads = new HashMap<String, TableInfo.Column>(16);
        // The last argument is the column's position in the primary key: 1 for id, 2 for
        // account_id, and 0 for columns outside the key.
        _columnsDownloads.put("id", new TableInfo.Column("id", "TEXT", true, 1));
        _columnsDownloads.put("request_url", new TableInfo.Column("request_url", "TEXT", false, 0));
        _columnsDownloads.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsDownloads.put("sub_title", new TableInfo.Column("sub_title", "TEXT", false, 0));
        _columnsDownloads.put("download_status", new TableInfo.Column("download_status", "TEXT", false, 0));
        _columnsDownloads.put("playback_media_meta", new TableInfo.Column("playback_media_meta", "TEXT", false, 0));
        _columnsDownloads.put("user_profile", new TableInfo.Column("user_profile", "TEXT", false, 0));
        _columnsDownloads.put("local_file_url", new TableInfo.Column("local_file_url", "TEXT", false, 0));
        _columnsDownloads.put("local_file_name", new TableInfo.Column("local_file_name", "TEXT", false, 0));
        _columnsDownloads.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0));
        _columnsDownloads.put("account_id", new TableInfo.Column("account_id", "TEXT", true, 2));
        _columnsDownloads.put("status", new TableInfo.Column("status", "TEXT", false, 0));
        _columnsDownloads.put("pin", new TableInfo.Column("pin", "TEXT", false, 0));
        _columnsDownloads.put("content_type", new TableInfo.Column("content_type", "TEXT", false, 0));
        _columnsDownloads.put("payment_type", new TableInfo.Column("payment_type", "TEXT", false, 0));
        _columnsDownloads.put("expired_time", new TableInfo.Column("expired_time", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloads = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloads = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloads = new TableInfo("downloads", _columnsDownloads, _foreignKeysDownloads, _indicesDownloads);
        final TableInfo _existingDownloads = TableInfo.read(_db, "downloads");
        // Any difference in column name, type, nullability or key position between the expected
        // and actual table aborts the open, and the message shows both descriptions.
        if (! _infoDownloads.equals(_existingDownloads)) {
          throw new IllegalStateException("Migration didn't properly handle downloads(axis.android.sdk.downloads.db.entity.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloads + "\n"
                  + " Found:\n" + _existingDownloads);
        }
      }
    }, "ab49176a7bb0125736fa141e1645e3ba", "952e432d60306f145b441bf592c6dc79");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "downloads");
  }

  @Override
  public void clearAllTables() {
    // Calls on the main thread are refused because the delete, checkpoint and vacuum all run
    // synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `downloads`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint writes the write-ahead log back into the main file before VACUUM rebuilds
      // it. VACUUM is skipped while an outer transaction is still open, because SQLite rejects it
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DownloadDao downloadDao() {
    // Double-checked locking: the volatile field lets the fast path skip the lock once the DAO is
    // set. The second check inside the lock stops two threads from building two DAOs.
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }
}
