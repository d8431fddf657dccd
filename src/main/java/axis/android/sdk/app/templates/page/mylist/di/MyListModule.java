/*
 * Dagger module that builds the MyListViewModel from content actions, a download action and the
 * analytics service. The method has no scope annotation, so each injection request gets a new
 * instance.
 */
package axis.android.sdk.app.templates.page.mylist.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.app.templates.page.mylist.viewmodel.MyListViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.client.content.ContentActions;

import dagger.Provides;

import javax.annotation.Nonnull;

@dagger.Module
public class MyListModule {
    @NonNull
    @Provides
    MyListViewModel provideMyListViewModel(@Nonnull ContentActions contentActions,
                                           @NonNull PccwDownloadAction downloadAction,
                                           @Nonnull AnalyticsService analyticsService) {
        return new MyListViewModel(contentActions, downloadAction, analyticsService);
    }
}
