/*
 * Wraps greenDAO queries over the download-task table, selecting rows by content id, URL, numeric
 * status and expiry timestamps. Most methods run a single query. insertDownloadTask is the
 * compound one: under one lock it purges rows for the same content id that have status 5 or above
 * or are flagged ErrorNotAllowRestart, and it inserts only when no row below status 5 remains.
 * Each time-based query reads the clock once, so all its conditions share one instant, and
 * watchDownload starts expiry clocks for rows whose watch expiry is still 0.
 */
package com.teldetor.sdk.download;

import android.net.Uri;
import android.util.Log;

import com.teldetor.sdk.HboSdk;
import com.teldetor.sdk.greendao.DownloadTaskBean;
import com.teldetor.sdk.greendao.DownloadTaskBeanDao;

import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.LazyList;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * 数据库操作 工具类
 */


public class DbUtils {
    private static final String DBUTILS_DEBUG = "DbUtils_debug";
    /**
     * Monitor used only by insertDownloadTask. Other methods here take no lock, so they can run
     * while an insert is in progress.
     */
    private static final byte[] insertLock = new byte[1];


    /**
     * Each call fetches the DAO from the SDK's shared session, so that session must exist before
     * any method here runs.
     */
    private static DownloadTaskBeanDao getDownloadTaskBeanDao() {
        return HboSdk.getDaoSession().getDownloadTaskBeanDao();
    }

    /**
     * 有多条数据时只保留第一条，删除其余的
     */
    private static DownloadTaskBean getUnique(QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder) {
        // greenDAO's unique() throws DaoException when a query matches more than one row. On that
        // path the rows are loaded lazily, every row after index 0 is deleted, working from the
        // end backwards, and the first row is returned. For example, three matches leave only the
        // first, which is returned. If the exception arises with one match or none, null is
        // returned.
        try {
            return downloadTaskBeanQueryBuilder.unique();
        } catch (DaoException exception) {
            LazyList<DownloadTaskBean> bigArrayList = downloadTaskBeanQueryBuilder.listLazy();
            if (bigArrayList.size() > 1) {
                for (int i = bigArrayList.size() - 1; i > 0; i--) {
                    DownloadTaskBean bean = bigArrayList.get(i);
                    getDownloadTaskBeanDao().delete(bean);
                }
                return bigArrayList.get(0);
            }
            return null;
        }
    }

    /**
     * 查找所有已过期的数据
     */
    public static List<DownloadTaskBean> findExpiredDownloadTask() {
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.Status.eq(5));
        return downloadTaskBeanQueryBuilder.list();
    }

    /**
     * 查找所有正在下载或者没有下载完成的数据
     */
    public static List<DownloadTaskBean> findNotCompleteDownloadTask() {
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.Status.lt(4));
        return downloadTaskBeanQueryBuilder.list();
    }

    /**
     * 根据contentId查找已下载完成的数据
     */
    public static DownloadTaskBean findCompleteTasksByContentId(String contentId) {
        // unique() returns null when nothing matches and throws DaoException if several rows share
        // this content id with status 4.
        QueryBuilder<DownloadTaskBean> downloadTasks = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.ContentId.eq(contentId), DownloadTaskBeanDao.Properties.Status.eq(4));
        return downloadTasks.unique();
    }

    public static DownloadTaskBean insertDownloadTask(DownloadTaskBean insertDownloadTask) {
        synchronized (insertLock) {
            if (insertDownloadTask != null) {
                // getUnique yields at most one row per pass, so this loop deletes and re-queries
                // until no row with status 5 or above is left for this content id.
                while (true) {
                    DownloadTaskBean expiredBean = DbUtils.getUnique(DbUtils.getDownloadTaskBeanDao().queryBuilder().where
                            (DownloadTaskBeanDao.Properties.ContentId.eq(insertDownloadTask.getContentId())
                                    , DownloadTaskBeanDao.Properties.Status.ge(5)));//找到所有已经过期的，并在下面删除
                    if (expiredBean != null) {
                        Log.d(DBUTILS_DEBUG, "000 find expiredBean to delete. status: " + expiredBean.getStatus() + " id: " + expiredBean.getId());
                        getDownloadTaskBeanDao().delete(expiredBean);
                    } else {
                        break;
                    }
                }

                // The same delete-and-requery loop, this time for rows flagged
                // ErrorNotAllowRestart at any status.
                while (true){
                    DownloadTaskBean ErrorNotAllowRestartBean = DbUtils.getUnique(DbUtils.getDownloadTaskBeanDao().queryBuilder().where
                            (DownloadTaskBeanDao.Properties.ContentId.eq(insertDownloadTask.getContentId())
                                    , DownloadTaskBeanDao.Properties.ErrorNotAllowRestart.eq(true)));//找到所有出错且不允许重新开始的，并在下面删除
                    if (ErrorNotAllowRestartBean != null) {
                        Log.d(DBUTILS_DEBUG, "000 find ErrorNotAllowRestart to delete. status: " + ErrorNotAllowRestartBean.getStatus() + " id: " + ErrorNotAllowRestartBean.getId());
                        getDownloadTaskBeanDao().delete(ErrorNotAllowRestartBean);
                    } else {
                        break;
                    }
                }

                // After the purges, any match here has status below 5. If one exists, the caller's
                // bean is not stored, and the existing row is returned further down.
                DownloadTaskBean contentIdTask = DbUtils.findActivityDownloadTaskByContentId(insertDownloadTask.getContentId());
                if (contentIdTask == null) {
                    Log.d(DBUTILS_DEBUG, "000 can't find DownloadTask contentIdTask: " + contentIdTask);
                } else {
                    Log.d(DBUTILS_DEBUG, "000 insertOrReplace contentIdTask. status: " + contentIdTask.getStatus() + " id: " + contentIdTask.getId());
                    Log.d(DBUTILS_DEBUG, "000 insert download Task status:  " + insertDownloadTask.getStatus() + "   id: " + insertDownloadTask.getId());
                }

                if (contentIdTask == null) {
                    Log.d(DBUTILS_DEBUG, "000 insert !!!!!");
                    // renew() runs on the caller's bean before it is written. insertOrReplace
                    // overwrites an existing row if the bean carries a key that is already stored.
                    insertDownloadTask.renew();
                    getDownloadTaskBeanDao().insertOrReplace(insertDownloadTask);
                }
                // This lazy query only feeds the log line. Closing the LazyList releases the
                // cursor behind it.
                List<DownloadTaskBean> allDownloadTasksByContentId = findAllDownloadTasksByContentId(insertDownloadTask.getContentId());
                Log.d(DBUTILS_DEBUG, "000 allDownloadTasksByContentId size: " + (allDownloadTasksByContentId == null ? 0 : allDownloadTasksByContentId.size()));
                if (allDownloadTasksByContentId instanceof LazyList) {
                    ((LazyList<?>) allDownloadTasksByContentId).close();
                }
            }
        }
        // This second lookup runs outside the lock. If it still finds no row below status 5, the
        // bean is written and returned; otherwise the stored row is returned in place of the
        // argument. A null argument skips everything and yields null.
        if (insertDownloadTask != null) {
            DownloadTaskBean insertedTask = findActivityDownloadTaskByContentId(insertDownloadTask.getContentId());
            if (insertedTask == null) {
                //如果匹配的项目依然找不到，插入当前项目即可
                getDownloadTaskBeanDao().insertOrReplace(insertDownloadTask);
                return insertDownloadTask;
            } else {
                //找到匹配项目，直接返回
                return insertedTask;
            }
        }
        return null;
    }

    /**
     * 查找七天内即将过期的数据
     */
    public static List<DownloadTaskBean> findExpiringSoonDownloadTask() {
        // The window is after now and at most now + 604,800,000 ms (7 × 24 × 60 × 60 × 1000). For
        // example, now = 1,000,000 keeps rows whose file expiry lies in (1,000,000, 605,800,000].
        // Only rows with status below 5 are included.
        long timeNow = System.currentTimeMillis();
        QueryBuilder<DownloadTaskBean> queryBuilderWatchTime = getDownloadTaskBeanDao().queryBuilder()
                .where(DownloadTaskBeanDao.Properties.Status.lt(5),
                        DownloadTaskBeanDao.Properties.FileExpirationTime.le(timeNow + (7L * 24 * 60 * 60 * 1000)),
                        DownloadTaskBeanDao.Properties.FileExpirationTime.gt(timeNow));

        return queryBuilderWatchTime.list();
    }

    /**
     * 查找七天之后才过期的数据
     */
    public static List<DownloadTaskBean> findExpiringLateDownloadTask() {
        // Complements the previous query: it returns rows below status 5 whose file expiry is
        // strictly more than 604,800,000 ms ahead. A row exactly on the boundary therefore lands
        // in the expiring-soon list instead.
        long timeNow = System.currentTimeMillis();
        QueryBuilder<DownloadTaskBean> queryBuilderWatchTime = getDownloadTaskBeanDao().queryBuilder()
                .where(DownloadTaskBeanDao.Properties.Status.lt(5),
                        DownloadTaskBeanDao.Properties.FileExpirationTime.gt(timeNow + (7L * 24 * 60 * 60 * 1000)));

        return queryBuilderWatchTime.list();
    }

    /**
     * update() matches the row by the bean's key. A null bean is ignored.
     */
    public static void updateDownloadTask(DownloadTaskBean insertDownloadTask) {
        if (insertDownloadTask != null) {
            getDownloadTaskBeanDao().update(insertDownloadTask);
        }
    }

    /**
     * 查找所有正在下载的数据
     */
    public static List<DownloadTaskBean> findDownloadingStateDownloadTask() {
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.Status.eq(2));
        return downloadTaskBeanQueryBuilder.list();
    }

    /**
     * 查找所有 NeedSendContinueWatch 状态为true的数据
     */
    public static List<DownloadTaskBean> findNeedSendContinueWatchDownloads() {
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.NeedSendContinueWatch.eq(true));
        // Returns a LazyList backed by an open cursor. Callers should close it when done, as
        // insertDownloadTask does with its own lazy query.
        return downloadTaskBeanQueryBuilder.listLazy();
    }

    /**
     * 根据url查找未过期的数据
     */
    public static DownloadTaskBean findActivityDownloadTaskByUri(Uri url) {
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.Url.eq(url), DownloadTaskBeanDao.Properties.Status.lt(5));
        // unique() returns null when nothing matches and throws DaoException if several rows below
        // status 5 share this URL.
        return downloadTaskBeanQueryBuilder.unique();
    }

    /**
     * 根据url查找所有没有被删除的数据
     */
    public static List<DownloadTaskBean> findAllDownloadTasksByUri(Uri url) {
        // The bound here is status below 6, wider than the below-5 bound in
        // findActivityDownloadTaskByUri, so rows at status 5 are included.
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.Url.eq(url), DownloadTaskBeanDao.Properties.Status.lt(6));
        return downloadTaskBeanQueryBuilder.list();
    }

    /**
     * 查找所有没有被删除的
     */
    public static List<DownloadTaskBean> findAllNoDeleteDownloads() {
        // The inclusive bound returns rows at exactly status 5 together with all lower statuses.
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = DbUtils.getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.Status.le(5));
        return downloadTaskBeanQueryBuilder.list();
    }

    public static List<DownloadTaskBean> findAllDownloadTasksByContentId(String contentId) {
        // No status filter is applied, so every row for the content id comes back. The result is a
        // LazyList that the caller has to close.
        return getDownloadTaskBeanDao().queryBuilder().where(DownloadTaskBeanDao.Properties.ContentId.eq(contentId)).listLazy();
    }

    /**
     * 查询出未过期的数据 包括wait跟complete状态的数据
     *
     * @param contentId contentId
     */
    public static DownloadTaskBean findActivityDownloadTaskByContentId(String contentId) {
        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = getDownloadTaskBeanDao()
                .queryBuilder().where(DownloadTaskBeanDao.Properties.ContentId.eq(contentId),
                        DownloadTaskBeanDao.Properties.Status.lt(5));
        // Returns null when nothing matches and throws DaoException if more than one row below
        // status 5 shares the content id. insertDownloadTask uses the null case to decide whether
        // to insert.
        return downloadTaskBeanQueryBuilder.unique();
    }

    /**
     * 查找已经到期但状态还没有标记为过期的数据
     *
     * @return 已经到期的数据
     */
    public static List<DownloadTaskBean> rebuildExpired() {
        // One timestamp is shared by all three conditions below, so they are judged at the same
        // instant.
        long timeNow = System.currentTimeMillis();
        WhereCondition statusCondition = getDownloadTaskBeanDao().queryBuilder().and(
                DownloadTaskBeanDao.Properties.Status.lt(5),
                DownloadTaskBeanDao.Properties.FileExpirationTime.le(timeNow));

        // A watch expiry of 0 is excluded because watchDownload sets this value only while it is
        // still 0. Without that check, every unwatched row would count as reached.
        WhereCondition watchCondition = getDownloadTaskBeanDao().queryBuilder().and(
                DownloadTaskBeanDao.Properties.Status.lt(5),
                DownloadTaskBeanDao.Properties.WatchExpirationTime.notEq(0),
                DownloadTaskBeanDao.Properties.WatchExpirationTime.le(timeNow));

        WhereCondition copyrightCondition = getDownloadTaskBeanDao().queryBuilder().and(
                DownloadTaskBeanDao.Properties.Status.lt(5),
                DownloadTaskBeanDao.Properties.CopyrightTime.le(timeNow));

        QueryBuilder<DownloadTaskBean> downloadTaskBeanQueryBuilder = getDownloadTaskBeanDao()
                .queryBuilder().whereOr(statusCondition, watchCondition, copyrightCondition);

        return downloadTaskBeanQueryBuilder.list();
    }

    /**
     * 更新下载的数据 如果存在则更新
     *
     * @param url          下载url
     * @param seriesName   TVShow name
     * @param seriesNumber 下载集数
     */
    public static void watchDownload(Uri url, String seriesName, String seriesNumber, String seriesThumbnail) {
        // The query picks only rows whose watch expiry is still 0, so calling this again does not
        // push an already started clock forward.
        long currentTime = System.currentTimeMillis();
        List<DownloadTaskBean> downloadTaskBeans = getDownloadTaskBeanDao().queryBuilder()
                .where(DownloadTaskBeanDao.Properties.Url.eq(url),
                        DownloadTaskBeanDao.Properties.Status.lt(5),
                        DownloadTaskBeanDao.Properties.WatchExpirationTime.eq(0))
                .list();
        for (DownloadTaskBean bean : downloadTaskBeans) {
            {
                // Both watch and file expiry become now plus the bean's watch window, replacing
                // the earlier file expiry. For example, a window of 172,800,000 ms at now =
                // 1,000,000 gives 173,800,000 for both.
                bean.setWatchExpirationTime(bean.getWatchExpiryMillisecond() + currentTime);
                bean.setFileExpirationTime(bean.getWatchExpiryMillisecond() + currentTime);
                // setPlayNow runs once for each matching bean, before any row is saved.
                new DownloadTrackerModel().setPlayNow(bean.getContentId(), seriesName, seriesNumber, seriesThumbnail);
            }
        }
        // All changed beans are written in one transaction. An empty result still reaches
        // updateInTx.
        getDownloadTaskBeanDao().updateInTx(downloadTaskBeans);
    }

}
