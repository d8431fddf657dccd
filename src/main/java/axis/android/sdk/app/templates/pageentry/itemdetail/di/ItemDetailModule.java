/*
 * Dagger module that hands out a SeasonItemViewModel built from the injected content actions and
 * download action. The method carries no scope annotation, so each request builds a new view
 * model.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.pageentry.itemdetail.viewmodel.SeasonItemViewModel;
import axis.android.sdk.client.content.ContentActions;

import dagger.Module;
import dagger.Provides;

@Module
public class ItemDetailModule {

    /**
     * Both arguments come from the component's bindings, and neither may be null.
     */
    @Provides
    @NonNull
    SeasonItemViewModel provideSeasonListViewModel(@NonNull ContentActions contentActions, @NonNull PccwDownloadAction pccwDownloadActionProvider) {
        return new SeasonItemViewModel(contentActions, pccwDownloadActionProvider);
    }
}
