/*
 * Builds the activity-scoped download actions for Dagger and pulls in NovodaDownloadModule, which
 * supplies the Novoda manager provider, the DAO and the id mapper used here. Within one scope,
 * DownloadActions and PccwDownloadAction share the same RemainingStorageRule and the same
 * DownloadModel instance, so both see the same download records and the same free-space threshold.
 * DownloadActions also receives the HTTP client and FirebaseConfigProvider. PccwDownloadAction
 * instead receives ContentActions and the Pccw manager provider.
 */
package axis.android.sdk.app.downloads.di

import android.content.Context

import axis.android.sdk.app.di.ActivityScope
import axis.android.sdk.app.downloads.DownloadActions
import axis.android.sdk.app.downloads.DownloadProviderIdMapper
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction
import axis.android.sdk.client.account.AccountModel
import axis.android.sdk.client.account.SessionManager
import axis.android.sdk.client.base.network.AxisHttpClient
import axis.android.sdk.client.content.ContentActions
import axis.android.sdk.common.di.qualifiers.ForApplication
import axis.android.sdk.common.network.ConnectivityModel
import axis.android.sdk.downloads.DownloadModel
import axis.android.sdk.downloads.db.dao.DownloadDao
import axis.android.sdk.downloads.pccw.provider.PccwDownloadManagerProvider
import axis.android.sdk.downloads.provider.FirebaseConfigProvider
import axis.android.sdk.downloads.provider.exoplayer.RemainingStorageRule
import axis.android.sdk.downloads.provider.novoda.NovodaDownloadManagerProvider

import dagger.Module
import dagger.Provides

/**
 * NovodaDownloadModule takes constructor arguments, so Dagger cannot create it by itself. An
 * instance has to be passed to the component that uses this module.
 */
@Module(includes = arrayOf(NovodaDownloadModule::class))
class DownloadModule {

    companion object {
        /**
         * Storage to keep free after a download, given to the remaining storage rule;
         * set to 250mb.
         */
        private  const val ONE_MB_IN_BYTES=(1024*1024).toLong()
        /**
         * Megabytes here are binary: each one is ONE_MB_IN_BYTES, or 1,048,576 bytes.
         */
        private  const val MEGABYTES_REMAINING_AFTER_DOWNLOAD = 250L
    }

    @ActivityScope
    @Provides
    fun provideRemainingStorageRule():RemainingStorageRule{
        // 250 × 1,048,576 = 262,144,000 bytes. ONE_MB_IN_BYTES is a Long, so the product is
        // computed as a Long.
        return RemainingStorageRule(bytesRemainingAfterDownload = (MEGABYTES_REMAINING_AFTER_DOWNLOAD * ONE_MB_IN_BYTES))
    }


    @ActivityScope
    @Provides
    fun provideDownloadActions(@ForApplication context: Context,
                               novodaDownloadManagerProvider: NovodaDownloadManagerProvider,
                               downloadModel: DownloadModel,
                               accountModel:AccountModel,
                               downloadProviderIdMapper: DownloadProviderIdMapper,
                               sessionManager: SessionManager,
                               connectivityModel:ConnectivityModel,
                               httpClient: AxisHttpClient,
                               firebaseConfigProvider: FirebaseConfigProvider,
                               remainingStorageRule:RemainingStorageRule
                               ): DownloadActions {
        // Arguments are passed by position, so this order must match the DownloadActions
        // constructor. Changing the order of the parameters above has no effect, but changing it
        // here would pass the wrong values.
        return DownloadActions(context,novodaDownloadManagerProvider,downloadModel,accountModel,
                downloadProviderIdMapper,sessionManager,connectivityModel,httpClient,
                firebaseConfigProvider,remainingStorageRule)
    }


    @ActivityScope
    @Provides
    fun provideDownLoadModel(downloadDao: DownloadDao):DownloadModel{
        // The DAO comes from NovodaDownloadModule.providesDownloadDao, and this single model is
        // injected into both action classes below.
        return DownloadModel(downloadDao)
    }

    @ActivityScope
    @Provides
    fun providePccwDownloadAction(@ForApplication context: Context,
                                  contentActions: ContentActions,
                                  pccwDownloadManagerProvider: PccwDownloadManagerProvider,
                                  downloadModel: DownloadModel,
                                  accountModel: AccountModel,
                                  downloadProviderIdMapper: DownloadProviderIdMapper,
                                  sessionManager: SessionManager,
                                  connectivityModel:ConnectivityModel,
                                  remainingStorageRule:RemainingStorageRule
    ): PccwDownloadAction {
        // Arguments are passed by position and must follow the PccwDownloadAction constructor
        // order. The DownloadModel and RemainingStorageRule passed here are the same scoped
        // instances that DownloadActions receives.
        return PccwDownloadAction(context,contentActions,pccwDownloadManagerProvider,
                downloadModel,accountModel,downloadProviderIdMapper,sessionManager,connectivityModel,
                remainingStorageRule)
    }


}
