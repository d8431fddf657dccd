/*
 * Builds the Novoda-based download stack: an HTTP client, batch-size limits, a notification, the
 * database and its DAO, and the id mapper. providesCustomDownloadManager combines the batch rule,
 * notification and HTTP client into one configured Novoda download manager and wraps it in
 * NovodaDownloadManagerProvider. The launcher icon given to the constructor is used in two places:
 * by the manager builder and by DownloadNotification.
 */
package axis.android.sdk.app.downloads.di

import android.content.Context
import android.os.Handler

import androidx.annotation.DrawableRes

import axis.android.sdk.app.di.ActivityScope
import axis.android.sdk.app.downloads.DownloadProviderIdMapper
import axis.android.sdk.app.downloads.network.DownloadHttpClient
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.base.network.AxisHttpClient
import axis.android.sdk.common.di.qualifiers.ForApplication
import axis.android.sdk.downloads.db.DownloadDatabase
import axis.android.sdk.downloads.db.dao.DownloadDao
import axis.android.sdk.downloads.provider.novoda.BatchSizeProvider
import axis.android.sdk.downloads.provider.novoda.DownloadBatchSizeRequirementRule
import axis.android.sdk.downloads.provider.novoda.NovodaDownloadManagerProvider
import axis.android.sdk.downloads.ui.DownloadNotification

import com.novoda.downloadmanager.DownloadBatchRequirementRule
import com.novoda.downloadmanager.DownloadManagerBuilder
import com.novoda.downloadmanager.HttpClient
import com.novoda.downloadmanager.NotificationCustomizer
import com.novoda.downloadmanager.StorageRequirementRuleFactory

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

/**
 * icLauncher must be a drawable resource id. activityClass is passed on to DownloadNotification.
 */
@Module
class NovodaDownloadModule(@DrawableRes private val icLauncher:Int,
                           private var activityClass:Class<*>) {

    companion object {
        /**
         * Download size limits in bytes, and the callback throttle time in seconds.
         */
        private  const val TWO_HUNDRED_MB_IN_BYTES=209715200L
        /**
         * 1,048,576,000 is 1000 × 1,048,576, and TWO_HUNDRED_MB_IN_BYTES is 200 × 1,048,576.
         */
        private  const val ONE_GB_IN_BYTES=1048576000L
        /**
         * 3 × 1,048,576,000 = 3,145,728,000. That exceeds the Int range, so Long arithmetic is
         * required.
         */
        private  const val MAX_BATCH_SIZE=3L * ONE_GB_IN_BYTES
        private  const val CALL_BACK_THROTTLE_TIME_SECONDS=2L
    }

    @ActivityScope
    @Provides
    fun providesDownloadHttpClient(axisHttpClient: AxisHttpClient)
            : DownloadHttpClient = DownloadHttpClient(axisHttpClient)


    @ActivityScope
    @Provides
    fun providesBatchSizeProvider(): BatchSizeProvider {
        // This BatchSizeProvider is the one the batch requirement rule below receives, so both
        // work from the same 3,145,728,000-byte limit.
        return BatchSizeProvider(MAX_BATCH_SIZE)
    }

    @ActivityScope
    @Provides
    fun providesDownloadBatchSizeRequirementRule(batchSizeProvider: BatchSizeProvider): DownloadBatchSizeRequirementRule {
        return DownloadBatchSizeRequirementRule(batchSizeProvider)
    }


    @ActivityScope
    @Provides
    fun providesCustomDownloadManager(@ForApplication context: Context,
                                      downloadHttpClient: DownloadHttpClient,
                                      handler: Handler,
                                      downloadBatchSizeRequirementRule: DownloadBatchSizeRequirementRule,
                                      notification: DownloadNotification

    ): NovodaDownloadManagerProvider {
        // Each rule is attached to the builder before build(). Storage is checked with a
        // byte-based rule of ONE_GB_IN_BYTES, and batches are checked with the shared size rule.
        // Callbacks are throttled by time with a window of CALL_BACK_THROTTLE_TIME_SECONDS, which
        // is 2 seconds.
        val downloadManager = DownloadManagerBuilder.newInstance(context, handler, icLauncher)
                .withCustomHttpClient(downloadHttpClient)
                .withStorageRequirementRules(
                        StorageRequirementRuleFactory.createByteBasedRule(ONE_GB_IN_BYTES))
                .withDownloadBatchRequirementRules(downloadBatchSizeRequirementRule)
                .withNotification(notification)
                .withCallbackThrottleByTime(TimeUnit.SECONDS, CALL_BACK_THROTTLE_TIME_SECONDS)
                .build()
        // The provider keeps the built manager and the application context, so the manager is
        // built once per scope.
        return NovodaDownloadManagerProvider(downloadManager,context)
    }

    @ActivityScope
    @Provides
    fun providesDownloadDatabase(@ForApplication context: Context):DownloadDatabase{
        return DownloadDatabase.getInstance(context)
    }

    @ActivityScope
    @Provides
    fun providesDownloadDao(downloadDatabase: DownloadDatabase):DownloadDao{
        // DownloadModule injects this DAO into DownloadModel.
        return downloadDatabase.downloadDao()
    }

    @ActivityScope
    @Provides
    fun providesDownloadProviderMapper(accountModel: AccountModel): DownloadProviderIdMapper {
        return DownloadProviderIdMapper(accountModel)
    }

    @ActivityScope
    @Provides
    fun providesDownloadNotification(@ForApplication context: Context):DownloadNotification{
        // The notification uses the same launcher icon passed to the manager builder, and
        // activityClass is supplied to it here.
        return DownloadNotification(context,icLauncher,activityClass)
    }
}
