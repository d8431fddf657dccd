/*
 * Provides the Remote Config chain for one activity scope. The settings feed the shared Remote
 * Config instance, which is given XML defaults, and that instance feeds FirebaseConfigModel.
 */
package axis.android.sdk.app.firebase.di

import axis.android.sdk.app.R
import axis.android.sdk.app.di.ActivityScope
import axis.android.sdk.app.firebase.FirebaseConfigModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import dagger.Module
import dagger.Provides

@Module
class FirebaseConfigModule(private val developerModeEnabled: Boolean = false) {

    @ActivityScope
    @Provides
    fun providesFirebaseRemoteConfigSettings(): FirebaseRemoteConfigSettings {
        return FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(developerModeEnabled).build()
    }

    @ActivityScope
    @Provides
    fun providesFirebaseRemoteConfig(settings: FirebaseRemoteConfigSettings): FirebaseRemoteConfig {
        // getInstance returns the shared default instance, so each provision changes its settings
        // and defaults again.
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig.setConfigSettings(settings)
        // These defaults answer reads made before any fetch succeeds.
        firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults)
        return firebaseRemoteConfig
    }

    @ActivityScope
    @Provides
    fun providesFirebaseConfigModel(firebaseRemoteConfig: FirebaseRemoteConfig): FirebaseConfigModel {
        return FirebaseConfigModel(firebaseRemoteConfig, CACHE_EXPIRATION_SECONDS)
    }

    companion object {
        /**
         * A zero expiration makes every fetch treat cached values as stale and ask the backend
         * again.
         */
        private const val CACHE_EXPIRATION_SECONDS = 0L
    }

}
