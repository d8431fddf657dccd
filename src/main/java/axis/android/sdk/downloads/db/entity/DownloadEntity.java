/*
 * Room row for one download, keyed on the pair of id and account id, so the same content id can be
 * stored once for each account. Status, playback metadata and user profile go through type
 * converters into their columns. The status column holds a string copy of the download status
 * state, which setDownloadStatus keeps in step. Entities sort newest first by timestamp.
 */
package axis.android.sdk.downloads.db.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.TypeConverters;

import axis.android.sdk.common.playback.model.PlaybackMediaMeta;
import axis.android.sdk.downloads.db.converter.DownloadStatusConverter;
import axis.android.sdk.downloads.db.converter.PlaybackMediaMetaConverter;
import axis.android.sdk.downloads.db.converter.UserProfileConverter;
import axis.android.sdk.downloads.model.Download;
import axis.android.sdk.downloads.model.DownloadStatus;

import java.util.Calendar;

@Entity(tableName = "downloads", primaryKeys = { "id", "account_id" })
public class DownloadEntity implements Download, Comparable<DownloadEntity> {

    // Both key fields default to an empty string, so a row built through the no-argument
    // constructor never has a null primary-key column.
    @NonNull
    private String id = "";
    @NonNull
    @ColumnInfo(name = "account_id")
    private String accountId = "";
    @ColumnInfo(name = "content_type")
    private String contentType;
    @ColumnInfo(name = "request_url")
    private String requestUrl;
    @ColumnInfo(name = "download_status")
    @TypeConverters(DownloadStatusConverter.class)
    private DownloadStatus downloadStatus;
    @ColumnInfo(name = "playback_media_meta")
    @TypeConverters(PlaybackMediaMetaConverter.class)
    private PlaybackMediaMeta playbackMediaMeta;
    @ColumnInfo(name = "local_file_url")
    private String localFileUrl;
    @ColumnInfo(name = "local_file_name")
    private String fileName;
    private String title;
    @ColumnInfo(name = "sub_title")
    private String subTitle;
    // Filled by setDownloadStatus from the state of downloadStatus; calling setStatus on its own
    // can make the two columns disagree.
    @ColumnInfo(name = "status")
    private String status;
    // Creation time in milliseconds, used only by compareTo for ordering.
    @ColumnInfo(name = "timestamp")
    private long timestamp;
    @ColumnInfo(name = "user_profile")
    @TypeConverters(UserProfileConverter.class)
    private UserProfile userProfile;
    @ColumnInfo(name = "pin")
    private String pin;
    @ColumnInfo(name = "payment_type")
    private String paymentType;
    // The builder never sets this, so it stays 0 unless setExpiredTime is called.
    @ColumnInfo(name = "expired_time")
    private long expiredTime;

    // Room skips this constructor and uses the no-argument one plus setters. This one stamps
    // timestamp with the current time, while the no-argument one leaves it at 0 until Room or
    // setTimestamp fills it.
    @Ignore
    public DownloadEntity(@NonNull String id, String requestUrl, String title) {
        this.id = id;
        this.requestUrl = requestUrl;
        this.title = title;
        this.timestamp = Calendar.getInstance().getTimeInMillis();
    }

    // Required by Room to create entities for rows read back from the table.
    public DownloadEntity() {

    }

    @NonNull
    @Override
    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    @NonNull
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public void setRequestUrl(@NonNull String requestUrl) {
        this.requestUrl = requestUrl;
    }

    // Passes the other entity's timestamp first, which reverses the natural order so newer
    // downloads sort first. With this at 100 and the other at 200, Long.compare(200, 100) returns
    // 1, so this entity sorts after.
    @Override
    public int compareTo(@NonNull DownloadEntity downloadEntity) {
        return Long.compare(downloadEntity.getTimestamp(), getTimestamp());
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    // downloadStatus must not be null, because its state is read at once to fill the status
    // column.
    public void setDownloadStatus(DownloadStatus downloadStatus) {
        this.downloadStatus = downloadStatus;
        setStatus(downloadStatus.getState().toString());
    }

    public PlaybackMediaMeta getPlaybackMediaMeta() {
        return playbackMediaMeta;
    }

    public void setPlaybackMediaMeta(PlaybackMediaMeta playbackMediaMeta) {
        this.playbackMediaMeta = playbackMediaMeta;
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @NonNull
    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(@NonNull String accountId) {
        this.accountId = accountId;
    }

    @Override
    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }
}
