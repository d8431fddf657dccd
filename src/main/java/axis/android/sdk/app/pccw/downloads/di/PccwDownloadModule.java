/*
 * Dagger module that supplies a PccwDownloadManagerProvider, built with no arguments, for
 * activity-scoped injection.
 */
package axis.android.sdk.app.pccw.downloads.di;

import axis.android.sdk.app.di.ActivityScope;
import axis.android.sdk.downloads.pccw.provider.PccwDownloadManagerProvider;

import dagger.Module;
import dagger.Provides;

@Module
public class PccwDownloadModule {

    @Provides
    @ActivityScope
    public PccwDownloadManagerProvider providerPccwDownloadManagerProvider() {
        return new PccwDownloadManagerProvider();
    }
}
