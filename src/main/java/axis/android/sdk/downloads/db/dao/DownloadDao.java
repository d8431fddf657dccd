/*
 * Declares the account-scoped persistence operations on the downloads table, plus one lookup by
 * status across all accounts. Reads return RxJava Singles, while writes run synchronously and
 * return a row id, a count or nothing. Inserts and updates use REPLACE, so a conflicting row is
 * overwritten rather than failing the call.
 */
package axis.android.sdk.downloads.db.dao;

import static androidx.room.OnConflictStrategy.REPLACE;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import axis.android.sdk.downloads.db.entity.DownloadEntity;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface DownloadDao {

    @Query("SELECT * FROM downloads where id=:id AND account_id=:accountId")
    Single<DownloadEntity> getDownload(String id, String accountId);

    @Update(onConflict = REPLACE)
    void updateDownload(DownloadEntity downloadEntity);

    @Update(onConflict = REPLACE)
    void updateDownload(List<DownloadEntity> downloadEntities);

    @Insert(onConflict = REPLACE)
    long addDownload(DownloadEntity downloadEntity);

    @Query("DELETE FROM downloads where id=:id AND account_id=:accountId")
    int removeDownload(String id, String accountId);

    @Query("DELETE FROM downloads where account_id=:accountId")
    void removeAllDownloads(String accountId);

    @Query("SELECT * FROM downloads where account_id=:accountId ORDER BY timestamp DESC")
    Single<List<DownloadEntity>> getAllDownloads(String accountId);

    /**
     * Ignores the account and matches only the status column. It picks the row with the smallest
     * timestamp, and when nothing matches, the Single fails instead of emitting a value.
     */
    @Query("SELECT * FROM downloads where status=:status ORDER BY timestamp ASC limit 1")
    Single<DownloadEntity> getNextDownload(String status);

}
