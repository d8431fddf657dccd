/*
 * Supplies a ViewModelProvider.Factory for the download panel under a @Named qualifier, built by
 * handing the injected DownloadPanelViewModel to ViewModelUtil.createFor.
 */
package axis.android.sdk.app.downloads.di;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;

import axis.android.sdk.app.downloads.viewmodel.DownloadPanelViewModel;
import axis.android.sdk.app.util.ViewModelUtil;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * Provide ViewModel Providers
 */

@Module
public class DownloadUiModule {

    public static final String DOWNLOAD_PANEL_VIEW_MODEL = "DownloadPanelViewModel";

    @Provides
    @Named(DOWNLOAD_PANEL_VIEW_MODEL)
    @NonNull
    static ViewModelProvider.Factory provideDownloadPanelViewModelProviderFactory(ViewModelUtil viewModelUtil,
                                                                                  DownloadPanelViewModel viewModel) {
        return viewModelUtil.createFor(viewModel);
    }
}
