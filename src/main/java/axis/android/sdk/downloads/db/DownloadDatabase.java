/*
 * Provides one Room database per process for download entities. It registers the status and
 * playback-meta converters so those fields are stored as JSON text, and callers reach the table
 * only through downloadDao.
 */
package axis.android.sdk.downloads.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import axis.android.sdk.downloads.db.converter.DownloadStatusConverter;
import axis.android.sdk.downloads.db.converter.PlaybackMediaMetaConverter;
import axis.android.sdk.downloads.db.dao.DownloadDao;
import axis.android.sdk.downloads.db.entity.DownloadEntity;

@Database(entities = DownloadEntity.class, version = DbConstants.CURRENT_DB_VERSION)
@TypeConverters({DownloadStatusConverter.class, PlaybackMediaMetaConverter.class})
public abstract class DownloadDatabase extends RoomDatabase {
    private static DownloadDatabase downloadDatabaseInstance;

    public static DownloadDatabase getInstance(Context context) {
        synchronized (DownloadDatabase.class) {
            if (downloadDatabaseInstance == null) {
                // The application context is used so the cached instance does not keep a caller's
                // activity or service alive.
                downloadDatabaseInstance = buildDatabase(context.getApplicationContext());
            }
        }
        return downloadDatabaseInstance;
    }

    private static DownloadDatabase buildDatabase(Context context) {
        // No migrations are added, so Room fails when it opens a file recorded with a different
        // schema version instead of converting it.
        return Room.databaseBuilder(context, DownloadDatabase.class, DbConstants.DATABASE_NAME)
                .build();
    }

    public abstract DownloadDao downloadDao();
}
