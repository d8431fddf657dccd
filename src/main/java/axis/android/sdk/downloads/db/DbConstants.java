/*
 * Holds the database file name, the schema version, and the SQL text and column names for the
 * downloads table. The queries bind named parameters such as :accountId and :id, so every read or
 * delete except the next-download lookup is limited to one account.
 */
package axis.android.sdk.downloads.db;

public final class DbConstants {
    static final String DATABASE_NAME = "axis-downloads-db";
    static final int CURRENT_DB_VERSION = 1;

    /**
     * Lists one account's downloads newest first, because timestamps sort descending.
     */
    public static final String QUERY_ALL_DOWNLOADS = "SELECT * FROM " + DownloadsTable.TABLE_NAME
            + " where " + DownloadsTable.COLUMN_ACCOUNT_ID + "=:accountId ORDER BY " + DownloadsTable.COLUMN_TIMESTAMP + " DESC";

    /**
     * An id alone is not unique, since the table key is id plus account id, so both are bound here
     * and in DELETE_DOWNLOAD_BY_ID.
     */
    public static final String QUERY_DOWNLOAD = "SELECT * FROM " + DownloadsTable.TABLE_NAME
            + " where " + DownloadsTable.COLUMN_ID + "=:id AND " + DownloadsTable.COLUMN_ACCOUNT_ID + "=:accountId";

    /**
     * Filters by status only, not by account, and keeps the single row with the smallest
     * timestamp. It yields the oldest download in that status across all accounts, or no row when
     * none matches.
     */
    public static final String QUERY_NEXT_DOWNLOAD = "SELECT * FROM " + DownloadsTable.TABLE_NAME
            + " where " + DownloadsTable.COLUMN_STATUS + "=:status ORDER BY " + DownloadsTable.COLUMN_TIMESTAMP + " ASC limit 1";

    public static final String DELETE_DOWNLOAD_BY_ID = "DELETE FROM " + DownloadsTable.TABLE_NAME
            + " where " + DownloadsTable.COLUMN_ID + "=:id AND " + DownloadsTable.COLUMN_ACCOUNT_ID + "=:accountId";

    public static final String DELETE_ALL_DOWNLOADS = "DELETE FROM " + DownloadsTable.TABLE_NAME
            + " where " + DownloadsTable.COLUMN_ACCOUNT_ID + "=:accountId";

    private DbConstants() {
    }

    public static final class DownloadsTable {
        private DownloadsTable(){
        }

        public static final String TABLE_NAME = "downloads";
        public static final String COLUMN_ID = "id";
        public static final String COLUMN_REQUEST_URL = "request_url";
        public static final String COLUMN_SUB_TITLE = "sub_title";
        public static final String COLUMN_DOWNLOAD_STATUS = "download_status";
        public static final String COLUMN_PLAYBACK_MEDIA_META = "playback_media_meta";
        public static final String COLUMN_USER_PROFILE = "user_profile";
        public static final String COLUMN_LOCAL_FILE_URL = "local_file_url";
        public static final String COLUMN_LOCAL_FILE_NAME= "local_file_name";
        public static final String COLUMN_TIMESTAMP = "timestamp";
        public static final String COLUMN_ACCOUNT_ID = "account_id";
        /**
         * This is a separate column from COLUMN_DOWNLOAD_STATUS, and QUERY_NEXT_DOWNLOAD filters
         * on this one.
         */
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_PIN = "pin";
        public static final String COLUMN_CONTENT_TYPE = "content_type";
        public static final String COLUMN_PAYMENT_TYPE = "payment_type";
        public static final String COLUMN_EXPIRED_TIME = "expired_time";
    }
}
