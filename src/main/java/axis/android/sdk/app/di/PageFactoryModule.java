/*
 * Dagger module that builds the AppViewModel from ContentActions, PccwDownloadAction and
 * ResumePointModel; @ActivityScope keeps one instance per MainComponent, shared by all its
 * injection targets.
 */
package axis.android.sdk.app.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.home.AppViewModel;
import axis.android.sdk.app.pccw.account.ResumePointModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;

import dagger.Module;
import dagger.Provides;

/**
 * Package-private, which works because MainComponent and the matching factory are in this same
 * package.
 */
@Module
class PageFactoryModule {
    @Provides
    @ActivityScope
    @NonNull AppViewModel provideAppViewModel(
            @NonNull ContentActions contentActions,
            @NonNull PccwDownloadAction pccwDownloadAction,
            @NonNull ResumePointModel resumePointModel) {
        return new AppViewModel(contentActions, pccwDownloadAction, resumePointModel);
    }

}
