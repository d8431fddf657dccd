/*
 * Implements DownloadDao against a RoomDatabase. The constructor builds one insert adapter, one
 * update adapter and two reusable delete statements, all tied to the same database, and every
 * write method runs them inside its own transaction. Entities are flattened into sixteen columns
 * in a fixed order, with status, media meta and user profile turned into strings by converter
 * classes and rebuilt by the same converters when read. The three read methods bind their
 * arguments right away but run the query only when the returned Single is subscribed, on whatever
 * thread subscribes it.
 */
package axis.android.sdk.downloads.db.dao;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import axis.android.sdk.downloads.db.converter.DownloadStatusConverter;
import axis.android.sdk.downloads.db.converter.PlaybackMediaMetaConverter;
import axis.android.sdk.downloads.db.converter.UserProfileConverter;
import axis.android.sdk.downloads.db.entity.DownloadEntity;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The adapter fields below are declared with raw types, which is why unchecked warnings are
 * suppressed for the whole class.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
  // Single database that every adapter, shared statement and query cursor in this class is created
  // from; it also supplies the transactions.
  private final RoomDatabase __db;

  // Built once in the constructor and reused by every addDownload call; its bind method maps an
  // entity onto the sixteen insert placeholders.
  private final EntityInsertionAdapter __insertionAdapterOfDownloadEntity;

  // Shared by both updateDownload overloads; it rewrites all columns of the row whose id and
  // account_id match the entity.
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfDownloadEntity;

  // Reusable compiled delete; each use must acquire it and later release it so the next caller can
  // rebind it.
  private final SharedSQLiteStatement __preparedStmtOfRemoveDownload;

  // Same acquire-and-release rule as the single-row delete, with only the account placeholder.
  private final SharedSQLiteStatement __preparedStmtOfRemoveAllDownloads;

  public DownloadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind positions 1 to 16 in bind below, so adding or moving a
        // column means changing both together. OR REPLACE deletes any existing row that clashes on
        // a unique key before inserting the new one.
        return "INSERT OR REPLACE INTO `downloads`(`id`,`request_url`,`title`,`sub_title`,`download_status`,`playback_media_meta`,`user_profile`,`local_file_url`,`local_file_name`,`timestamp`,`account_id`,`status`,`pin`,`content_type`,`payment_type`,`expired_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        // Each nullable String field is stored as SQL NULL when absent instead of being handed to
        // bindString.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRequestUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRequestUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubTitle());
        }
        final String _tmp;
        // A status, media meta or user profile becomes a string through its converter, and a null
        // result from the converter is stored as NULL.
        _tmp = DownloadStatusConverter.fromDownloadStatus(value.getDownloadStatus());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = PlaybackMediaMetaConverter.fromPlaybackMediaMeta(value.getPlaybackMediaMeta());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = UserProfileConverter.fromUserProfile(value.getUserProfile());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getLocalFileUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalFileUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileName());
        }
        // Timestamp and expired time are primitive longs, so they are bound without a null check.
        stmt.bindLong(10, value.getTimestamp());
        if (value.getAccountId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccountId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStatus());
        }
        if (value.getPin() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPin());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentType());
        }
        if (value.getPaymentType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPaymentType());
        }
        stmt.bindLong(16, value.getExpiredTime());
      }
    };
    this.__updateAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
      @Override
      public String createQuery() {
        // Positions 1 to 16 set every column, and 17 and 18 pick the row by id and account_id.
        // Because both pairs come from the same entity, an update cannot move a row to another
        // key. OR REPLACE removes other rows that would break a unique constraint after the
        // change.
        return "UPDATE OR REPLACE `downloads` SET `id` = ?,`request_url` = ?,`title` = ?,`sub_title` = ?,`download_status` = ?,`playback_media_meta` = ?,`user_profile` = ?,`local_file_url` = ?,`local_file_name` = ?,`timestamp` = ?,`account_id` = ?,`status` = ?,`pin` = ?,`content_type` = ?,`payment_type` = ?,`expired_time` = ? WHERE `id` = ? AND `account_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadEntity value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getRequestUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getRequestUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTitle());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubTitle());
        }
        final String _tmp;
        _tmp = DownloadStatusConverter.fromDownloadStatus(value.getDownloadStatus());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = PlaybackMediaMetaConverter.fromPlaybackMediaMeta(value.getPlaybackMediaMeta());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_1);
        }
        final String _tmp_2;
        _tmp_2 = UserProfileConverter.fromUserProfile(value.getUserProfile());
        if (_tmp_2 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp_2);
        }
        if (value.getLocalFileUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getLocalFileUrl());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getFileName());
        }
        stmt.bindLong(10, value.getTimestamp());
        if (value.getAccountId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getAccountId());
        }
        if (value.getStatus() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getStatus());
        }
        if (value.getPin() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPin());
        }
        if (value.getContentType() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getContentType());
        }
        if (value.getPaymentType() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getPaymentType());
        }
        stmt.bindLong(16, value.getExpiredTime());
        // The WHERE arguments repeat id and account_id. If either is null it binds NULL, and since
        // a comparison with NULL is never true, no row is updated.
        if (value.getId() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getId());
        }
        if (value.getAccountId() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getAccountId());
        }
      }
    };
    // Recompiled only when needed and reused across removeDownload calls, with both placeholders
    // rebound on each call.
    this.__preparedStmtOfRemoveDownload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM downloads where id=? AND account_id=?";
        return _query;
      }
    };
    // Deletes every row for one account; the single placeholder is rebound on each
    // removeAllDownloads call.
    this.__preparedStmtOfRemoveAllDownloads = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM downloads where account_id=?";
        return _query;
      }
    };
  }

  @Override
  public long addDownload(DownloadEntity downloadEntity) {
    // The transaction commits only if setTransactionSuccessful is reached. An exception skips that
    // step, so endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      // Returns the SQLite row id of the inserted row. With REPLACE, a row clashing on a unique
      // key is deleted first, so the caller gets the id of the new row.
      long _result = __insertionAdapterOfDownloadEntity.insertAndReturnId(downloadEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDownload(DownloadEntity downloadEntity) {
    __db.beginTransaction();
    try {
      // The count of changed rows from handle is discarded, so a missing row is not reported to
      // the caller.
      __updateAdapterOfDownloadEntity.handle(downloadEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDownload(List<DownloadEntity> downloadEntities) {
    // All entities are updated in one transaction, so a failure part way through rolls back the
    // earlier updates too.
    __db.beginTransaction();
    try {
      // An empty list runs no statement and just commits an empty transaction.
      __updateAdapterOfDownloadEntity.handleMultiple(downloadEntities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int removeDownload(String id, String accountId) {
    // Acquired before the transaction and released only in finally, after endTransaction, so the
    // shared statement is handed back even when the delete throws.
    SupportSQLiteStatement _stmt = __preparedStmtOfRemoveDownload.acquire();
    __db.beginTransaction();
    try {
      // Index 1 is id and index 2 is account_id, in the same order as the placeholders in the
      // DELETE.
      int _argIndex = 1;
      if (id == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, id);
      }
      _argIndex = 2;
      if (accountId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountId);
      }
      // Number of rows deleted, for example 0 when the account has no row with that id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveDownload.release(_stmt);
    }
  }

  @Override
  public void removeAllDownloads(String accountId) {
    // Follows the same acquire, transaction and release order as removeDownload.
    SupportSQLiteStatement _stmt = __preparedStmtOfRemoveAllDownloads.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (accountId == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, accountId);
      }
      // The deleted-row count is discarded, so callers cannot tell whether the account had any
      // downloads.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfRemoveAllDownloads.release(_stmt);
    }
  }

  @Override
  public Single<List<DownloadEntity>> getAllDownloads(final String accountId) {
    final String _sql = "SELECT * FROM downloads where account_id=? ORDER BY timestamp DESC";
    // Borrows a pooled query object sized for one argument and binds it immediately, before any
    // subscription. Every subscription then re-runs this same bound query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    // fromCallable defers the query until subscription. Any exception thrown from call, such as a
    // missing column, becomes the Single's error.
    return Single.fromCallable(new Callable<List<DownloadEntity>>() {
      @Override
      public List<DownloadEntity> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up once per query rather than once per row, and a missing
          // column throws before any row is read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfRequestUrl = _cursor.getColumnIndexOrThrow("request_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("sub_title");
          final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("download_status");
          final int _cursorIndexOfPlaybackMediaMeta = _cursor.getColumnIndexOrThrow("playback_media_meta");
          final int _cursorIndexOfUserProfile = _cursor.getColumnIndexOrThrow("user_profile");
          final int _cursorIndexOfLocalFileUrl = _cursor.getColumnIndexOrThrow("local_file_url");
          final int _cursorIndexOfLocalFileName = _cursor.getColumnIndexOrThrow("local_file_name");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfPin = _cursor.getColumnIndexOrThrow("pin");
          final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("content_type");
          final int _cursorIndexOfPaymentType = _cursor.getColumnIndexOrThrow("payment_type");
          final int _cursorIndexOfExpiredTime = _cursor.getColumnIndexOrThrow("expired_time");
          // Pre-sized to the row count. With no rows, the Single emits an empty list instead of
          // failing, unlike getDownload and getNextDownload.
          final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
          // Rows arrive in descending timestamp order, so the newest download comes first in the
          // list.
          while(_cursor.moveToNext()) {
            final DownloadEntity _item;
            _item = new DownloadEntity();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _item.setId(_tmpId);
            final String _tmpRequestUrl;
            _tmpRequestUrl = _cursor.getString(_cursorIndexOfRequestUrl);
            _item.setRequestUrl(_tmpRequestUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpSubTitle;
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            _item.setSubTitle(_tmpSubTitle);
            final String _tmp;
            // Stored strings go back through the same converters used when writing, so changing
            // the string form in one direction means changing the other as well.
            _tmp = _cursor.getString(_cursorIndexOfDownloadStatus);
            _item.setDownloadStatus(DownloadStatusConverter.toDownloadStatus(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPlaybackMediaMeta);
            _item.setPlaybackMediaMeta(PlaybackMediaMetaConverter.toPlaybackMediaMeta(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfUserProfile);
            _item.setUserProfile(UserProfileConverter.toUserProfile(_tmp_2));
            final String _tmpLocalFileUrl;
            _tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
            _item.setLocalFileUrl(_tmpLocalFileUrl);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            _item.setFileName(_tmpFileName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _item.setTimestamp(_tmpTimestamp);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            _item.setAccountId(_tmpAccountId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final String _tmpPin;
            _tmpPin = _cursor.getString(_cursorIndexOfPin);
            _item.setPin(_tmpPin);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            _item.setContentType(_tmpContentType);
            final String _tmpPaymentType;
            _tmpPaymentType = _cursor.getString(_cursorIndexOfPaymentType);
            _item.setPaymentType(_tmpPaymentType);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _item.setExpiredTime(_tmpExpiredTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is freed even when a converter or column lookup
          // throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the callable is garbage-collected, not after each
        // run, because every subscription can query again with the same bound arguments.
        _statement.release();
      }
    });
  }

  @Override
  public Single<DownloadEntity> getDownload(final String id, final String accountId) {
    final String _sql = "SELECT * FROM downloads where id=? AND account_id=?";
    // Two bind slots: slot 1 is id and slot 2 is account_id, matching the placeholder order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (accountId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, accountId);
    }
    return Single.fromCallable(new Callable<DownloadEntity>() {
      @Override
      public DownloadEntity call() throws Exception {
        // Like getAllDownloads, the lookup runs on each subscription, so the result reflects the
        // table at subscribe time rather than when getDownload was called.
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfRequestUrl = _cursor.getColumnIndexOrThrow("request_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("sub_title");
          final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("download_status");
          final int _cursorIndexOfPlaybackMediaMeta = _cursor.getColumnIndexOrThrow("playback_media_meta");
          final int _cursorIndexOfUserProfile = _cursor.getColumnIndexOrThrow("user_profile");
          final int _cursorIndexOfLocalFileUrl = _cursor.getColumnIndexOrThrow("local_file_url");
          final int _cursorIndexOfLocalFileName = _cursor.getColumnIndexOrThrow("local_file_name");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfPin = _cursor.getColumnIndexOrThrow("pin");
          final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("content_type");
          final int _cursorIndexOfPaymentType = _cursor.getColumnIndexOrThrow("payment_type");
          final int _cursorIndexOfExpiredTime = _cursor.getColumnIndexOrThrow("expired_time");
          final DownloadEntity _result;
          // Only the first row is read, and any further rows are ignored.
          if(_cursor.moveToFirst()) {
            _result = new DownloadEntity();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpRequestUrl;
            _tmpRequestUrl = _cursor.getString(_cursorIndexOfRequestUrl);
            _result.setRequestUrl(_tmpRequestUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpSubTitle;
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            _result.setSubTitle(_tmpSubTitle);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDownloadStatus);
            _result.setDownloadStatus(DownloadStatusConverter.toDownloadStatus(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPlaybackMediaMeta);
            _result.setPlaybackMediaMeta(PlaybackMediaMetaConverter.toPlaybackMediaMeta(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfUserProfile);
            _result.setUserProfile(UserProfileConverter.toUserProfile(_tmp_2));
            final String _tmpLocalFileUrl;
            _tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
            _result.setLocalFileUrl(_tmpLocalFileUrl);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            _result.setFileName(_tmpFileName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            _result.setAccountId(_tmpAccountId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final String _tmpPin;
            _tmpPin = _cursor.getString(_cursorIndexOfPin);
            _result.setPin(_tmpPin);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            _result.setContentType(_tmpContentType);
            final String _tmpPaymentType;
            _tmpPaymentType = _cursor.getString(_cursorIndexOfPaymentType);
            _result.setPaymentType(_tmpPaymentType);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _result.setExpiredTime(_tmpExpiredTime);
          } else {
            _result = null;
          }
          // With zero rows, the Single fails with EmptyResultSetException, whose message includes
          // the SQL text, instead of emitting null. Callers have to handle that error to detect a
          // missing download.
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Runs before the exception above leaves call, so the cursor is closed on the empty path
          // too.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<DownloadEntity> getNextDownload(final String status) {
    // Filters on the status column, not download_status, and on no account. Timestamp ASC with
    // limit 1 picks the oldest match: for example, matching rows with timestamps 100 and 250 yield
    // the one at 100.
    final String _sql = "SELECT * FROM downloads where status=? ORDER BY timestamp ASC limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null status binds NULL, which equals nothing in SQL, so the Single always fails with
    // EmptyResultSetException.
    if (status == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, status);
    }
    return Single.fromCallable(new Callable<DownloadEntity>() {
      @Override
      public DownloadEntity call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfRequestUrl = _cursor.getColumnIndexOrThrow("request_url");
          final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
          final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("sub_title");
          final int _cursorIndexOfDownloadStatus = _cursor.getColumnIndexOrThrow("download_status");
          final int _cursorIndexOfPlaybackMediaMeta = _cursor.getColumnIndexOrThrow("playback_media_meta");
          final int _cursorIndexOfUserProfile = _cursor.getColumnIndexOrThrow("user_profile");
          final int _cursorIndexOfLocalFileUrl = _cursor.getColumnIndexOrThrow("local_file_url");
          final int _cursorIndexOfLocalFileName = _cursor.getColumnIndexOrThrow("local_file_name");
          final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
          final int _cursorIndexOfAccountId = _cursor.getColumnIndexOrThrow("account_id");
          final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
          final int _cursorIndexOfPin = _cursor.getColumnIndexOrThrow("pin");
          final int _cursorIndexOfContentType = _cursor.getColumnIndexOrThrow("content_type");
          final int _cursorIndexOfPaymentType = _cursor.getColumnIndexOrThrow("payment_type");
          final int _cursorIndexOfExpiredTime = _cursor.getColumnIndexOrThrow("expired_time");
          final DownloadEntity _result;
          // The limit means at most one row comes back, and when none does, the empty branch below
          // leads to the error.
          if(_cursor.moveToFirst()) {
            _result = new DownloadEntity();
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            _result.setId(_tmpId);
            final String _tmpRequestUrl;
            _tmpRequestUrl = _cursor.getString(_cursorIndexOfRequestUrl);
            _result.setRequestUrl(_tmpRequestUrl);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpSubTitle;
            _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
            _result.setSubTitle(_tmpSubTitle);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfDownloadStatus);
            _result.setDownloadStatus(DownloadStatusConverter.toDownloadStatus(_tmp));
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfPlaybackMediaMeta);
            _result.setPlaybackMediaMeta(PlaybackMediaMetaConverter.toPlaybackMediaMeta(_tmp_1));
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfUserProfile);
            _result.setUserProfile(UserProfileConverter.toUserProfile(_tmp_2));
            final String _tmpLocalFileUrl;
            _tmpLocalFileUrl = _cursor.getString(_cursorIndexOfLocalFileUrl);
            _result.setLocalFileUrl(_tmpLocalFileUrl);
            final String _tmpFileName;
            _tmpFileName = _cursor.getString(_cursorIndexOfLocalFileName);
            _result.setFileName(_tmpFileName);
            final long _tmpTimestamp;
            _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
            _result.setTimestamp(_tmpTimestamp);
            final String _tmpAccountId;
            _tmpAccountId = _cursor.getString(_cursorIndexOfAccountId);
            _result.setAccountId(_tmpAccountId);
            final String _tmpStatus;
            _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
            _result.setStatus(_tmpStatus);
            final String _tmpPin;
            _tmpPin = _cursor.getString(_cursorIndexOfPin);
            _result.setPin(_tmpPin);
            final String _tmpContentType;
            _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
            _result.setContentType(_tmpContentType);
            final String _tmpPaymentType;
            _tmpPaymentType = _cursor.getString(_cursorIndexOfPaymentType);
            _result.setPaymentType(_tmpPaymentType);
            final long _tmpExpiredTime;
            _tmpExpiredTime = _cursor.getLong(_cursorIndexOfExpiredTime);
            _result.setExpiredTime(_tmpExpiredTime);
          } else {
            _result = null;
          }
          // Having no row with the given status is reported as an error, not as an empty value, so
          // a caller polling for the next download has to treat this error as "nothing queued".
          if(_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query once the callable is collected, as in the other two reads.
        _statement.release();
      }
    });
  }
}
