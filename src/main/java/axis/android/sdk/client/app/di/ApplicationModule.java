/*
 * Dagger module that exposes the AxisApplication as Application, its application context under the
 * ForApplication qualifier, and a SessionManager built on that context. Only the SessionManager is
 * Singleton-scoped; the other two are read from the held application on each request.
 */
package axis.android.sdk.client.app.di;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import axis.android.sdk.client.account.SessionManager;
import axis.android.sdk.client.app.AxisApplication;
import axis.android.sdk.common.di.qualifiers.ForApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {

    final AxisApplication axisApplication;

    public ApplicationModule(AxisApplication axisApplication) {
        this.axisApplication = axisApplication;
    }

    @Provides
    Application provideApplication() {
        return axisApplication;
    }

    @Provides
    @ForApplication
    Context providesContext() {
        return axisApplication.getApplicationContext();
    }

    /**
     * Singleton scope gives one SessionManager per component, which ApiModule hands to ApiHandler.
     */
    @Provides
    @Singleton
    @NonNull
    SessionManager providesSessionManager() {
        return new SessionManager(axisApplication.getApplicationContext());
    }
}
