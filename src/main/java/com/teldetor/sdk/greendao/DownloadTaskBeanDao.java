/*
 * Maps DownloadTaskBean objects to rows of the DOWNLOAD_TASK_BEAN SQLite table for the greenDAO
 * framework, with a Long row id as the primary key. Properties gives each of the 48 columns an
 * ordinal, a Java type and a column name, and createTable declares those columns in the same
 * order. On write, bindValues copies entity fields into a prepared statement's 1-based parameters
 * (ordinal + 1); on read, readEntity pulls them back from cursor columns at offset + ordinal. The
 * MetadataBean field is the only one passed through the shared metadataConverter, so it is stored
 * as TEXT. The column order in Properties, createTable, both bindValues overloads and both
 * readEntity methods must stay identical, or values land in the wrong fields.
 */
package com.teldetor.sdk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.teldetor.sdk.bean.response.MetadataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_TASK_BEAN".
 */
public class DownloadTaskBeanDao extends AbstractDao<DownloadTaskBean, Long> {

    /**
     * Table name without quotes; createTable and dropTable write the same name as a quoted
     * literal, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "DOWNLOAD_TASK_BEAN";
    /**
     * One converter instance per DAO, used by both bindValues overloads (MetadataBean to String)
     * and both readEntity methods (String back to MetadataBean); whatever string it writes must be
     * readable by convertToEntityProperty, or stored metadata cannot be restored.
     */
    private final MetadataBeanConverter metadataConverter = new MetadataBeanConverter();

    /**
     * Properties of entity DownloadTaskBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only primary-key property; its column is "_id", not "ID", and readKey
         * and readEntity read it at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as String because the column holds the converter's text form, even though the
         * entity field is a MetadataBean; queries on this property compare against that text.
         */
        public final static Property MetadataBean = new Property(1, String.class, "metadataBean", false, "METADATA_BEAN");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property SeriesThumbnail = new Property(3, String.class, "seriesThumbnail", false, "SERIES_THUMBNAIL");
        /**
         * The first primitive property; int, long, float and boolean properties map to NOT NULL
         * columns, while String properties map to nullable TEXT columns.
         */
        public final static Property SeriesNumber = new Property(4, int.class, "seriesNumber", false, "SERIES_NUMBER");
        public final static Property EpisodeNumber = new Property(5, int.class, "episodeNumber", false, "EPISODE_NUMBER");
        public final static Property EpisodeCount = new Property(6, int.class, "episodeCount", false, "EPISODE_COUNT");
        public final static Property Url = new Property(7, String.class, "url", false, "URL");
        public final static Property LicenseLink = new Property(8, String.class, "licenseLink", false, "LICENSE_LINK");
        public final static Property ContentId = new Property(9, String.class, "contentId", false, "CONTENT_ID");
        public final static Property ContentType = new Property(10, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property SeriesContentId = new Property(11, String.class, "seriesContentId", false, "SERIES_CONTENT_ID");
        public final static Property FileName = new Property(12, String.class, "fileName", false, "FILE_NAME");
        public final static Property FilePath = new Property(13, String.class, "filePath", false, "FILE_PATH");
        /**
         * Ordinal 14, so bindValues puts status in parameter 15 and readEntity reads it from
         * cursor column offset + 14.
         */
        public final static Property Status = new Property(14, int.class, "status", false, "STATUS");
        public final static Property DownloadExpiryMillisecond = new Property(15, long.class, "downloadExpiryMillisecond", false, "DOWNLOAD_EXPIRY_MILLISECOND");
        public final static Property WatchExpiryMillisecond = new Property(16, long.class, "watchExpiryMillisecond", false, "WATCH_EXPIRY_MILLISECOND");
        public final static Property FileExpirationTime = new Property(17, long.class, "fileExpirationTime", false, "FILE_EXPIRATION_TIME");
        public final static Property WatchExpirationTime = new Property(18, long.class, "watchExpirationTime", false, "WATCH_EXPIRATION_TIME");
        public final static Property DownloadTime = new Property(19, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property DownloadCompleteTime = new Property(20, long.class, "downloadCompleteTime", false, "DOWNLOAD_COMPLETE_TIME");
        public final static Property CopyrightTime = new Property(21, long.class, "copyrightTime", false, "COPYRIGHT_TIME");
        public final static Property SpAccountId = new Property(22, String.class, "spAccountID", false, "SP_ACCOUNT_ID");
        public final static Property Rating = new Property(23, String.class, "rating", false, "RATING");
        public final static Property AdvisoryImage = new Property(24, String.class, "advisoryImage", false, "ADVISORY_IMAGE");
        public final static Property LastContinueWatchTime = new Property(25, long.class, "lastContinueWatchTime", false, "LAST_CONTINUE_WATCH_TIME");
        public final static Property Duration = new Property(26, long.class, "duration", false, "DURATION");
        /**
         * Boolean properties are stored as INTEGER 1 or 0, so a QueryBuilder condition on them
         * compares against those numbers.
         */
        public final static Property CanDelete = new Property(27, boolean.class, "canDelete", false, "CAN_DELETE");
        public final static Property Genre = new Property(28, String.class, "genre", false, "GENRE");
        /**
         * Float property stored as REAL; it is written with bindDouble and read back with
         * getFloat, so values are limited to float precision on the way out.
         */
        public final static Property DownloadPercentage = new Property(29, float.class, "downloadPercentage", false, "DOWNLOAD_PERCENTAGE");
        public final static Property Complete50Percent = new Property(30, boolean.class, "complete50percent", false, "COMPLETE50PERCENT");
        public final static Property CanStartAuto = new Property(31, boolean.class, "canStartAuto", false, "CAN_START_AUTO");
        public final static Property HadDownLicense = new Property(32, boolean.class, "hadDownLicense", false, "HAD_DOWN_LICENSE");
        public final static Property HadDownAdvisoryImage = new Property(33, boolean.class, "hadDownAdvisoryImage", false, "HAD_DOWN_ADVISORY_IMAGE");
        public final static Property HadDownThumbnailImage = new Property(34, boolean.class, "hadDownThumbnailImage", false, "HAD_DOWN_THUMBNAIL_IMAGE");
        public final static Property HadDownSeriesImage = new Property(35, boolean.class, "hadDownSeriesImage", false, "HAD_DOWN_SERIES_IMAGE");
        public final static Property NeedSendContinueWatch = new Property(36, boolean.class, "needSendContinueWatch", false, "NEED_SEND_CONTINUE_WATCH");
        public final static Property ErrorNotAllowRestart = new Property(37, boolean.class, "errorNotAllowRestart", false, "ERROR_NOT_ALLOW_RESTART");
        public final static Property SendContinueWatchTimeUtc = new Property(38, String.class, "sendContinueWatchTimeUtc", false, "SEND_CONTINUE_WATCH_TIME_UTC");
        public final static Property Year = new Property(39, String.class, "year", false, "YEAR");
        public final static Property Lang = new Property(40, String.class, "lang", false, "LANG");
        public final static Property Score = new Property(41, float.class, "score", false, "SCORE");
        public final static Property TimeoutDownloading = new Property(42, long.class, "timeoutDownloading", false, "TIMEOUT_DOWNLOADING");
        public final static Property TimeoutPaused = new Property(43, long.class, "timeoutPaused", false, "TIMEOUT_PAUSED");
        public final static Property DownloadingExpirationTime = new Property(44, long.class, "downloadingExpirationTime", false, "DOWNLOADING_EXPIRATION_TIME");
        public final static Property PausedExpirationTime = new Property(45, long.class, "pausedExpirationTime", false, "PAUSED_EXPIRATION_TIME");
        public final static Property SeriesName = new Property(46, String.class, "seriesName", false, "SERIES_NAME");
        /**
         * Last ordinal, 47; a new column would take ordinal 48, bind parameter 49 and cursor
         * column offset + 48.
         */
        public final static Property SeasonNumber = new Property(47, int.class, "seasonNumber", false, "SEASON_NUMBER");
    }


    /**
     * The config carries the table and column metadata that AbstractDao uses to build its
     * statements; the session passes through to the base class without further use here.
     */
    public DownloadTaskBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, so it can run
        // on every startup without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields get NOT NULL columns because readEntity reads them without an isNull
        // check; String fields get nullable TEXT so that an absent value comes back as null.
        // AUTOINCREMENT on "_id" lets SQLite assign the key when bindValues leaves it unbound.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"METADATA_BEAN\" TEXT," + // 1: metadataBean
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"SERIES_THUMBNAIL\" TEXT," + // 3: seriesThumbnail
                "\"SERIES_NUMBER\" INTEGER NOT NULL ," + // 4: seriesNumber
                "\"EPISODE_NUMBER\" INTEGER NOT NULL ," + // 5: episodeNumber
                "\"EPISODE_COUNT\" INTEGER NOT NULL ," + // 6: episodeCount
                "\"URL\" TEXT," + // 7: url
                "\"LICENSE_LINK\" TEXT," + // 8: licenseLink
                "\"CONTENT_ID\" TEXT," + // 9: contentId
                "\"CONTENT_TYPE\" TEXT," + // 10: contentType
                "\"SERIES_CONTENT_ID\" TEXT," + // 11: seriesContentId
                "\"FILE_NAME\" TEXT," + // 12: fileName
                "\"FILE_PATH\" TEXT," + // 13: filePath
                "\"STATUS\" INTEGER NOT NULL ," + // 14: status
                "\"DOWNLOAD_EXPIRY_MILLISECOND\" INTEGER NOT NULL ," + // 15: downloadExpiryMillisecond
                "\"WATCH_EXPIRY_MILLISECOND\" INTEGER NOT NULL ," + // 16: watchExpiryMillisecond
                "\"FILE_EXPIRATION_TIME\" INTEGER NOT NULL ," + // 17: fileExpirationTime
                "\"WATCH_EXPIRATION_TIME\" INTEGER NOT NULL ," + // 18: watchExpirationTime
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL ," + // 19: downloadTime
                "\"DOWNLOAD_COMPLETE_TIME\" INTEGER NOT NULL ," + // 20: downloadCompleteTime
                "\"COPYRIGHT_TIME\" INTEGER NOT NULL ," + // 21: copyrightTime
                "\"SP_ACCOUNT_ID\" TEXT," + // 22: spAccountID
                "\"RATING\" TEXT," + // 23: rating
                "\"ADVISORY_IMAGE\" TEXT," + // 24: advisoryImage
                "\"LAST_CONTINUE_WATCH_TIME\" INTEGER NOT NULL ," + // 25: lastContinueWatchTime
                "\"DURATION\" INTEGER NOT NULL ," + // 26: duration
                "\"CAN_DELETE\" INTEGER NOT NULL ," + // 27: canDelete
                "\"GENRE\" TEXT," + // 28: genre
                "\"DOWNLOAD_PERCENTAGE\" REAL NOT NULL ," + // 29: downloadPercentage
                "\"COMPLETE50PERCENT\" INTEGER NOT NULL ," + // 30: complete50percent
                "\"CAN_START_AUTO\" INTEGER NOT NULL ," + // 31: canStartAuto
                "\"HAD_DOWN_LICENSE\" INTEGER NOT NULL ," + // 32: hadDownLicense
                "\"HAD_DOWN_ADVISORY_IMAGE\" INTEGER NOT NULL ," + // 33: hadDownAdvisoryImage
                "\"HAD_DOWN_THUMBNAIL_IMAGE\" INTEGER NOT NULL ," + // 34: hadDownThumbnailImage
                "\"HAD_DOWN_SERIES_IMAGE\" INTEGER NOT NULL ," + // 35: hadDownSeriesImage
                "\"NEED_SEND_CONTINUE_WATCH\" INTEGER NOT NULL ," + // 36: needSendContinueWatch
                "\"ERROR_NOT_ALLOW_RESTART\" INTEGER NOT NULL ," + // 37: errorNotAllowRestart
                "\"SEND_CONTINUE_WATCH_TIME_UTC\" TEXT," + // 38: sendContinueWatchTimeUtc
                "\"YEAR\" TEXT," + // 39: year
                "\"LANG\" TEXT," + // 40: lang
                "\"SCORE\" REAL NOT NULL ," + // 41: score
                "\"TIMEOUT_DOWNLOADING\" INTEGER NOT NULL ," + // 42: timeoutDownloading
                "\"TIMEOUT_PAUSED\" INTEGER NOT NULL ," + // 43: timeoutPaused
                "\"DOWNLOADING_EXPIRATION_TIME\" INTEGER NOT NULL ," + // 44: downloadingExpirationTime
                "\"PAUSED_EXPIRATION_TIME\" INTEGER NOT NULL ," + // 45: pausedExpirationTime
                "\"SERIES_NAME\" TEXT," + // 46: seriesName
                "\"SEASON_NUMBER\" INTEGER NOT NULL );"); // 47: seasonNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement used through greenDAO's Database wrapper; the
     * SQLiteStatement overload below must stay field-for-field identical, or rows written through
     * the two paths will differ.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadTaskBean entity) {
        // Statements are reused across entities; clearing resets every parameter to NULL, so a
        // null field that is skipped below writes NULL and not the previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound, so the insert sends NULL for "_id" and SQLite
        // picks the next row id; updateKeyAfterInsert then copies it back into the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // A null MetadataBean is skipped, so the column stays NULL and readEntity turns it back
        // into null without calling the converter.
        MetadataBean metadataBean = entity.getMetadataBean();
        if (metadataBean != null) {
            stmt.bindString(2, metadataConverter.convertToDatabaseValue(metadataBean));
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String seriesThumbnail = entity.getSeriesThumbnail();
        if (seriesThumbnail != null) {
            stmt.bindString(4, seriesThumbnail);
        }
        // int fields go through bindLong with no null check; as primitives they always hold a
        // value, which matches their NOT NULL columns.
        stmt.bindLong(5, entity.getSeriesNumber());
        stmt.bindLong(6, entity.getEpisodeNumber());
        stmt.bindLong(7, entity.getEpisodeCount());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String licenseLink = entity.getLicenseLink();
        if (licenseLink != null) {
            stmt.bindString(9, licenseLink);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(10, contentId);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(11, contentType);
        }
 
        String seriesContentId = entity.getSeriesContentId();
        if (seriesContentId != null) {
            stmt.bindString(12, seriesContentId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(14, filePath);
        }
        // From here through parameter 22, long and int fields are bound by position: status goes
        // to parameter 15 because its ordinal is 14.
        stmt.bindLong(15, entity.getStatus());
        stmt.bindLong(16, entity.getDownloadExpiryMillisecond());
        stmt.bindLong(17, entity.getWatchExpiryMillisecond());
        stmt.bindLong(18, entity.getFileExpirationTime());
        stmt.bindLong(19, entity.getWatchExpirationTime());
        stmt.bindLong(20, entity.getDownloadTime());
        stmt.bindLong(21, entity.getDownloadCompleteTime());
        stmt.bindLong(22, entity.getCopyrightTime());
 
        String spAccountID = entity.getSpAccountID();
        if (spAccountID != null) {
            stmt.bindString(23, spAccountID);
        }
 
        String rating = entity.getRating();
        if (rating != null) {
            stmt.bindString(24, rating);
        }
 
        String advisoryImage = entity.getAdvisoryImage();
        if (advisoryImage != null) {
            stmt.bindString(25, advisoryImage);
        }
        stmt.bindLong(26, entity.getLastContinueWatchTime());
        stmt.bindLong(27, entity.getDuration());
        // Booleans become 1L or 0L; readEntity reverses this by testing the stored short against
        // 0.
        stmt.bindLong(28, entity.getCanDelete() ? 1L: 0L);
 
        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(29, genre);
        }
        // The float is widened to double for the REAL column; for example, 37.5f is bound as 37.5
        // and read back as 37.5f.
        stmt.bindDouble(30, entity.getDownloadPercentage());
        stmt.bindLong(31, entity.getComplete50percent() ? 1L: 0L);
        stmt.bindLong(32, entity.getCanStartAuto() ? 1L: 0L);
        stmt.bindLong(33, entity.getHadDownLicense() ? 1L: 0L);
        stmt.bindLong(34, entity.getHadDownAdvisoryImage() ? 1L: 0L);
        stmt.bindLong(35, entity.getHadDownThumbnailImage() ? 1L: 0L);
        stmt.bindLong(36, entity.getHadDownSeriesImage() ? 1L: 0L);
        stmt.bindLong(37, entity.getNeedSendContinueWatch() ? 1L: 0L);
        stmt.bindLong(38, entity.getErrorNotAllowRestart() ? 1L: 0L);
 
        String sendContinueWatchTimeUtc = entity.getSendContinueWatchTimeUtc();
        if (sendContinueWatchTimeUtc != null) {
            stmt.bindString(39, sendContinueWatchTimeUtc);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(40, year);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(41, lang);
        }
        stmt.bindDouble(42, entity.getScore());
        stmt.bindLong(43, entity.getTimeoutDownloading());
        stmt.bindLong(44, entity.getTimeoutPaused());
        stmt.bindLong(45, entity.getDownloadingExpirationTime());
        stmt.bindLong(46, entity.getPausedExpirationTime());
 
        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(47, seriesName);
        }
        // Parameter 48 is the last one and matches ordinal 47; the statement has exactly one
        // parameter per property.
        stmt.bindLong(48, entity.getSeasonNumber());
    }

    /**
     * Same mapping as the overload above, applied to an Android SQLiteStatement; when a column is
     * added, add it to both overloads at the same position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadTaskBean entity) {
        // Resets all parameters to NULL for the same reason as in the other overload: skipped null
        // fields must not keep an earlier entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        MetadataBean metadataBean = entity.getMetadataBean();
        if (metadataBean != null) {
            // The same converter call as in the other overload, so rows written through either
            // path store metadata in the same text form.
            stmt.bindString(2, metadataConverter.convertToDatabaseValue(metadataBean));
        }
 
        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
 
        String seriesThumbnail = entity.getSeriesThumbnail();
        if (seriesThumbnail != null) {
            stmt.bindString(4, seriesThumbnail);
        }
        stmt.bindLong(5, entity.getSeriesNumber());
        stmt.bindLong(6, entity.getEpisodeNumber());
        stmt.bindLong(7, entity.getEpisodeCount());
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(8, url);
        }
 
        String licenseLink = entity.getLicenseLink();
        if (licenseLink != null) {
            stmt.bindString(9, licenseLink);
        }
 
        String contentId = entity.getContentId();
        if (contentId != null) {
            stmt.bindString(10, contentId);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(11, contentType);
        }
 
        String seriesContentId = entity.getSeriesContentId();
        if (seriesContentId != null) {
            stmt.bindString(12, seriesContentId);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(13, fileName);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(14, filePath);
        }
        stmt.bindLong(15, entity.getStatus());
        stmt.bindLong(16, entity.getDownloadExpiryMillisecond());
        stmt.bindLong(17, entity.getWatchExpiryMillisecond());
        stmt.bindLong(18, entity.getFileExpirationTime());
        stmt.bindLong(19, entity.getWatchExpirationTime());
        stmt.bindLong(20, entity.getDownloadTime());
        stmt.bindLong(21, entity.getDownloadCompleteTime());
        stmt.bindLong(22, entity.getCopyrightTime());
 
        String spAccountID = entity.getSpAccountID();
        if (spAccountID != null) {
            stmt.bindString(23, spAccountID);
        }
 
        String rating = entity.getRating();
        if (rating != null) {
            stmt.bindString(24, rating);
        }
 
        String advisoryImage = entity.getAdvisoryImage();
        if (advisoryImage != null) {
            stmt.bindString(25, advisoryImage);
        }
        stmt.bindLong(26, entity.getLastContinueWatchTime());
        stmt.bindLong(27, entity.getDuration());
        stmt.bindLong(28, entity.getCanDelete() ? 1L: 0L);
 
        String genre = entity.getGenre();
        if (genre != null) {
            stmt.bindString(29, genre);
        }
        stmt.bindDouble(30, entity.getDownloadPercentage());
        stmt.bindLong(31, entity.getComplete50percent() ? 1L: 0L);
        stmt.bindLong(32, entity.getCanStartAuto() ? 1L: 0L);
        stmt.bindLong(33, entity.getHadDownLicense() ? 1L: 0L);
        stmt.bindLong(34, entity.getHadDownAdvisoryImage() ? 1L: 0L);
        stmt.bindLong(35, entity.getHadDownThumbnailImage() ? 1L: 0L);
        stmt.bindLong(36, entity.getHadDownSeriesImage() ? 1L: 0L);
        stmt.bindLong(37, entity.getNeedSendContinueWatch() ? 1L: 0L);
        stmt.bindLong(38, entity.getErrorNotAllowRestart() ? 1L: 0L);
 
        String sendContinueWatchTimeUtc = entity.getSendContinueWatchTimeUtc();
        if (sendContinueWatchTimeUtc != null) {
            stmt.bindString(39, sendContinueWatchTimeUtc);
        }
 
        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(40, year);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(41, lang);
        }
        stmt.bindDouble(42, entity.getScore());
        stmt.bindLong(43, entity.getTimeoutDownloading());
        stmt.bindLong(44, entity.getTimeoutPaused());
        stmt.bindLong(45, entity.getDownloadingExpirationTime());
        stmt.bindLong(46, entity.getPausedExpirationTime());
 
        String seriesName = entity.getSeriesName();
        if (seriesName != null) {
            stmt.bindString(47, seriesName);
        }
        // Parameter 48 and seasonNumber close the list; it must stay aligned with the last column
        // in createTable and with offset + 47 in readEntity.
        stmt.bindLong(48, entity.getSeasonNumber());
    }

    /**
     * Reads only the key column, so greenDAO can look up a cached entity before it builds a whole
     * object from the row.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL "_id" returns null instead of 0, keeping "no key" separate from a real row id of
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Runs after an insert: it writes the row id chosen by SQLite into the entity, so a later
     * update or delete of the same object targets that row.
     */
    @Override
    protected final Long updateKeyAfterInsert(DownloadTaskBean entity, long rowId) {
        // For example, inserting a bean whose id is null into an empty table gives rowId 1, and
        // the bean's id becomes 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for an entity that has not been saved yet.
     */
    @Override
    public Long getKey(DownloadTaskBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this calls entity.getId() directly, so callers must pass a non-null entity.
     */
    @Override
    public boolean hasKey(DownloadTaskBean entity) {
        // A non-null id means the entity already has a row.
        return entity.getId() != null;
    }

    /**
     * Returning true tells greenDAO that entities of this type may be changed in place, so update
     * and refresh apply to existing objects.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Builds a new bean from the cursor row, where offset is the index of this table's first
     * column; with offset 0, status is column 14, and if the row begins with 10 columns of another
     * table (offset 10), status is column 24.
     */
    @Override
    public DownloadTaskBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the DownloadTaskBean constructor's parameter order, which must match
        // the column ordinals. Nullable columns are checked with isNull first, so NULL becomes
        // null; metadata goes through the converter only when it is present; booleans come from
        // getShort != 0; primitive columns are read directly because they are NOT NULL.
        DownloadTaskBean entity = new DownloadTaskBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : metadataConverter.convertToEntityProperty(cursor.getString(offset + 1)), // metadataBean
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // thumbnail
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // seriesThumbnail
            cursor.getInt(offset + 4), // seriesNumber
            cursor.getInt(offset + 5), // episodeNumber
            cursor.getInt(offset + 6), // episodeCount
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // url
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // licenseLink
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // contentId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // contentType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // seriesContentId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // filePath
            cursor.getInt(offset + 14), // status
            cursor.getLong(offset + 15), // downloadExpiryMillisecond
            cursor.getLong(offset + 16), // watchExpiryMillisecond
            cursor.getLong(offset + 17), // fileExpirationTime
            cursor.getLong(offset + 18), // watchExpirationTime
            cursor.getLong(offset + 19), // downloadTime
            cursor.getLong(offset + 20), // downloadCompleteTime
            cursor.getLong(offset + 21), // copyrightTime
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // spAccountID
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // rating
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // advisoryImage
            cursor.getLong(offset + 25), // lastContinueWatchTime
            cursor.getLong(offset + 26), // duration
            cursor.getShort(offset + 27) != 0, // canDelete
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // genre
            cursor.getFloat(offset + 29), // downloadPercentage
            cursor.getShort(offset + 30) != 0, // complete50percent
            cursor.getShort(offset + 31) != 0, // canStartAuto
            cursor.getShort(offset + 32) != 0, // hadDownLicense
            cursor.getShort(offset + 33) != 0, // hadDownAdvisoryImage
            cursor.getShort(offset + 34) != 0, // hadDownThumbnailImage
            cursor.getShort(offset + 35) != 0, // hadDownSeriesImage
            cursor.getShort(offset + 36) != 0, // needSendContinueWatch
            cursor.getShort(offset + 37) != 0, // errorNotAllowRestart
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // sendContinueWatchTimeUtc
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // year
            cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40), // lang
            cursor.getFloat(offset + 41), // score
            cursor.getLong(offset + 42), // timeoutDownloading
            cursor.getLong(offset + 43), // timeoutPaused
            cursor.getLong(offset + 44), // downloadingExpirationTime
            cursor.getLong(offset + 45), // pausedExpirationTime
            cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46), // seriesName
            cursor.getInt(offset + 47) // seasonNumber
        );
        // The new object is not linked to the DAO's identity cache here; greenDAO's base class
        // takes care of that after the row is read.
        return entity;
    }
     
    /**
     * Overwrites every field of an existing bean with the row at the given offset, for example
     * when refreshing a cached object, so other code that holds the same instance sees the stored
     * values.
     */
    @Override
    public void readEntity(Cursor cursor, DownloadTaskBean entity, int offset) {
        // A NULL key sets the id to null, which makes hasKey false for this bean afterward.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // Each read creates a new MetadataBean through the converter, and a NULL column sets the
        // field to null, so the bean's earlier metadata object is dropped in both cases.
        entity.setMetadataBean(cursor.isNull(offset + 1) ? null : metadataConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSeriesThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSeriesNumber(cursor.getInt(offset + 4));
        entity.setEpisodeNumber(cursor.getInt(offset + 5));
        entity.setEpisodeCount(cursor.getInt(offset + 6));
        entity.setUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLicenseLink(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setContentId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentType(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setSeriesContentId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFilePath(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setStatus(cursor.getInt(offset + 14));
        entity.setDownloadExpiryMillisecond(cursor.getLong(offset + 15));
        entity.setWatchExpiryMillisecond(cursor.getLong(offset + 16));
        entity.setFileExpirationTime(cursor.getLong(offset + 17));
        entity.setWatchExpirationTime(cursor.getLong(offset + 18));
        entity.setDownloadTime(cursor.getLong(offset + 19));
        entity.setDownloadCompleteTime(cursor.getLong(offset + 20));
        entity.setCopyrightTime(cursor.getLong(offset + 21));
        entity.setSpAccountID(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRating(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setAdvisoryImage(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setLastContinueWatchTime(cursor.getLong(offset + 25));
        entity.setDuration(cursor.getLong(offset + 26));
        // Any non-zero stored value reads as true, so only 0 maps to false.
        entity.setCanDelete(cursor.getShort(offset + 27) != 0);
        entity.setGenre(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        // getFloat narrows the stored REAL value, matching the bindDouble widening used on write.
        entity.setDownloadPercentage(cursor.getFloat(offset + 29));
        entity.setComplete50percent(cursor.getShort(offset + 30) != 0);
        entity.setCanStartAuto(cursor.getShort(offset + 31) != 0);
        entity.setHadDownLicense(cursor.getShort(offset + 32) != 0);
        entity.setHadDownAdvisoryImage(cursor.getShort(offset + 33) != 0);
        entity.setHadDownThumbnailImage(cursor.getShort(offset + 34) != 0);
        entity.setHadDownSeriesImage(cursor.getShort(offset + 35) != 0);
        entity.setNeedSendContinueWatch(cursor.getShort(offset + 36) != 0);
        entity.setErrorNotAllowRestart(cursor.getShort(offset + 37) != 0);
        entity.setSendContinueWatchTimeUtc(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setYear(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setLang(cursor.isNull(offset + 40) ? null : cursor.getString(offset + 40));
        entity.setScore(cursor.getFloat(offset + 41));
        entity.setTimeoutDownloading(cursor.getLong(offset + 42));
        entity.setTimeoutPaused(cursor.getLong(offset + 43));
        entity.setDownloadingExpirationTime(cursor.getLong(offset + 44));
        entity.setPausedExpirationTime(cursor.getLong(offset + 45));
        entity.setSeriesName(cursor.isNull(offset + 46) ? null : cursor.getString(offset + 46));
        // The last column read is offset + 47; no field keeps its earlier value after this method,
        // because every property is assigned.
        entity.setSeasonNumber(cursor.getInt(offset + 47));
     }
    
 
}
