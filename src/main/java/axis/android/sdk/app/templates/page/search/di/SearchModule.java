/*
 * Dagger module that builds a SearchViewModel from the SearchActions and ConnectivityModel already
 * in the graph; the provide method carries no scope annotation, so each request creates a new
 * instance.
 */
package axis.android.sdk.app.templates.page.search.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.page.search.SearchViewModel;
import axis.android.sdk.client.search.SearchActions;
import axis.android.sdk.common.network.ConnectivityModel;

import dagger.Module;
import dagger.Provides;

@Module
public class SearchModule {
    @Provides
    @NonNull
    SearchViewModel provideSearchViewModel(@NonNull SearchActions searchActions, @NonNull ConnectivityModel connectivityModel) {
        return new SearchViewModel(searchActions, connectivityModel);
    }
}
