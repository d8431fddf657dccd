/*
 * Dagger module that builds one NmafTvodEndDate and passes it into one NmafEndDateService; both
 * bindings are @Singleton, so every injection within the component shares the same client and
 * service.
 */
package axis.android.sdk.client.enddate.di;

import androidx.annotation.NonNull;

import axis.android.sdk.client.enddate.NmafEndDateService;
import axis.android.sdk.nmaf.NmafTvodEndDate;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class NmafEndDateModule {

    @Provides
    @Singleton
    @NonNull
    NmafEndDateService provideNmafEndDateService(NmafTvodEndDate nmafTvodEndDate) {
        return new NmafEndDateService(nmafTvodEndDate);
    }

    @Provides
    @Singleton
    @NonNull
    NmafTvodEndDate provideNmafTvodEndDate() {
        return new NmafTvodEndDate();
    }
}
