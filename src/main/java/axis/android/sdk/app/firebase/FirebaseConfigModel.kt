/*
 * Wraps Firebase Remote Config so the app can refresh its settings and then read the download
 * provider setting from it. load() fetches, activates on success, emits a single true or false and
 * then completes; it never signals onError. downloadManagerType reads whatever values are active
 * at the moment it is read, so it should be read after load() has emitted.
 */
package axis.android.sdk.app.firebase

import axis.android.sdk.app.firebase.model.DownloadProviderType
import axis.android.sdk.common.log.AxisLogger
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Observable
import javax.inject.Singleton

@Singleton
class FirebaseConfigModel(private val firebaseRemoteConfig: FirebaseRemoteConfig,
                          private val cacheExpirationSeconds: Long) {

    fun load(): Observable<Boolean> {
        // Each subscription starts a new fetch, because Observable.create runs its body once per
        // subscriber.
        return Observable.create { emitter ->
            firebaseRemoteConfig.fetch(cacheExpirationSeconds)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            // Activation is what makes the fetched values visible to getString.
                            firebaseRemoteConfig.activateFetched()
                            AxisLogger.instance().d(TAG, "Firebase config fetched and activated")
                            emitter.onNext(true)
                        } else {
                            AxisLogger.instance().e(TAG, "Failure occurred while fetching Firebase config")
                            emitter.onNext(false)
                        }

                        emitter.onComplete()
                    }
        }
    }

    /**
     * This is computed on every read, and empty or unknown values fall back to NOVODA.
     */
    val downloadManagerType: DownloadProviderType
        get() = DownloadProviderType
                .fromString(firebaseRemoteConfig.getString(KEY_DOWNLOAD_MANAGER_TYPE))


    companion object {
        private const val KEY_DOWNLOAD_MANAGER_TYPE = "downloads_downloadManagerType"
        private val TAG = FirebaseConfigModel::class.java.simpleName
    }
}
