/*
 * Provides, for each activity scope, a FirebaseConfigProvider. Its getProviderType reads the
 * config model's download manager type again on every call and converts it into the downloads
 * library's ProviderType enum.
 */
package axis.android.sdk.app.di

import axis.android.sdk.app.firebase.FirebaseConfigModel
import axis.android.sdk.app.firebase.model.DownloadProviderType
import axis.android.sdk.downloads.db.entity.ProviderType
import axis.android.sdk.downloads.provider.FirebaseConfigProvider

import dagger.Module
import dagger.Provides

@Module
public class FirebaseConfigProviderModule {


    @ActivityScope
    @Provides
    public fun providesFirebaseConfigProvider(
            firebaseConfigModel:FirebaseConfigModel):FirebaseConfigProvider{
        return  object : FirebaseConfigProvider {
            override fun getProviderType(): ProviderType {
                val providerType:ProviderType
                val downloadManagerType= firebaseConfigModel.downloadManagerType
                // Only NOVODA and EXOPLAYER have a matching ProviderType. Any other value makes
                // getProviderType throw a RuntimeException that names the value, so callers never
                // get a silent default.
                when (downloadManagerType) {
                    DownloadProviderType.NOVODA -> providerType=ProviderType.NOVODA
                    DownloadProviderType.EXOPLAYER -> providerType=ProviderType.EXOPLAYER
                    else -> throw RuntimeException("Download manager type not supported: $downloadManagerType")
                }
                return providerType
            }
        }
    }
}
