/*
 * Supplies an AccountContentViewModel to Dagger, built from the content actions and the download
 * action. The method carries no scope annotation, so each request builds a new view model.
 */
package axis.android.sdk.app.drawer.di;

import androidx.annotation.NonNull;

import axis.android.sdk.app.drawer.viewmodel.AccountContentViewModel;
import axis.android.sdk.app.pccw.downloads.PccwDownloadAction;
import axis.android.sdk.client.content.ContentActions;

import dagger.Provides;

@dagger.Module
public class AccountContentModule {

    @Provides
    @NonNull
    AccountContentViewModel provideAccountContentModel(ContentActions contentActions,
                                                       PccwDownloadAction pccwDownloadAction) {
        return new AccountContentViewModel(contentActions, pccwDownloadAction);
    }
}
